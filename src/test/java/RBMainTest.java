/*
 * Drives the program that RBMain.main opens by calling button listeners and dispatching mouse
 * events, then checks the attractor tests, colors and pixel mapping on their own. All GUI tests
 * share one canvas and JUnit fixes no order, so each begins with waitIdle and most with a refresh,
 * which puts back the original range. The helpers are static so that RBAppTest can reuse them.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the program as RBMain.main builds it, then the rules they rest on. Needs a display.
 */
public class RBMainTest {

  static JFrame frame;
  static RBMain main;
  static GCD_RB gcd;

  @BeforeClass
  public static void start() throws Exception {
    RBMain.main(new String[0]);
    // main does not return its window, so it is found by title; frame stays null if no title
    // matches.
    for (Frame f : Frame.getFrames()) {
      if ("Riddled Basin".equals(f.getTitle())) { frame = (JFrame) f; }
    }
    main = (RBMain) frame.getContentPane().getComponent(0);
    gcd = main.gcd;
    for (int n = 0; n < 500 && !gcd.isShowing(); n++) { Thread.sleep(10); }
  }

  static void press(Button b) {
    // Runs only the first listener, directly on the test thread.
    b.getActionListeners()[0].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  static void mouse(Component c, int id, int x, int y) {
    // dispatchEvent hands the event to the canvas at once, so its handlers have already run when
    // this returns.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /** Drags over the canvas between two points given in picture pixels. */
  static void drag(GCD_RB c, int x0, int y0, int x1, int y1) {
    // Adds yaxispos so that x0 and x1 count from the picture's left edge; y needs no offset.
    mouse(c, MouseEvent.MOUSE_PRESSED, c.yaxispos + x0, y0);
    mouse(c, MouseEvent.MOUSE_DRAGGED, c.yaxispos + x1, y1);
    mouse(c, MouseEvent.MOUSE_RELEASED, c.yaxispos + x1, y1);
  }

  static void waitIdle(GCD_RB c) throws InterruptedException {
    for (int n = 0; n < 3000 && c.threadActive; n++) { Thread.sleep(10); }
    assertFalse("calculation still running", c.threadActive);
  }

  static double[] range(GCD_RB c) {
    return new double[] {c.xmin, c.xmax, c.ymin, c.ymax};
  }

  @Test
  public void startShowsButtonsAroundTheCanvas() {
    assertTrue(frame.isShowing());
    BorderLayout layout = (BorderLayout) main.getLayout();
    assertEquals("Refresh", ((Button) layout.getLayoutComponent(BorderLayout.NORTH)).getLabel());
    assertSame(gcd, layout.getLayoutComponent(BorderLayout.CENTER));
    assertEquals("cancel", ((Button) layout.getLayoutComponent(BorderLayout.SOUTH)).getLabel());
  }

  @Test
  public void refreshDrawsTheBasinsOverTheOriginalRange() throws Exception {
    waitIdle(gcd);
    drag(gcd, 100, 100, 200, 200);
    waitIdle(gcd);
    press(main.refresh);
    assertTrue(gcd.threadActive);
    Thread worker = gcd.rbthread;
    press(main.refresh);
    assertSame("Refresh while running is ignored", worker, gcd.rbthread);
    waitIdle(gcd);
    assertArrayEquals(new double[] {-1.8, 2.4, -2.4, 1.8}, range(gcd), 0);

    Set<Integer> colors = new HashSet<>();
    for (int p : gcd.pixel) { colors.add(p); }
    // For each of attractors 1 to 3, the colors for times 10 and 59 must occur somewhere in the
    // picture.
    for (int attractor = 1; attractor <= 3; attractor++) {
      assertTrue(colors.contains(GCD_RB.time2Color(10, attractor)));
      assertTrue(colors.contains(GCD_RB.time2Color(59, attractor)));
    }
    assertTrue(colors.contains(0xff000000));
    // Reads the point (0, lambda_h) through row y2pix and column x2pix, matching the row-by-row
    // layout of pixel.
    assertEquals(0xffaa0000, gcd.pixel[gcd.y2pix(GCD_RB.lambda_h)*gcd.xpix + gcd.x2pix(0)]);
    assertNotNull(gcd.offimageALL);
  }

  @Test
  public void cancelStopsAndRestoresThePreviousView() throws Exception {
    waitIdle(gcd);
    press(main.refresh);
    waitIdle(gcd);
    double[] before = range(gcd);
    java.awt.Image shown = gcd.offimageALL;

    press(main.cancel);
    assertFalse("cancel while idle does nothing", gcd.threadActive);
    assertArrayEquals(before, range(gcd), 0);

    // A drag starts a run, and cancel must stop it within about a second (100 polls of 10 ms), put
    // back the range from before the drag, keep the old picture object and clear shouldStop.
    drag(gcd, 50, 60, 300, 310);
    assertTrue(gcd.threadActive);
    press(main.cancel);
    for (int n = 0; n < 100 && gcd.threadActive; n++) { Thread.sleep(10); }
    assertFalse("stopped within a second", gcd.threadActive);
    assertArrayEquals(before, range(gcd), 0);
    assertSame(shown, gcd.offimageALL);
    assertFalse(gcd.shouldStop);
  }

  @Test
  public void dragZoomsToTheRectangleEitherWay() throws Exception {
    waitIdle(gcd);
    press(main.refresh);
    waitIdle(gcd);
    // After a refresh the range is 4.2 wide and the picture is square, so one pixel is 4.2/xpix on
    // both axes.
    double w = 4.2 / gcd.xpix;

    drag(gcd, 120, 90, 120, 90);
    assertFalse("a click does not zoom", gcd.threadActive);
    // Dragged from bottom right to top left: x comes from columns 100 to 200, and ymin from row
    // 300 because rows count down from 1.8.
    drag(gcd, 200, 300, 100, 50);
    assertTrue(gcd.threadActive);
    double[] zoomed = {-1.8 + 100*w, -1.8 + 200*w, 1.8 - 300*w, 1.8 - 50*w};
    assertArrayEquals(zoomed, range(gcd), 1e-12);
    drag(gcd, 10, 10, 20, 20);
    assertArrayEquals("mouse ignored while running", zoomed, range(gcd), 1e-12);
    waitIdle(gcd);
    assertArrayEquals(zoomed, range(gcd), 1e-12);
  }

  @Test
  public void attractorSegmentsHoldOnlyTheirOwnPoints() {
    // (0, lambda_h) lies on attractor 1, but a point 1e-6 above it, or one beyond A1x2, does not.
    double h = GCD_RB.lambda_h;
    assertTrue(GCD_RB.onAttractor1(0, h));
    assertFalse(GCD_RB.onAttractor1(0, h + 1e-6));
    assertFalse(GCD_RB.onAttractor1(GCD_RB.A1x2 + 0.01, h));

    // Midpoints of the segments from C0 and C1 to each attractor's end points; each must count
    // only for its own attractor and must fail when raised by 1e-6.
    double[] a2a = mid(GCD_RB.Cx0, GCD_RB.Cy0, GCD_RB.A2x0, GCD_RB.A2y0);
    double[] a2b = mid(GCD_RB.Cx1, GCD_RB.Cy1, GCD_RB.A2x1, GCD_RB.A2y1);
    double[] a3a = mid(GCD_RB.Cx0, GCD_RB.Cy0, GCD_RB.A3x0, GCD_RB.A3y0);
    double[] a3b = mid(GCD_RB.Cx1, GCD_RB.Cy1, GCD_RB.A3x1, GCD_RB.A3y1);
    for (double[] p : new double[][] {a2a, a2b}) {
      assertTrue(GCD_RB.onAttractor2(p[0], p[1]));
      assertFalse(GCD_RB.onAttractor3(p[0], p[1]));
      assertFalse(GCD_RB.onAttractor2(p[0], p[1] + 1e-6));
    }
    for (double[] p : new double[][] {a3a, a3b}) {
      assertTrue(GCD_RB.onAttractor3(p[0], p[1]));
      assertFalse(GCD_RB.onAttractor2(p[0], p[1]));
      assertFalse(GCD_RB.onAttractor3(p[0], p[1] + 1e-6));
    }
    // On the line of A2's first segment, but past its end point.
    double[] past = {2*GCD_RB.A2x0 - GCD_RB.Cx0, 2*GCD_RB.A2y0 - GCD_RB.Cy0};
    assertFalse(GCD_RB.onAttractor2(past[0], past[1]));
  }

  static double[] mid(double x0, double y0, double x1, double y1) {
    return new double[] {(x0 + x1)/2, (y0 + y1)/2};
  }

  @Test
  public void time2ColorShadesEachAttractor() {
    // Time 0 on attractor 1 is opaque white and time 59 is pure red; attractor 2 at TMAX is green,
    // attractor 3 at 59 is blue; indices 0 and 4 give 0.
    assertEquals(0xffffffff, GCD_RB.time2Color(0, 1));
    assertEquals(0xffff0000, GCD_RB.time2Color(59, 1));
    assertEquals(0xff00ff00, GCD_RB.time2Color(GCD_RB.TMAX, 2));
    assertEquals(0xff0000ff, GCD_RB.time2Color(59, 3));
    assertEquals(0, GCD_RB.time2Color(10, 0));
    assertEquals(0, GCD_RB.time2Color(10, 4));
  }

  @Test
  public void pixelsMapToTheRangeAndBack() {
    GCD_RB c = new GCD_RB(500, 500, -1.8, 2.4, -2.4, 1.8, "x", "y", 6, 6);
    assertEquals(c.xpix, c.ypix);
    assertEquals(-1.8, c.pix2x(0), 0);
    assertEquals(1.8, c.pix2y(0), 0);
    assertEquals(2.4, c.pix2x(c.xpix), 1e-12);
    assertEquals(-2.4, c.pix2y(c.ypix), 1e-12);
    for (int i : new int[] {0, 17, c.xpix - 1}) {
      assertEquals(i, c.x2pix(c.pix2x(i)));
      assertEquals(i, c.y2pix(c.pix2y(i)));
    }
    // The ends are given high first, yet xmin must still come from column 30 and ymin from row 90,
    // because rows grow downward.
    c.pix2xminmax(90, 30);
    c.pix2yminmax(90, 30);
    assertEquals(-1.8 + 30*4.2/c.xpix, c.xmin, 1e-12);
    assertEquals(-1.8 + 90*4.2/c.xpix, c.xmax, 1e-12);
    assertEquals(1.8 - 90*4.2/c.ypix, c.ymin, 1e-12);
    assertEquals(1.8 - 30*4.2/c.ypix, c.ymax, 1e-12);
  }

  @Test
  public void pixdrawLineKeepsToThePixelArea() {
    GCD_RB c = new GCD_RB(500, 500, -1.8, 2.4, -2.4, 1.8, "x", "y", 6, 6);
    int n = c.xpix;
    // |dx| >= |dy|, so columns are walked, clipped to 0..n-1, with j equal to i, which fills the
    // whole diagonal.
    c.pixdrawLine(-100, -100, n + 100, n + 100, 7);
    for (int i = 0; i < n; i++) { assertEquals(7, c.pixel[i*n + i]); }
    // A vertical line over the full int range must not overflow and must set column 5 on every
    // row.
    c.pixdrawLine(5, -Integer.MAX_VALUE, 5, Integer.MAX_VALUE, 8);
    for (int j = 0; j < n; j++) { assertEquals(8, c.pixel[j*n + 5]); }
    c.pixdrawLine(-50, 3, -10, 400, 9);
    // Starts at column n, one past the last, so nothing may be drawn; the check below finds no 9
    // anywhere.
    c.pixdrawLine(n, 0, n + 40, 0, 9);
    for (int p : c.pixel) { assertNotEquals(9, p); }
  }
}
