package sim.util;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Base of the listeners that drive SimButtons. SimButton.setListener registers one as the button's
 * mouse, mouse motion and action listener. By default the buttons are push buttons: a press shows
 * the button inset, a release inside it raises it again and fires it (activate calls
 * processActionEvent, which comes back to actionPerformed); dragging out of the button while
 * pressed raises it without firing. Toggle buttons override the mouse handling.
 */
public abstract class SimButtonListener implements MouseListener, MouseMotionListener, ActionListener
{
	public void activate(SimButton ib)
	{
		ib.processActionEvent();
		// Disarmed after firing, so the action listener still sees the button as armed.
		ib.setArmed(false);
	}

	public void arm(SimButton ib)
	{
		ib.setArmed(true);
	}

	public void disarm(SimButton ib)
	{
		ib.setArmed(false);
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
		SimButton ib = (SimButton) event.getSource();
		// A disabled button is not armed, so its release does nothing.
		if (ib.isEnabled())
		{
			ib.paintInset();
			arm(ib);
		}
	}

	public void mouseReleased(MouseEvent event)
	{
		SimButton ib = (SimButton) event.getSource();
		// Only a release that follows a press on this button counts.
		if (ib.isArmed())
		{
			ib.paintRaised();
			Point pt = event.getPoint();
			// Enabled is checked again, because the button may have been disabled while it was
			// held.
			if (ib.isEnabled() && ib.contains(pt.x, pt.y))
				activate(ib);
			else
				disarm(ib);
		}
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mouseDragged(MouseEvent event)
	{
		SimButton ib = (SimButton) event.getSource();
		if (ib.isEnabled() && ib.isArmed())
		{
			Point loc = event.getPoint();
			if (ib.contains(loc.x, loc.y))
			{
				// Repaints only when the state changes, not on every drag event.
				if (ib.isRaised())
					ib.paintInset();
			}
			else if (!ib.isRaised())
				ib.paintRaised();
		}
	}

	public void mouseMoved(MouseEvent event)
	{
	}
}
