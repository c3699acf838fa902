/*
 * Key listener for the owner's input field: F1 through F12 fill it with the client's table string
 * numbered 1 to 12 and give it focus, while Up and Down step through the command history.
 */
package game;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HistoryKeyListener extends KeyAdapter
{
	final GameChatFrame panel;
	HistoryKeyListener(GameChatFrame panel) { this.panel = panel; }
   @Override
   public void keyPressed(KeyEvent evt)
   {
	   int key = evt.getKeyCode();
	   String text = null;
	   if(key >= KeyEvent.VK_F1 && key <= KeyEvent.VK_F12)
	   {
		   // VK_F1 to VK_F12 are contiguous codes, so F1 maps to 1 and F12 to 12; a null result
		   // leaves the field untouched.
		   text = panel.client.getTableString(key - KeyEvent.VK_F1 + 1);
		   if(text != null)
		   {
			   panel.inputField.setText(text);
			   panel.inputField.requestFocus();
		   }
	   }
	   else switch(key)
	   {
		   case KeyEvent.VK_UP:
			   // Up navigates with true and Down with false, and the returned entry replaces the
			   // field text.
			   text = panel.commandHistory.navigate(true);
			   panel.inputField.setText(text);
			   break;
		   case KeyEvent.VK_DOWN:
			   text = panel.commandHistory.navigate(false);
			   panel.inputField.setText(text);
			   break;
	   }
   }
}
