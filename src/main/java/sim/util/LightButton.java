package sim.util;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A lightweight push button with no image, drawn raised or inset. It is painted by the component
 * that holds it (into the grid's buffer), so a change of state does not repaint it by itself; the
 * holder repaints when its action listener hears of the change. What a mouse press does is left to
 * the mouse listener given to it, which calls setInset/setRaised and processActionEvent.
 */
public class LightButton extends Component
{
	private boolean raised = true;
	private ActionListener actionListener = null;

	public LightButton(int width, int height)
	{
		setSize(width, height);
	}

	public void addActionListener(ActionListener l)
	{
		// The multicaster chains several listeners and starts from null.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Tells the action listeners that the button changed, with this button as the source.
	 */
	public void processActionEvent()
	{
		if (actionListener != null)
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	public boolean isRaised()
	{
		return raised;
	}

	public boolean isInset()
	{
		return !raised;
	}

	public void setRaised()
	{
		raised = true;
	}

	public void setInset()
	{
		raised = false;
	}

	public Dimension getPreferredSize()
	{
		return getSize();
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		// The fallback is used when no background is set on the button or its holders.
		Color back = (getBackground() == null) ? Color.lightGray : getBackground();
		g.setColor(back);
		g.fillRect(0, 0, size.width, size.height);

		// two lines of border: light above and left when raised, dark when inset
		Color light = raised ? back.brighter() : back.darker().darker();
		Color dark = raised ? back.darker().darker() : back.brighter();
		// i = 0 is the outer line and i = 1 the one inside it. For example, a 20x20 button has its
		// bottom lines at y = 19 and y = 18.
		for (int i = 0; i < 2; i++)
		{
			g.setColor(light);
			g.drawLine(i, i, size.width - 1 - i, i);
			g.drawLine(i, i, i, size.height - 1 - i);
			g.setColor(dark);
			g.drawLine(i, size.height - 1 - i, size.width - 1 - i, size.height - 1 - i);
			g.drawLine(size.width - 1 - i, i, size.width - 1 - i, size.height - 1 - i);
		}
		if (!isEnabled())
		{
			// greyed over when disabled
			g.setColor(new Color(back.getRed(), back.getGreen(), back.getBlue(), 160));
			// Alpha 160 of 255 also covers the border, which shows through at about 37%.
			g.fillRect(0, 0, size.width, size.height);
		}
	}
}
