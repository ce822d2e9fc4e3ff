package sim.util;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Base of the listeners that drive SimButtons. SimButton.setListener registers one as the button's
 * mouse, mouse motion and action listener; a subclass decides how a press arms the button, how a
 * release activates it (activate normally calls processActionEvent, which comes back to
 * actionPerformed) and how a drag in and out of the button shows it.
 */
public abstract class SimButtonListener implements MouseListener, MouseMotionListener, ActionListener
{
	public abstract void activate(SimButton button);

	public abstract void arm(SimButton button);

	public abstract void disarm(SimButton button);

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mouseDragged(MouseEvent event)
	{
	}

	public void mouseMoved(MouseEvent event)
	{
	}
}
