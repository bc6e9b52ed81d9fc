/*
 * Stands in for the applet host, which is not available here: it does the host's part for RBApp
 * and no more. After the build, on a display: java -cp target/classes examples/RBAppHost.java
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class RBAppHost
{
  public static void main(String[] args)
  {
    RBApp app = new RBApp();
    app.init();
    app.start();
    JFrame frame = new JFrame("Riddled Basin");
    frame.getContentPane().add(app);
    frame.setSize(600, 580);
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          app.stop();
          app.destroy();
          System.exit(0);
        }
      });
    frame.setVisible(true);
  }//end main
}//end class def
