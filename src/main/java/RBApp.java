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

  /*The host calls destroy when the applet is unloaded. Not done at stop, as nothing would start
    the calculation again when the page is shown again*/
  public void destroy()
  {
    k.stop();
  }//end destroy
}//end class def
