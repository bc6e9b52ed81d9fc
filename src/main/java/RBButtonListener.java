import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RBButtonListener implements ActionListener
{
  RBMain rb;
  int ButtonID;

  public RBButtonListener(RBMain rbmain, int buttonID)
  {
    rb = rbmain;
    ButtonID = buttonID;
  }

  public void actionPerformed(ActionEvent e) 
  {
    // Button 0 is Refresh; any other ID acts as Cancel.
    if (ButtonID == 0) {
      /*Refresh Button*/
      if (rb.gcd.threadActive == false) {
        rb.gcd.setup();
        return;
      }
    }
    else { //Cancel Button
      if (rb.gcd.threadActive == true) {/*cancel a none calc has no effect*/
	rb.gcd.cancelCalc();
	rb.gcd.repaint();
	return;
      }
    }
  }//end actionPerformed

}//end class def
