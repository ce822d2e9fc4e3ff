package sim.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;

import sim.MainWindow;

/**
 * A small window that asks the user to wait while the simulation engine is built. It is not
 * modal, so showing it does not stop the building.
 */
public class WaitDialog extends Dialog
{
	public WaitDialog()
	{
		super(MainWindow.MAIN_WINDOW, MainWindow.PROGRAM_NAME, false);
		setLayout(new BorderLayout());
		add(new Label("Building the simulation, please wait...", Label.CENTER), BorderLayout.CENTER);
		setSize(300, 90);
		setResizable(false);
	}

	/**
	 * Recentred on every show.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// centred from the screen itself, so it works before the main window is set up too
			Dimension screen = getToolkit().getScreenSize();
			// For example, a 1920x1080 screen puts the 300x90 dialog at (810, 495).
			setLocation((screen.width - getSize().width) / 2, (screen.height - getSize().height) / 2);
		}
		super.setVisible(visible);
	}
}
