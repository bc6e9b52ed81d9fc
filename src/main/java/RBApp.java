import javax.swing.JApplet;

/**
 * Applet entry point; it holds the same panel that main shows.
 */
public class RBApp extends JApplet
{
  RBMain k;

  public void init() 
  {
    k = new RBMain();
    this.getContentPane().add(k);
  }//end init

  /*The host calls stop when the page is left*/
  public void stop()
  {
    k.stop();
  }//end stop
}//end class def
