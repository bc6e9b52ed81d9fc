/*
 * Runs RBApp from init in a window, zooms by a drag, starts a refresh, then calls destroy during
 * the run, and checks that the run ends with the range back at the zoomed one from before the
 * refresh.
 */
import static org.junit.Assert.*;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The applet start, shown in a window as its host does. Needs a display.
 */
public class RBAppTest {

  @Test
  public void destroyEndsTheCalculationAndRestoresTheRange() throws Exception {
    RBApp app = new RBApp();
    app.init();
    JFrame frame = new JFrame("Riddled Basin");
    frame.getContentPane().add(app);
    frame.setSize(600, 580);
    frame.setVisible(true);
    try {
      GCD_RB gcd = app.k.gcd;
      for (int n = 0; n < 500 && !gcd.isShowing(); n++) { Thread.sleep(10); }
      RBMainTest.drag(gcd, 100, 100, 200, 200);
      RBMainTest.waitIdle(gcd);
      double[] zoomed = RBMainTest.range(gcd);

      RBMainTest.press(app.k.refresh);
      assertTrue(gcd.threadActive);
      // Called while threadActive is true, so destroy has to end a calculation that is still
      // running.
      app.destroy();
      RBMainTest.waitIdle(gcd);
      assertArrayEquals(zoomed, RBMainTest.range(gcd), 0);
    }
    finally {
      frame.dispose();
    }
  }
}
