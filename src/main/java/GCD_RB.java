import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Colors each pixel by which attractor its orbit reaches first, with the computation on its own
 * thread so the canvas stays responsive and can be cancelled.
 */
public class GCD_RB extends GraphCanvasDrag implements Runnable {

  /*
    Three attractors, each made of straight segments:
    A1 is the horizontal segment y = lambda_h from A1x0 to A1x2,
    A2 and A3 are built from rotations of its end points by +/-120 degrees.
  */

  static final double lambda = 1.0287137682;/*the parameter*/
  /**
   * Height of attractor A1, which lies on the line y = lambda_h.
   */
  static final double lambda_h = lambda/2.0;

  static final double A1x0 = -1.0436890127;
  static final double A1x1 = -0.3392867552;
  static final double A1x2 = 1.3392867552;
  
  /**
   * Static fields initialize in text order, so these rotations need the A1 values and lambda_h
   * declared above them.
   */
  static final double A2x0 = rotate_120_x(A1x2,lambda_h);
  static final double A2y0 = rotate_120_y(A1x2,lambda_h);
  static final double A2x1 = rotate_inv120_x(A1x0,lambda_h);
  static final double A2y1 = rotate_inv120_y(A1x0,lambda_h);

  static final double A3x0 = rotate_120_x(A1x0,lambda_h);
  static final double A3y0 = rotate_120_y(A1x0,lambda_h);
  static final double A3x1 = rotate_inv120_x(A1x2,lambda_h);
  static final double A3y1 = rotate_inv120_y(A1x2,lambda_h);

  /**
   * The rotated images of the A1 point (A1x1, lambda_h) are the shared inner end points of the A2
   * and A3 segments.
   */
  static final double Cx0  = rotate_120_x(A1x1,lambda_h);
  static final double Cy0  = rotate_120_y(A1x1,lambda_h);
  static final double Cx1  = rotate_inv120_x(A1x1,lambda_h);
  static final double Cy1  = rotate_inv120_y(A1x1,lambda_h);

  static final int TMAX = 500;/*the maximun iteration number*/
  static final int TMAX2 = 60;/*the normalizer for color */

  static final double mindist = 1e-7;
  /*Tolerance used by the quick edge check while iterating*/
  static final double mindist2 = 2*mindist;

  double x;
  double y;

  Thread rbthread = null;

  volatile boolean threadActive = false;
  volatile boolean shouldStop = false;

  public GCD_RB(int mywidth, int myheight,
		double xmin, double xmax, double ymin, double ymax, 
		String xLabel, String yLabel,
		int xTicks, int yTicks)
  {
    super(mywidth, myheight, xmin,xmax,ymin,ymax,xLabel,yLabel,xTicks,yTicks);
    setrectColor(Color.white);
  }//end constructor

  /***********************************************************
                     Set stuff up first
  ***********************************************************/
  public void setup()
  {
    // Keep the current range so cancelCalc can restore it, then reset to the original range so
    // Refresh undoes any zoom.
    xminold = xmin;
    xmaxold = xmax;
    yminold = ymin;
    ymaxold = ymax;

    xmin    = xminorg;
    xmax    = xmaxorg;
    ymin    = yminorg;
    ymax    = ymaxorg;

    /*Create the offscreen array of open axes*/
    if (offimageALL == null) {
      offimageALL = createImage(mywidth,myheight);
      Graphics offscreenALL = offimageALL.getGraphics();
      offscreenALL.setColor(Color.white);
      offscreenALL.fillRect(0,0, mywidth,myheight);
      drawAxis(offscreenALL);
      //Should have an offscreen image of the current size
    }

    /*Now create the subthread to do the work and paint periodically*/
    rbthread = new Thread(this);
    shouldStop = false;
    threadActive = true;
    rbthread.start();
  }

  /***********************************************************
  Run method for independent thread to draw the martix
  ***********************************************************/
  public void run()
  {
    drawAll();
    // Painted again once the worker has stopped drawing, so a cancel can't leave a percent shown.
    repaint();
    // Clears flags that a cancel may have set, so the next calculation starts clean.
    shouldStop = false;
    threadActive = false;//if graph is done
  }

