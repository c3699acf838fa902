/*
 * On any action, asks the register dialog to open its URL and then hides it; the finally block
 * hides the dialog even when the URL is malformed or another exception escapes.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

final class DismissActionListener implements ActionListener
{
    private RegisterDialog panel;

    DismissActionListener(RegisterDialog panel)
    {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt)
    {
      try
      {
    	  panel.openUrl();
      }
      catch(MalformedURLException e)
      {
        e.printStackTrace();
      }
      finally
      {
        panel.setVisible(false);
      }
    }
}
