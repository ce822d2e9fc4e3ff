package sim.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * An etched line. It runs along its longer side: a wide separator (the default, e.g. beside a
 * title in a property window) draws a horizontal line, and one given a height with setHeight (the
 * toolbar's separators between the shortcuts) draws a vertical line.
 */
public class SimSeparator extends Component
{
	/**
	 * The default is wider than it is tall, so the line is horizontal.
	 */
	private Dimension preferred = new Dimension(10, 4);

	public void setHeight(int height)
	{
		// Drawn vertical only if the laid-out height exceeds the width; a height of 6 or less
		// still gives a horizontal line.
		preferred = new Dimension(6, height);
	}

	public Dimension getPreferredSize()
	{
		// A copy, so callers cannot change the stored size.
		return new Dimension(preferred);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		Color back = (getBackground() == null) ? Color.lightGray : getBackground();
		if (size.width >= size.height)
		{
			// For example, a height of 4 puts the dark line at y = 1 and the white line at y = 2.
			int y = size.height / 2 - 1;
			g.setColor(back.darker());
			g.drawLine(0, y, size.width - 1, y);
			g.setColor(Color.white);
			g.drawLine(0, y + 1, size.width - 1, y + 1);
		}
		else
		{
			int x = size.width / 2 - 1;
			g.setColor(back.darker());
			g.drawLine(x, 0, x, size.height - 1);
			g.setColor(Color.white);
			g.drawLine(x + 1, 0, x + 1, size.height - 1);
		}
	}
}
