package game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A request from the opponent that the user answers with Accept or
 * Reject before the timer runs out.
 */
public class BaseDialog2 extends TimerDialog implements ActionListener
{
	protected final JButton acceptButton;
	protected final JButton rejectButton;

	public BaseDialog2(Frame owner, String title, boolean modal,
	                   boolean closeOnTimeout, Font font)
	{
		super(owner, title, modal);
		setCloseOnTimeout(closeOnTimeout);
		if (font != null)
			setFont(font);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
		buttonPanel.add(acceptButton = new JButton("Accept"));
		buttonPanel.add(rejectButton = new JButton("Reject"));
		acceptButton.addActionListener(this);
		rejectButton.addActionListener(this);
		add(BorderLayout.SOUTH, buttonPanel);
	}

	public void actionPerformed(ActionEvent event)
	{
		finish(event.getSource() == acceptButton);
	}

	@Override
	public void onConfirm()
	{
		confirm();
	}

	@Override
	public void onCancel()
	{
		cancel();
	}

	/** The request is accepted. */
	public void confirm()
	{
	}

	/** The request is rejected or timed out. */
	public void cancel()
	{
	}
}
