package sim.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Makes the LightButton of a Button sticky: each press flips it between inset and raised, where it
 * stays until the next press, and tells its action listeners. Holding a mouse listener also makes
 * the button, not the grid under it, receive the presses, drags and releases over it, so the grid
 * does not select or move the Button when its button is clicked.
 */
public class StickyLightButtonListenerForButton implements MouseListener, MouseMotionListener
{
	public void mousePressed(MouseEvent e)
	{
		LightButton button = (LightButton) e.getSource();
		// A disabled button neither flips nor notifies.
		if (!button.isEnabled())
			return;
		if (button.isRaised())
			button.setInset();
		else
			button.setRaised();
		// Called after the flip, so the listeners read the new state from isInset.
		button.processActionEvent();
	}

	public void mouseReleased(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {}
}
