package sim.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

/**
 * The bubble-help tip: a small borderless window with one line of text.
 */
public class SimBubble extends Window
{
	/**
	 * Padding, in pixels, between the one-pixel border and the text.
	 */
	private static final int GAP = 3;
	private String text = "";

	public SimBubble(Frame owner)
	{
		super(owner);
		setBackground(new Color(255, 255, 225));
		setForeground(Color.black);
		setFont(new Font("Dialog", Font.PLAIN, 11));
		// showing the tip must not take the focus (and so deactivate) the main window
		setFocusableWindowState(false);
	}

	/**
	 * Shows the text with the tip's top left corner at the given point on the screen.
	 */
	public void showText(String text, Point location)
	{
		this.text = text;
		FontMetrics fm = getFontMetrics(getFont());
		setSize(fm.stringWidth(text) + 2 * GAP + 2, fm.getHeight() + 2 * GAP);
		// Placed before it is shown, so it does not appear first at its old position.
		setLocation(location);
		setVisible(true);
		repaint();
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getForeground());
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		g.drawString(text, GAP + 1, GAP + fm.getAscent());
	}
}
