/*
 * Builds the top toolbar: a separator across the top, then one left-aligned row holding the
 * save/load, settings, edit, grid and run shortcut panels in that order, split by 25-pixel-high
 * separators. The shortcuts go into static fields so other classes can reach them, as
 * MainWindow.exit does with STORE_SHORTCUT.save().
 */
package sim;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;

import sim.util.SimSeparator;

public class NorthPanel extends Panel
{
	/**
	 * Wait value given to each toolbar SimButton, such as the random and settings buttons.
	 */
	public static final long BUBBLE_WAIT=500;
	public static SaveLoadShortcut STORE_SHORTCUT;
	public static GridShortcut GRID_SHORTCUT;
	public static RunShortcut RUN_SHORTCUT;
	public static EditShortcut EDIT_SHORTCUT;
	public static SettingsShortcut SETTINGS_SHORTCUT;
	public NorthPanel()
	{
		// Reads MainWindow.BACKGROUND, so that colour must already be set before this panel is
		// constructed.
		setBackground(MainWindow.BACKGROUND);
		//Use BorderLayout
		setLayout(new BorderLayout());
		//Add a SimSeperator
		add(BorderLayout.NORTH, new SimSeparator());
		Panel p=new Panel(new FlowLayout(FlowLayout.LEFT, 0, 2));
		add(BorderLayout.CENTER, p);
		STORE_SHORTCUT = new SaveLoadShortcut();
		GRID_SHORTCUT = new GridShortcut();
		RUN_SHORTCUT= new RunShortcut();
		EDIT_SHORTCUT = new EditShortcut();
		SETTINGS_SHORTCUT = new SettingsShortcut();
		p.add(STORE_SHORTCUT);
		SimSeparator s=new SimSeparator();
		s.setHeight(25);
		p.add(s);
		p.add(SETTINGS_SHORTCUT);
		s=new SimSeparator();
		s.setHeight(25);
		p.add(s);
		p.add(EDIT_SHORTCUT);
		s=new SimSeparator();
		s.setHeight(25);
		p.add(s);
		p.add(GRID_SHORTCUT);
		s=new SimSeparator();
		s.setHeight(25);
		p.add(s);
		p.add(RUN_SHORTCUT);
	}

}
