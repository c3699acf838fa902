/*
 * Opens the setup editor in a dialog over the game's parent frame. The editor is built and
 * initialised, its setups are loaded, and only then is it added to the dialog, packed and shown.
 * If loading throws an I/O error, the error's message appears in an error box and the dialog is
 * disposed without being shown.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Listener open the setups editing dialog
 */
final class SetupEditorListener implements ActionListener
{
	final MainWindow owner;
	
	SetupEditorListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		final BaseDialog dialog = new BaseDialog(owner.game.getParentFrame(), "Setup Editor", true);
		final SetupEditor setupEditor = new SetupEditor(dialog);
		setupEditor.init();
		
		try
		{
			setupEditor.loadSetups(false);
			dialog.addWindowListener(
				new ShutdownWindowAdapter(this, setupEditor));
			dialog.getContentPane().add(setupEditor);
			dialog.pack();
			dialog.setVisible(true);
		}
		catch(final IOException ex)
		{
			JOptionPane.showMessageDialog(
				owner.game.getParentFrame(),
				ex.getMessage(),
				"Error Downloading Setups",
				JOptionPane.ERROR_MESSAGE);
			if(dialog != null)
			{
				dialog.dispose();
			}
		}
	}
}
