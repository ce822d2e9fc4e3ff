package sim.credit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;

import sim.MainWindow;

/**
 * The window shown while the program loads: its name, version and a bar filled to the percentage
 * last given to progress.
 */
public class SplashWindow extends Window
{
	/**
	 * -1 lies outside 0 to 100, so the first progress call always repaints, even with 0.
	 */
	private int percent = -1;

	public SplashWindow()
	{
		super(MainWindow.MAIN_WINDOW);
		setBackground(Color.white);
		setSize(360, 160);
		setLocation(MainWindow.getMiddleOfScreen(this));
		// Shown at once from the constructor.
		setVisible(true);
	}

	/**
	 * Called very often while loading, so it repaints only when the percentage changes.
	 */
	public void progress(int percent)
	{
		if (percent != this.percent)
		{
			this.percent = percent;
			repaint();
		}
	}

	public void update(Graphics g)
	{
		// Skips the default clear: paint fills the whole window itself, so each progress step does
		// not flicker.
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, size.width - 1, size.height - 1);

		g.setColor(Color.black);
		g.setFont(new Font("Dialog", Font.BOLD, 28));
		FontMetrics fm = g.getFontMetrics();
		String name = MainWindow.PROGRAM_NAME;
		g.drawString(name, (size.width - fm.stringWidth(name)) / 2, 60);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		fm = g.getFontMetrics();
		String line = MainWindow.VERSION + " - loading...";
		g.drawString(line, (size.width - fm.stringWidth(line)) / 2, 90);

		// the progress bar
		int x = 30, y = 115, width = size.width - 60, height = 12;
		g.drawRect(x, y, width, height);
		// Clamped to 0..100, so -1 draws an empty bar. e.g. a 360 wide window gives width 300, and
		// 50% fills 50 * 299 / 100 = 149 pixels.
		int filled = Math.max(0, Math.min(100, percent)) * (width - 1) / 100;
		g.setColor(new Color(0, 0, 160));
		g.fillRect(x + 1, y + 1, filled, height - 1);
	}
}
