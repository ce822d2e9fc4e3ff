package sim.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

import sim.GuiFileLink;

/**
 * A toolbar button showing an image, with bubble help after the given wait. It is drawn raised or
 * inset; what a press, drag and release do is left to its SimButtonListener, which calls
 * paintInset/paintRaised, setArmed and processActionEvent.
 */
public class SimButton extends Component
{
	// width of the 3D border around the image
	private static final int BORDER = 2;
	/**
	 * Content size used when there is no image or its width is not known yet.
	 */
	private static final Dimension NO_IMAGE = new Dimension(24, 24);

	private Image image;
	private String bubble;
	private boolean raised = true;
	private boolean armed = false;
	private SimButtonListener listener;

	public SimButton(String imagePath, String bubble, long wait)
	{
		this(GuiFileLink.getImage(imagePath), bubble, wait);
	}

	public SimButton(Image image, String bubble, long wait)
	{
		this.image = image;
		this.bubble = bubble;
		// The bubble listener stays for the button's lifetime; setListener replaces only the
		// SimButtonListener.
		addMouseListener(new BubbleListener(this, bubble, wait));
	}

	/**
	 * Only one listener at a time: a new one replaces the old.
	 */
	public void setListener(SimButtonListener l)
	{
		if (listener != null)
		{
			removeMouseListener(listener);
			removeMouseMotionListener(listener);
		}
		listener = l;
		// A null l only removes the old listener; AWT ignores adding null, and processActionEvent
		// then does nothing.
		addMouseListener(l);
		addMouseMotionListener(l);
	}

	/**
	 * Sends an action event with this button as its source to the listener.
	 */
	public void processActionEvent()
	{
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, bubble));
	}

	public boolean isArmed()
	{
		return armed;
	}

	public void setArmed(boolean armed)
	{
		this.armed = armed;
	}

	public boolean isRaised()
	{
		return raised;
	}

	public boolean isInset()
	{
		return !raised;
	}

	public void setInset(boolean inset)
	{
		raised = !inset;
		// Unlike LightButton, this button repaints itself.
		repaint();
	}

	public void paintInset()
	{
		setInset(true);
	}

	public void paintRaised()
	{
		setInset(false);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = NO_IMAGE;
		if (image != null && image.getWidth(this) > 0)
			d = new Dimension(image.getWidth(this), image.getHeight(this));
		// For example, a 16x16 image gives 16 + 4 + 2 = 22 on each side; without an image the
		// button is 30x30.
		return new Dimension(d.width + 2 * BORDER + 2, d.height + 2 * BORDER + 2);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * paint fills the whole area itself, so the default clear is skipped to avoid flicker.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		Color back = (getBackground() == null) ? Color.lightGray : getBackground();
		g.setColor(back);
		g.fillRect(0, 0, size.width, size.height);

		// an inset button shows its image one pixel down and right
		int shift = raised ? 0 : 1;
		if (image != null)
			g.drawImage(image,
					(size.width - image.getWidth(this)) / 2 + shift,
					(size.height - image.getHeight(this)) / 2 + shift, this);
		// The grey goes over the image but under the border, so the border stays sharp.
		if (!isEnabled())
		{
			// greyed over when disabled
			g.setColor(new Color(back.getRed(), back.getGreen(), back.getBlue(), 160));
			g.fillRect(0, 0, size.width, size.height);
		}

		Color light = raised ? Color.white : back.darker().darker();
		Color dark = raised ? back.darker().darker() : Color.white;
		for (int i = 0; i < BORDER; i++)
		{
			g.setColor(light);
			g.drawLine(i, i, size.width - 1 - i, i);
			g.drawLine(i, i, i, size.height - 1 - i);
			g.setColor(dark);
			g.drawLine(i, size.height - 1 - i, size.width - 1 - i, size.height - 1 - i);
			g.drawLine(size.width - 1 - i, i, size.width - 1 - i, size.height - 1 - i);
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Repaints because the grey overlay depends on the enabled state.
		repaint();
	}
}
