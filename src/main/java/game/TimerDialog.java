/*
 * A dialog that counts down seconds on its own thread and calls finish(false) when time runs out.
 * showMessage sets the status text, marks the dialog running and starts the thread that runs run.
 * finish clears the running flag, calls onConfirm or onCancel and hides the dialog; it only acts
 * while running, so each showMessage ends in at most one of these callbacks. Subclasses override
 * the empty callbacks.
 */
package game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.belmerex.util.Messages;

public class TimerDialog extends BaseDialog implements Runnable
{
	protected final JLabel statusLabel;
	protected final JLabel timeLabel;

	protected boolean closeOnTimeout;
	protected Thread timerThread;
	protected boolean running;
	protected int timeoutSeconds = 15;
	protected WindowAdapter windowListener;

	
	public TimerDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		closeOnTimeout = true;

		statusLabel = new JLabel();
		timeLabel = new JLabel();

		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
		panel1.add(timeLabel);
		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
		panel2.add(statusLabel);
		
		this.setLayout(new BorderLayout(15,15));
		add(BorderLayout.NORTH,panel1);
		add(BorderLayout.CENTER, panel2);
		//	Listen if they close the window
		windowListener = new FrameCloseListener(this);
		addWindowListener(windowListener);
	}

	public void setCloseOnTimeout(boolean closeOnTimeout)
	{
		this.closeOnTimeout = closeOnTimeout;
	}

	public void setFont(Font f)
	{	
		super.setFont(f);
		statusLabel.setFont(f);
		timeLabel.setFont(f);
	}

	public void setTimeout(int newTimeout)
	{
		// Negative values are ignored. Zero is accepted: the do-while still shows 0, waits one
		// second, drops to -1 and then times out.
		if (newTimeout >= 0)
			timeoutSeconds = newTimeout;
	}

	public int getTimeout()
	{
		return timeoutSeconds;
	}

	public void run()
	{
		int counterLoops = 0;
		int remainingSeconds = getTimeout();

		// Holds this object's lock so that finish, which is synchronized, cannot run between the
		// checks; it runs only while wait releases the lock.
		synchronized (this)
		{
			do
			{
				timeLabel.setText(Messages.getString("TIMEREMAINING") + ": " + remainingSeconds);

				/*	See if this is the first update.
			 	*	If so, revalidate the dialog, since there will
			 	*	likely be some text that was too big to fit.
		     */
				if (0 == counterLoops++)
				{
					validate();
					pack();
				}

				try
				{
					// finish does not call notify, so after it runs the loop sees running as false
					// only when this one-second wait ends.
					wait(1000);
				}
				catch (InterruptedException ie)
				{
					System.out.println(ie);
				}

				remainingSeconds--;
			} while (running && remainingSeconds > 0);

			//	Automatically cancel if they let it time out
			if (closeOnTimeout && running && remainingSeconds <= 0)
				finish(false);
		}
	}

	public void showMessage(String message, String timeOutMessage)
	{
		statusLabel.setText(message + timeOutMessage);
		running = true;
		setResizable(false);

		timerThread = new Thread(this, "Timer Dialog Thread");
		timerThread.start();
	}

	/**
	 * Calling it again after the dialog has stopped does nothing, because running is already
	 * false.
	 */
	public synchronized void finish(boolean fromOK)
	{
		if (running)
		{
			running = false;

			if (fromOK)	
				onConfirm();
			else
				onCancel();

			setVisible(false);
		}
	}

	public void onConfirm()
	{
	}

	public void onCancel()
	{
	}
}
