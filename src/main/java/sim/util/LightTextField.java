package sim.util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A lightweight one-line field of a fixed number of columns, painted by the component that holds
 * it (its LightTextFieldParent). A click gives it the focus. Typed letters and digits shift in from
 * the right, the leftmost one dropping out once the field is full; Backspace shifts the text right
 * again, filling from the left with the fill character. Enter, or losing the focus after an edit,
 * hands the text to the parent's respondToString; Escape calls the parent's escape. Every edit calls
 * the parent's respondToChanges, so that it repaints the field.
 */
public class LightTextField extends Component
{
	private LightTextFieldParent parent;
	private int columns;
	private char fill;
	private String text = "";
	private boolean edited = false;

	public LightTextField(LightTextFieldParent parent, int columns, Font font, char fill)
	{
		this.parent = parent;
		this.fill = fill;
		// Columns and fill must be set before setText and setFont, which use them.
		this.columns = columns;
		setText("");
		setFont(font);
		setFocusable(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * The text, padded on the left with the fill character to the number of columns, or cut to
	 * its rightmost columns characters.
	 */
	public void setText(String s)
	{
		// For example, with 4 columns and fill '0', "7" becomes "0007" and "12345" becomes "2345".
		while (s.length() < columns)
			s = fill + s;
		text = s.substring(s.length() - columns);
		edited = false;
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
		// Re-pads or cuts the current text to the new width, and clears the edited flag.
		setText(text);
		fitSize();
	}

	public void setFont(Font f)
	{
		super.setFont(f);
		fitSize();
	}

	/**
	 * Wide enough for columns of the widest character, with a margin of two pixels on each side.
	 */
	private void fitSize()
	{
		Font f = getFont();
		if (f == null)
			return;
		FontMetrics fm = getFontMetrics(f);
		// For example, 4 columns with a 'W' 8 px wide gives 36 px. Narrower characters leave room
		// on the left.
		setSize(columns * fm.charWidth('W') + 4, fm.getHeight() + 2);
	}

	public Dimension getPreferredSize()
	{
		return getSize();
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, size.width, size.height);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		// Right-aligned, so the last character ends 2 px from the edge, where the caret is drawn.
		int x = size.width - 2 - fm.stringWidth(text);
		int y = (size.height - fm.getHeight()) / 2 + fm.getAscent();
		g.setColor(Color.black);
		g.drawString(text, x, y);
		if (hasFocus())
		{
			// the caret sits after the last character, where typing enters
			g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// Only an enabled field takes the focus on a press.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
			requestFocus();
		super.processMouseEvent(e);
	}

	protected void processFocusEvent(FocusEvent e)
	{
		super.processFocusEvent(e);
		// Gaining the focus, or losing it without an edit, only repaints (showing or hiding the
		// caret).
		if (e.getID() == FocusEvent.FOCUS_LOST && edited)
			parent.respondToString(text);
		else
			parent.respondToChanges();
	}

	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		// A key listener that consumed the event takes precedence over the field's own handling.
		if (e.isConsumed())
			return;
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_ENTER:
					// Cleared first, so the following focus loss does not hand the same text over
					// again.
					edited = false;
					parent.respondToString(text);
					e.consume();
					break;
				case KeyEvent.VK_ESCAPE:
					edited = false;
					parent.escape();
					e.consume();
					break;
				case KeyEvent.VK_BACK_SPACE:
					// The rightmost character drops out. For example, with fill '0', "1234"
					// becomes "0123".
					text = fill + text.substring(0, columns - 1);
					edited = true;
					parent.respondToChanges();
					e.consume();
					break;
			}
		}
		else if (e.getID() == KeyEvent.KEY_TYPED)
		{
			char c = e.getKeyChar();
			// The columns check keeps substring(1) off empty text. For example, "0123" plus 'a'
			// gives "123A".
			if (Character.isLetterOrDigit(c) && columns > 0)
			{
				text = text.substring(1) + Character.toUpperCase(c);
				edited = true;
				parent.respondToChanges();
				e.consume();
			}
		}
	}
}