  /***********************************************************/
  /** Redraw entire pix matrix
  ***********************************************************/
  public void drawAll()
  {
    //Do the pixel draw on the pixel array
    pixeldraw();

    // ImageSet clears threadActive when cancelled, so a partly computed image is neither composed
    // nor shown.
    if (threadActive) {
      // Rebuilt each time so the axes match the current, possibly zoomed, range.
      offimageALL = createImage(mywidth,myheight);
      Graphics offscreenALL = offimageALL.getGraphics();
      offscreenALL.setColor(Color.white);
      offscreenALL.fillRect(0,0, mywidth,myheight);
      drawAxis(offscreenALL);
      // The pixel image is offset right by yaxispos to sit beside the y axis.
      offscreenALL.drawImage(piximage, yaxispos, 0, this);
      //Should have an offscreen image of the current size

      getGraphics().drawImage(offimageALL,0,0,this);
    }//end if threadActive
  }//end drawAll


  /***********************************************************
  Set the pix values, color
  with extensions sufficient to
  just barely make out the edges of the
  basins
  ***********************************************************/
  public int mypercent(int x)
  {
    // Integer percent of xpix, truncated toward zero: with xpix 500, x 249 gives 49.
    return 100*x/xpix;
  }//end mypercent

  public void ImageSet()
  {
    int counter = 0;
    for(int j = 0; j < ypix ; j++) {

      // Fires once per step of ten, when the percent rolls over from ...9 to ...0.
      if ( ((mypercent(j-1) % 10 == 9) && (mypercent(j) % 10 == 0)) ) {
        // Redrawing the offscreen image first erases the previous percent text.
        getGraphics().drawImage(offimageALL,0,0,this);
        try {
          // sleep is static, so this pauses the calling thread, which is the worker.
          rbthread.sleep(10);
        }
        catch (InterruptedException ie) {;}
        String percentstring = ""+mypercent(j)+"%";
        Graphics g = getGraphics();
        g.setColor(Color.red);
        g.drawString(percentstring, 16, (int)(myheight/2.0));
        try {
          rbthread.sleep(10);
        }
        catch (InterruptedException ie) {;}
      }

      for(int i = 0; i < xpix ; i++) {
        x = pix2x(i);
	y = pix2y(j);

        // Stops at the first iteration that lands near an attractor segment or escapes; t sets the
        // color shade.
        for(int t=0; t < TMAX; t++)
        {
          /*fast check for points in square blob*/
          if ((x >= A2x0) && (x <= A1x2)) {
            if ((y >= lambda_h-mindist) && (y <= lambda_h+mindist)) {
              pixel[counter] = time2Color(t,1);//red
              break;//quit iterating
            }
            //check times as well to stay on edge of part to draw
            else if ((x <= Cx0) && (y <= A2y0) && (y >= Cy0)) {
              // Vertical offset from the line through (Cx0,Cy0) and (A2x0,A2y0), not the
              // perpendicular distance used by distfromA2a.
              if (Math.abs((Cy0-A2y0)*(x-Cx0)/(Cx0-A2x0)+Cy0-y) < mindist2) {
                pixel[counter] = time2Color(t,2);//green
                break;
              }
            }
            else if ((x >= Cx1) && (x <= A2x1) && (y <= A2y1) && (y >= Cy1)) {
              if (Math.abs((Cy1-A2y1)*(x-Cx1)/(Cx1-A2x1)+Cy1-y) < mindist2) {
                pixel[counter] = time2Color(t,2);//green also
                break;//quit iterating if near edge line away from A3
              }
            }
            else if ((x >= Cx0) && (x <= Cx1)) {
              if ((Math.abs((Cy1-A3y1)*(x-Cx1)/(Cx1-A3x1)+Cy1-y) < mindist2)
                   ||
                  (Math.abs((Cy0-A3y0)*(x-Cx0)/(Cx0-A3x0)+Cy0-y) < mindist2)
              ) {
                pixel[counter] = time2Color(t,3);//blue 
                break;
              }
            }
          }//end tight quick check for blobs

          /*if we are really far out */
          if (Math.abs(x) > 10 || Math.abs(y) > 10) {
            pixel[counter] = 0xff000000;//black if far out
            break;
          }
          // Passing x and y by value lets the new y use the old x, not the x just updated.
          iterate_dynamics(x,y);
          // Reached after the last step without being caught; that last point is never tested.
          if (t == TMAX-1) {
            pixel[counter] = 0xff000000;//black if never caught
          }

          //A clumsy way to check if we want to cancel
          if (shouldStop) {
            shouldStop = false;
            threadActive = false;
            return;//and end
          }
        }//end for each iteration t
        // pixel is filled row by row, xpix entries per row.
        counter++;//for the 1-d pixel count
      }//end for each column i
    }//end for each row j


    /******************************************************/

    //overlay the attractor segments
    drawAttractor1();
    drawAttractor2();
    drawAttractor3();

  }//end ImageSet

