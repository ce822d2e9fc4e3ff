package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

import sim.util.StatusBox;

/**
 * Bottom of the main window: the status box, where the mode, hints and the simulation time are
 * shown.
 */
public class SouthPanel extends Panel
{
	public static StatusBox STATUS_BOX;

	public SouthPanel()
	{
		setBackground(MainWindow.BACKGROUND);
		setLayout(new BorderLayout());
		// Created here, so STATUS_BOX is null until this panel is built. The first text shown is
		// the edit mode.
		STATUS_BOX = new StatusBox("Edit mode", null, true);
		add(STATUS_BOX, BorderLayout.CENTER);
	}
}
