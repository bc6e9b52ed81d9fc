import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

/**
 * A canvas that shows a square pixel picture of a range of the plane beside its axes, and lets
 * the user drag a rectangle over it to choose a new range. Subclasses fill the pixels in
 * ImageSet and act on a finished drag in myMouseUPEvent.
 */
public abstract class GraphCanvasDrag extends Canvas
  implements MouseListener, MouseMotionListener {

  /**
   * Height of the strip below the picture that holds the x axis and its labels.
   */
  static final int XAXIS_HEIGHT = 40;

  int mywidth;
  int myheight;

  double xmin, xmax, ymin, ymax;/*the current range*/
  double xminorg, xmaxorg, yminorg, ymaxorg;/*the range setup returns to*/
  double xminold, xmaxold, yminold, ymaxold;/*the range a cancel returns to*/

  String xLabel;
  String yLabel;
  int xTicks;
  int yTicks;

  Image offimageALL = null;/*axes and picture together*/
  Image piximage = null;/*the picture alone*/
  int[] pixel;/*xpix by ypix colors, row by row*/
  int xpix;
  int ypix;
  /**
   * Left edge of the picture; the y axis and its labels lie in the strip left of it.
   */
  int yaxispos = 50;

  /*Corners of the dragged rectangle, in picture pixels*/
  int xstart_pxl, xstop_pxl, ystart_pxl, ystop_pxl;

  Color rectColor = Color.black;

  public GraphCanvasDrag(int mywidth, int myheight,
			 double xmin, double xmax, double ymin, double ymax,
			 String xLabel, String yLabel,
			 int xTicks, int yTicks)
  {
    this.mywidth = mywidth;
    this.myheight = myheight;
    this.xmin = xminorg = xmin;
    this.xmax = xmaxorg = xmax;
    this.ymin = yminorg = ymin;
    this.ymax = ymaxorg = ymax;
    this.xLabel = xLabel;
    this.yLabel = yLabel;
    this.xTicks = xTicks;
    this.yTicks = yTicks;

    // Square, so that a square range gives square pixels.
    xpix = Math.min(mywidth - yaxispos, myheight - XAXIS_HEIGHT);
    ypix = xpix;
    pixel = new int[xpix*ypix];

    addMouseListener(this);
    addMouseMotionListener(this);
  }//end constructor

  public void setrectColor(Color c)
  {
    rectColor = c;
  }

  /***********************************************************
  Conversions between picture pixels and the current range;
  row 0 is at the top, at ymax
  ***********************************************************/
  public double pix2x(int i)
  {
    return xmin + i*(xmax-xmin)/xpix;
  }

  public double pix2y(int j)
  {
    return ymax - j*(ymax-ymin)/ypix;
  }

  public int x2pix(double x)
  {
    return (int)Math.round((x-xmin)*xpix/(xmax-xmin));
  }

  public int y2pix(double y)
  {
    return (int)Math.round((ymax-y)*ypix/(ymax-ymin));
  }

  /*Set the current range from the two pixel ends of a drag, in either order*/
  public void pix2xminmax(int i0, int i1)
  {
    double x0 = pix2x(Math.min(i0,i1));
    xmax = pix2x(Math.max(i0,i1));
    xmin = x0;
  }

  public void pix2yminmax(int j0, int j1)
  {
    double y0 = pix2y(Math.max(j0,j1));
    ymax = pix2y(Math.min(j0,j1));
    ymin = y0;
  }

  /***********************************************************
  Draw a line into the pixel array, leaving out the points
  outside it; only the part that crosses the array is walked
  ***********************************************************/
  public void pixdrawLine(int x0, int y0, int x1, int y1, int color)
  {
    double dx = (double)x1 - x0;
    double dy = (double)y1 - y0;
    if (Math.abs(dx) >= Math.abs(dy)) {
      for (int i = Math.max(Math.min(x0,x1),0); i <= Math.min(Math.max(x0,x1),xpix-1); i++) {
        long j = (dx == 0) ? y0 : Math.round(y0 + ((double)i-x0)*dy/dx);
        if (j >= 0 && j < ypix) { pixel[(int)j*xpix + i] = color; }
      }
    }
    else {
      for (int j = Math.max(Math.min(y0,y1),0); j <= Math.min(Math.max(y0,y1),ypix-1); j++) {
        long i = Math.round(x0 + ((double)j-y0)*dx/dy);
        if (i >= 0 && i < xpix) { pixel[j*xpix + (int)i] = color; }
      }
    }
  }//end pixdrawLine

  /*Fill the pixel array, then make the picture from it*/
  public void pixeldraw()
  {
    ImageSet();
    piximage = createImage(new MemoryImageSource(xpix, ypix, pixel, 0, xpix));
  }

  public abstract void ImageSet();

  public abstract void myMouseUPEvent();

  /***********************************************************
  Both axes for the current range with their ticks, values
  and labels, beside and below the picture
  ***********************************************************/
  public void drawAxis(Graphics g)
  {
    g.setColor(Color.black);
    FontMetrics fm = g.getFontMetrics();
    g.drawLine(yaxispos-1, 0, yaxispos-1, ypix);
    g.drawLine(yaxispos-1, ypix, yaxispos+xpix, ypix);

    // Tick values get enough decimals to tell neighbouring ticks apart.
    int d = Math.max(0, 1 - (int)Math.floor(Math.log10((xmax-xmin)/(xTicks-1))));
    for (int k = 0; k < xTicks; k++) {
      double x = xmin + k*(xmax-xmin)/(xTicks-1);
      int px = yaxispos + x2pix(x);
      String s = String.format("%." + d + "f", x);
      g.drawLine(px, ypix, px, ypix+5);
      g.drawString(s, Math.min(px - fm.stringWidth(s)/2, mywidth - fm.stringWidth(s)), ypix+5+fm.getAscent());
    }
    d = Math.max(0, 1 - (int)Math.floor(Math.log10((ymax-ymin)/(yTicks-1))));
    for (int k = 0; k < yTicks; k++) {
      double y = ymin + k*(ymax-ymin)/(yTicks-1);
      int py = y2pix(y);
      String s = String.format("%." + d + "f", y);
      g.drawLine(yaxispos-6, py, yaxispos-1, py);
      g.drawString(s, yaxispos-8-fm.stringWidth(s), Math.max(py + fm.getAscent()/2, fm.getAscent()));
    }

    g.drawString(xLabel, yaxispos + (xpix-fm.stringWidth(xLabel))/2, myheight-4);
    g.drawString(yLabel, 4, ypix/2);
  }//end drawAxis

  /***********************************************************
  Mouse: press and release keep the corners of the rectangle
  in picture pixels, drag shows it over the last picture
  ***********************************************************/
  public void mousePressed(MouseEvent e)
  {
    xstart_pxl = e.getX() - yaxispos;
    ystart_pxl = e.getY();
  }

  public void mouseDragged(MouseEvent e)
  {
    xstop_pxl = e.getX() - yaxispos;
    ystop_pxl = e.getY();
    Graphics g = getGraphics();
    g.drawImage(offimageALL, 0, 0, this);
    g.setColor(rectColor);
    g.drawRect(yaxispos + Math.min(xstart_pxl,xstop_pxl), Math.min(ystart_pxl,ystop_pxl),
	       Math.abs(xstop_pxl-xstart_pxl), Math.abs(ystop_pxl-ystart_pxl));
  }

  public void mouseReleased(MouseEvent e)
  {
    xstop_pxl = e.getX() - yaxispos;
    ystop_pxl = e.getY();
    if (xstop_pxl != xstart_pxl && ystop_pxl != ystart_pxl) {
      myMouseUPEvent();
    }
  }

  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}

  /*Show the last finished picture*/
  public void paint(Graphics g)
  {
    if (offimageALL != null) {
      g.drawImage(offimageALL, 0, 0, this);
    }
  }

}//end class def GraphCanvasDrag