  /******************************************************/

  public void drawAttractor1()
  {
    int xstart = x2pix(A1x0);
    int xstop = x2pix(A1x2);
    int y = y2pix(lambda_h);

    pixdrawLine(xstart,y,xstop,y,0xffaa0000);
    // A second line one pixel lower makes the segment two pixels thick.
    pixdrawLine(xstart,y+1,xstop,y+1,0xffaa0000);
  }

  public void drawAttractor2()
  {
    int xstart = x2pix(Cx0);
    int ystart = y2pix(Cy0);
    int xstop = x2pix(A2x0);
    int ystop = y2pix(A2y0);

    pixdrawLine(xstart,ystart,xstop,ystop,0xff00bb00);
    pixdrawLine(xstart+1,ystart,xstop+1,ystop,0xff00bb00);

    xstart = x2pix(Cx1);
    ystart = y2pix(Cy1);
    xstop  = x2pix(A2x1);
    ystop  = y2pix(A2y1);

    pixdrawLine(xstart,ystart,xstop,ystop,0xff00bb00);
    pixdrawLine(xstart+1,ystart,xstop+1,ystop,0xff00bb00);
  }

  public void drawAttractor3()
  {
    int xstart = x2pix(Cx0);
    int ystart = y2pix(Cy0);
    int xstop = x2pix(A3x0);
    int ystop = y2pix(A3y0);

    pixdrawLine(xstart,ystart,xstop,ystop,0xff0000cc);
    pixdrawLine(xstart+1,ystart,xstop+1,ystop,0xff0000cc);

    xstart = x2pix(Cx1);
    ystart = y2pix(Cy1);
    xstop = x2pix(A3x1);
    ystop = y2pix(A3y1);

    pixdrawLine(xstart,ystart,xstop,ystop,0xff0000cc);
    pixdrawLine(xstart+1,ystart,xstop+1,ystop,0xff0000cc);
  }

  /***********************************************************
  Get color based on the attractor (1 red, 2 green, 3 blue):
  pale when caught quickly, full color when caught late
  ***********************************************************/
  public static final int time2Color(int t, int attractor) 
  {
    int color = 0x0;
    int colorVal;

   //red=0xFFFF0000,green=0xFF00FF00,blue=0xFF0000FF,
   // These are top order FF (full alpha) colors
    colorVal = (int) (-255.0*t/59.0+255.0);
    if (colorVal > 255) { colorVal = 255; }
    if (colorVal < 0)   { colorVal = 0; }

    if (attractor == 1) { 
      color = (0xFF << 24) | (0xFF << 16) | (colorVal << 8) | (colorVal << 0);
    }
    else if (attractor == 2){
      color = (0xFF << 24) | (0xFF << 8) | (colorVal << 16) | (colorVal << 0);
    }
    else if (attractor == 3){
      color = (0xFF << 24) | (0xFF << 0) | (colorVal << 16) | (colorVal << 8);
    }

    // Any attractor other than 1, 2 or 3 returns 0.
    return color;
  }//end time 2 color

  /***********************************************************
  Iterator functions
  ***********************************************************/
  public void iterate_dynamics(double x0, double y0) 
  {
    // One step of the map: x' = x^2 - y^2 - x - lambda*y, y' = 2xy - lambda*x + y.
    x = x0*x0-y0*y0-x0-lambda*y0;
    y = 2.0*x0*y0 - lambda*x0 + y0;
  }

  static final double rotate_120_x(double x, double y)
  { return  -0.5*x - 0.5*Math.sqrt(3)*y;}
  static final double rotate_120_y(double x, double y)
  { return  0.5*Math.sqrt(3)*x - 0.5*y;}
  static final double rotate_inv120_x(double x, double y)
  { return  -0.5*x + 0.5*Math.sqrt(3)*y;}
  static final double rotate_inv120_y(double x, double y)
  { return -0.5*Math.sqrt(3)*x - 0.5*y;}

