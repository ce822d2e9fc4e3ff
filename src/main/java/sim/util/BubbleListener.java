package sim.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Bubble help for a component: entering it asks the shared wait thread to show the text after the
 * wait (in ms); leaving it or pressing on it takes the request (and the bubble) away.
 */
public class BubbleListener implements MouseListener
{
	/**
	 * Must be set before the first mouse event reaches any listener; the handlers use it without a
	 * null check.
	 */
	public static BubbleWaitThread WAIT_THREAD;

	private Component target;
	private String text;
	private long wait;

	public BubbleListener(Component target, String text, long wait)
	{
		this.target = target;
		this.text = text;
		this.wait = wait;
	}

	public void mouseEntered(MouseEvent e)
	{
		WAIT_THREAD.request(target, text, wait);
	}

	public void mouseExited(MouseEvent e)
	{
		WAIT_THREAD.cancel();
	}

	/**
	 * Pressing cancels as well, so no bubble appears over a component that is being used.
	 */
	public void mousePressed(MouseEvent e)
	{
		WAIT_THREAD.cancel();
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}
}
