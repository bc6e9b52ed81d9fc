/*
 * Lays out the riddled-basin viewer: a Refresh button on top, the GCD_RB graph canvas in the
 * center and a cancel button below, each button wired to an RBButtonListener told apart by id 0 or
 * 1. main wraps the panel in a window whose close ends the process, and stop cancels any
 * calculation still running.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class RBMain extends Panel
{
  /**
   * Canvas is 500 by 500 pixels, showing x from -1.8 to 2.4 and y from -2.4 to 1.8, with six ticks
   * per axis.
   */
  GCD_RB gcd = new GCD_RB(500,500,-1.8,2.4,-2.4,1.8,"x","y",6,6);

  Button refresh = new Button("Refresh");
  Button cancel = new Button("cancel");

  public static void main( String[] args ) {
    Component cp = new RBMain();
    cp.setPreferredSize(new Dimension(600, 580));
    JFrame app = new JFrame("Riddled Basin");
    app.getContentPane().add(cp);
    app.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
              System.exit(0); // terminate the program
            }
         } );
    app.pack();
    app.setVisible(true);
  }//end main

  public RBMain()
  {
    // Id 0 starts a redraw only when no calculation is active; id 1 cancels only while one is.
    refresh.addActionListener(new RBButtonListener(this, 0));
    cancel.addActionListener(new RBButtonListener(this, 1));

    setLayout(new BorderLayout()); 
    add("North", refresh);
    add("Center", gcd);
    add("South", cancel);
  }//end constructor

  public void paint(Graphics g)
  {
  }

  public void stop()
  {
    // Guarded because cancelCalc also restores the previous view ranges, which would change an
    // idle view.
    if (gcd.threadActive) {
      gcd.cancelCalc();
    }
  }
}//end class def RBMain