  public static final boolean onAttractor1(double x, double y) {
    double distfrom;
    distfrom = Math.abs(lambda_h-y);
    if ((x >= A1x0) && (x <= A1x2) ) {
      if (distfrom < mindist) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }//end onAttractor1

  public static final double distfromA2a(double x, double y)
  {
    // Perpendicular distance from (x,y) to the line through the two end points: the cross product
    // magnitude divided by the segment length.
    return ((Math.abs((Cy0-A2y0)*(x-Cx0)-(Cx0-A2x0)*(y-Cy0)))
	    /Math.sqrt((Cy0-A2y0)*(Cy0-A2y0)+(Cx0-A2x0)*(Cx0-A2x0))  );
  }

  public static final double distfromA2b(double x, double y)
  {
    return ((Math.abs((Cy1-A2y1)*(x-Cx1)-(Cx1-A2x1)*(y-Cy1)))
	    /Math.sqrt((Cy1-A2y1)*(Cy1-A2y1)+(Cx1-A2x1)*(Cx1-A2x1))  );
  }

  public static final double distfromA3a(double x, double y)
  {
    return ((Math.abs((Cy0-A3y0)*(x-Cx0)-(Cx0-A3x0)*(y-Cy0)))
	    /Math.sqrt((Cy0-A3y0)*(Cy0-A3y0)+(Cx0-A3x0)*(Cx0-A3x0))  );
  }
  public static final double distfromA3b(double x, double y)
  {
    return ((Math.abs((Cy1-A3y1)*(x-Cx1)-(Cx1-A3x1)*(y-Cy1)))
	    /Math.sqrt((Cy1-A3y1)*(Cy1-A3y1)+(Cx1-A3x1)*(Cx1-A3x1))  );
  }

  public static final boolean onAttractor2(double x, double y) {
    // The distance is to the infinite line, so the x bounds limit it to the segment.
    if ( 
        distfromA2a(x,y) < mindist && (x <= Cx0) && (x >= A2x0)
        )
    {
      return true;
    }
    else if (
             distfromA2b(x,y) < mindist && (x >= Cx1) && (x <= A2x1)
            )
    {
      return true;
    }
    else {
      return false;
    }

  }//end onAttractor2

  public static final boolean onAttractor3(double x, double y) {
    if ( 
        (distfromA3a(x,y) < mindist) && (x >= Cx0) && (x <= A3x0)
        )
    {
      return true;
    }
    else if (
             (distfromA3b(x,y) < mindist) && (x <= Cx1) && (x >= A3x1)
            )
    {
      return true;
    }
    else {
      return false;
    }

  }//end onAttractor3


  /***********************************************************/
  /*Mouse press might get called in the middle of the calculation */
  public void mousePressed(MouseEvent e) 
  {
    if (threadActive) {
      return;
    }
    else {
      super.mousePressed(e);
    }

  }//end mousePressed

  public void mouseReleased(MouseEvent e) {
    if (threadActive) {
      return;
    }
    else {
      super.mouseReleased(e);
    }
  }//end mouseReleased

  public void mouseDragged(MouseEvent e) {
    if (threadActive) {
      return;
    }
    else {
      super.mouseDragged(e);
    }
  }//end mouseDragged

  /***********************************************************/
  public void myMouseUPEvent() {
    // Saved so cancelCalc can return to this view.
    xminold = xmin;
    xmaxold = xmax;
    yminold = ymin;
    ymaxold = ymax;

    pix2xminmax(xstart_pxl, xstop_pxl); // change x working range
    pix2yminmax(ystart_pxl, ystop_pxl); // change y working range

    //Drop the old thread reference and create a new thread
    if (rbthread != null) {
      rbthread = null;
    } 
      
    rbthread = new Thread(this);
    shouldStop = false;
    rbthread.start();
    threadActive = true;//new thread is active
  }//end myMouseUPEvent

  public void cancelCalc()
  {//restore the old min and max values, and stop the calc
    // Only raises the flag; the worker clears it and stops at its next iteration.
    shouldStop = true;
    xmin = xminold;
    xmax = xmaxold;
    ymin = yminold;
    ymax = ymaxold;
  }//end cancelCalc


}//end class def GCD_RB
