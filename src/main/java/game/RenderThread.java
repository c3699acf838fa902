package game;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws sprite animations on its own thread. Its monitor guards renderPending, stopped and the
 * sprite list.
 */
class RenderThread extends Thread
{
	final BoardPanel owner;
	ArrayList sprites;
	boolean renderPending = false;
	boolean stopped = false;
	
	/**
	 * Construct a rendering thread for the game board.
	 * @param caller The target component to render to.
	 */
	RenderThread(final BoardPanel caller)
	{
		super();
		owner = caller;
		sprites = new ArrayList();	
	}
	
	private void renderLoop()
	{
		// reposition moving sprites until all are stationary.
		boolean animationComplete = false;
		// Approximate 33ms per frame
		final int delay = 33;
		// Find out the start time to calculate absolute sleep time.
		long startTime = System.currentTimeMillis();

		// Loop until the animation completes
		int iterationCount = 1;
		while(!animationComplete && !stopped)
		{
			// Assume done until a moving sprite is found
			animationComplete = true;
			
			owner.redraw();

			// Find out when this iteration should end
			long endTime = startTime + (iterationCount * delay);

			// Advance animation and render the sprites
			for(final Iterator it = sprites.iterator(); it.hasNext();)
			{
				final MoveAnimation move = (MoveAnimation) it.next();
				if(move.isMoving())
				{
					animationComplete = false;
					move.advance();
					owner.offscreenGraphics.drawImage(
						move.getImage(), move.getX(), move.getY(), null);
				}
			}
			// Compute remaining sleep time
			long remaining = endTime - System.currentTimeMillis();
			// A frame with 5 ms or less remaining is not slept on and is pushed to the screen at
			// once.
			if (remaining > 5)
			{
				try
				{
					Thread.sleep(remaining);
				}
				catch (final InterruptedException e)
				{
					// Restores the interrupt flag rather than ending the animation.
					Thread.currentThread().interrupt();
				}
			}
			// Finally, push the new generated background and sprites to the screen
			owner.repaintBoard();
			// Repeat until completion.
			++iterationCount;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		synchronized(this)
		{
			while(!stopped)
			{
				// Pause until rendering resumes or is halted
				while(!renderPending && !stopped)
				{
					try 
					{
						// wait releases the monitor. renderLoop runs while holding it, so
						// requestRender, clear and showRemoval block until an animation ends.
						this.wait();
					}
					catch (final InterruptedException e) 
					{
						// If wait is interrupted, give up control
						e.printStackTrace();
						stopped = true;
					}
				}
				
				if(renderPending && !stopped)
				{
					this.renderLoop();
				}
				renderPending = false;
			}
		}
	}
	
	synchronized void clear()
	{
		sprites.clear();
	}
	
	synchronized void showRemoval(final Army army, final byte col, final byte row, final byte type)
	{
		sprites.add(new MovingSprite(owner, army, col, row, type));
	}
	
	void showDeath(final Army army, final byte col, final byte row, final byte type)
	{
		// These are two separate locked calls; afterwards the list holds only this sprite.
		clear();
		showRemoval(army, col, row, type);
	}
	
	/**
	 * Hands a render request off to the rendering thread.
	 */
	synchronized void requestRender()
	{
		if(owner.game.isLive())
		{
			// Display mode 1 suppresses render requests.
			if(owner.game.getDisplayMode() != 1)
			{
				renderPending = true;
				this.notify();
			}
		}
	}
	
	/**
	 * This call is thread-safe, and can be used to
	 * request a brief render on demand.
	 * @param async Whether or not the requested render should execute on
	 *  the caller thread or be synchronized by handing it off to the renderer.
	 */
	synchronized void animate(final boolean async)
	{
		if(owner.game.isLive())
		{
			if(owner.game.getDisplayMode() != 1)
			{
				if(async)
				{
					requestRender();
				}
				else
				{
					// Runs the whole animation on the caller's thread while holding the monitor.
					this.renderLoop();
				}
			}
		}
	}
}
