package sim.util;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;

/**
 * The one thread that times bubble help: after a request it waits the requested time and, if the
 * request was not cancelled or replaced meanwhile, shows the text in BUBBLE_WINDOW just below the
 * component.
 */
public class BubbleWaitThread extends Thread
{
	public static SimBubble BUBBLE_WINDOW;

	private Component target;
	private String text;
	private long wait;
	// counts requests and cancels, so a wait knows whether its request still stands
	private int requestNumber = 0;
	private boolean requested = false;

	public BubbleWaitThread()
	{
		super("Bubble help");
		// Daemon, so the endless loop does not keep the JVM running once the windows are gone.
		setDaemon(true);
	}

	public synchronized void request(Component target, String text, long wait)
	{
		this.target = target;
		this.text = text;
		this.wait = wait;
		requested = true;
		requestNumber++;
		notifyAll();
	}

	public synchronized void cancel()
	{
		requested = false;
		requestNumber++;
		notifyAll();
		// The window is hidden on the event thread, whether or not a bubble is showing.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if (BUBBLE_WINDOW != null)
					BUBBLE_WINDOW.setVisible(false);
			}
		});
	}

	public void run()
	{
		while (true)
		{
			final Component shown;
			final String shownText;
			synchronized (this)
			{
				try
				{
					// Loops, so a wakeup without a request goes back to waiting.
					while (!requested)
						wait();
					int mine = requestNumber;
					long due = System.currentTimeMillis() + wait;
					long left = wait;
					// A new request or a cancel changes the number and notifies, which ends this
					// wait early. The remaining time is recomputed after every wakeup: with a wait
					// of 500 ms and a wakeup at 200 ms, it waits 300 ms more. A wait of 0 shows
					// the bubble at once.
					while (requestNumber == mine && left > 0)
					{
						wait(left);
						left = due - System.currentTimeMillis();
					}
					// If a new request replaced this one, the loop starts over and times it from
					// its own start.
					if (requestNumber != mine)
						continue;
				}
				catch (InterruptedException e)
				{
					return;
				}
				// Target and text are copied under the lock, because a later request may replace
				// them before the event thread runs.
				requested = false;
				shown = target;
				shownText = text;
			}
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// The component may have been hidden meanwhile; getLocationOnScreen requires
					// it to be showing.
					if (BUBBLE_WINDOW != null && shown.isShowing())
					{
						Point p = shown.getLocationOnScreen();
						p.y += shown.getSize().height + 2;
						BUBBLE_WINDOW.showText(shownText, p);
					}
				}
			});
		}
	}
}
