package sim;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import sim.credit.AboutWindow;

// This is the class that controls the menu of our project. The file menu is
// instantiated first. It contains New, Open, Save, Save As and Exit. Edit
// menu contains all the necessary options for users to modify their modules. It
// has the inner selection of 0, 90, 180 and 270 degrees. Grid menu is the third
// one. It is for changing the grid zoom and its visibility. The About menu
// shows general information. Listeners for all of them are separate inner
// classes. Static modifiers are added into the menu items, since
// we need them in case to change its label, to set its availability etc.
// In the Run menu there is a listener to handle simulation properties, in case
// to set them up from the menu.

public class SimMenuBar extends MenuBar{
    /**
     * These items are static, so every SimMenuBar built registers one more listener on the same
     * shared objects, and the listeners compare event sources against these fields by identity.
     */
    public static MenuItem NEW= new MenuItem("New");
    public static MenuItem OPEN= new MenuItem("Open...");
    public static MenuItem SAVE= new MenuItem("Save");
    public static MenuItem SAVE_AS= new MenuItem("Save As...");
    private static MenuItem EXIT=new MenuItem("Exit");
    public static MenuItem DELETE= new MenuItem("Delete");
    public static MenuItem ROTATE_LEFT= new MenuItem("Rotate Left");
    public static MenuItem ROTATE_RIGHT= new MenuItem("Rotate Right");
    /**
     * Assigned only in the constructor, so it stays null until the first SimMenuBar is built.
     */
    public static Menu ANGLES;
    public static MenuItem FLIP_HORIZONTAL= new MenuItem("Flip Horizontal");
    public static MenuItem FLIP_VERTICAL= new MenuItem("Flip Vertical");
    public static MenuItem PROPERTY= new MenuItem("Properties");
    public static CheckboxMenuItem VIEW_GRID= new CheckboxMenuItem("Show grid",
							    true);
    private static Menu ZOOM= new Menu("Zoom...");
    public static MenuItem ATTRIBUTE=new MenuItem("Attributes");
    public static MenuItem RUN= new MenuItem("Run");
    public static MenuItem PAUSE= new MenuItem("Pause");
    public static MenuItem STOP= new MenuItem("Stop");
    public static MenuItem STEP= new MenuItem("Step");
    public static MenuItem TIME_STEP= new MenuItem("Time Step");
    public static MenuItem SIM_PROPERTY= new MenuItem("Simulation Properties");
    public static MenuItem CONTROL_CENTER = new MenuItem("Control Center (BETA)");
    public static MenuItem VHDL = new MenuItem("Export to VHDL (BETA)");
    public static CheckboxMenuItem RANDOM= new CheckboxMenuItem("Random delay", true);
    private static MenuItem ABOUT=new MenuItem("About...");

    public SimMenuBar(){
	// file menu
	Menu temp= new Menu("File");
	ActionListener al= new FileMenuListener();
	// save and save as are disabled when a master window is set.
	if (MainWindow.MASTER != null){
	    SAVE.setEnabled(false);
	    SAVE_AS.setEnabled(false);
	}
	NEW.addActionListener(al);
	OPEN.addActionListener(al);
	SAVE.addActionListener(al);
	SAVE_AS.addActionListener(al);
	EXIT.addActionListener(al);
	temp.add(NEW);
	temp.add(OPEN);
	temp.add(SAVE);
	temp.add(SAVE_AS);
	temp.addSeparator();
	temp.add(EXIT);
	add(temp);

	// edit menu
	temp= new Menu("Edit");
	al= new AnglesMenuListener();
	ANGLES= new Menu("Rotate to...");
	// The listener tells these items apart by label text alone, so a changed label silently stops
	// that rotation.
	MenuItem mi= new MenuItem("0");
	mi.addActionListener(al);
	ANGLES.add(mi);
	mi= new MenuItem("90");
	mi.addActionListener(al);
	ANGLES.add(mi);
	mi= new MenuItem("180");
	mi.addActionListener(al);
	ANGLES.add(mi);
	mi= new MenuItem("270");
	mi.addActionListener(al);
	ANGLES.add(mi);
	al= new EditMenuListener();
	DELETE.addActionListener(al);
	ROTATE_LEFT.addActionListener(al);
	ROTATE_RIGHT.addActionListener(al);
	FLIP_HORIZONTAL.addActionListener(al);
	FLIP_VERTICAL.addActionListener(al);
	PROPERTY.addActionListener(al);
	// Every edit item starts disabled; nothing in this class enables them again.
	DELETE.setEnabled(false);
	ANGLES.setEnabled(false);
	ROTATE_LEFT.setEnabled(false);
	ROTATE_RIGHT.setEnabled(false);
	FLIP_HORIZONTAL.setEnabled(false);
	FLIP_VERTICAL.setEnabled(false);
	PROPERTY.setEnabled(false);
	temp.add(DELETE);
	temp.addSeparator();
	temp.add(ROTATE_RIGHT);
	temp.add(ROTATE_LEFT);
	temp.add(ANGLES);
	temp.addSeparator();
	temp.add(FLIP_VERTICAL);
	temp.add(FLIP_HORIZONTAL);
	temp.addSeparator();
	temp.add(PROPERTY);
	add(temp);

	// grid menu
	temp= new Menu("Grid");
	GridMenuListener gml= new GridMenuListener();
	VIEW_GRID.addItemListener((ItemListener)gml);
	ATTRIBUTE.addActionListener(gml);
	// Each label is passed unchanged to setZoom, so the text, e.g. "150%", is the value the grid
	// receives.
	MenuItem sub= new MenuItem("50%");
	sub.addActionListener(gml);
	ZOOM.add(sub);
	sub= new MenuItem("75%");
	sub.addActionListener(gml);
	ZOOM.add(sub);
	sub= new MenuItem("100%");
	sub.addActionListener(gml);
	ZOOM.add(sub);
	sub= new MenuItem("150%");
	sub.addActionListener(gml);
	ZOOM.add(sub);
	sub= new MenuItem("200%");
	sub.addActionListener(gml);
	ZOOM.add(sub);
	temp.add(VIEW_GRID);
	temp.add(ZOOM);
	temp.addSeparator();
	temp.add(ATTRIBUTE);
	add(temp);

	// run menu: listeners
	temp= new Menu("Run");
	al= new RunMenuListener();
	// Stop and Pause start disabled; the Simulation Properties branch below reads Pause being
	// enabled as a sign that the simulation is running.
	STOP.setEnabled(false);
	PAUSE.setEnabled(false);
	RUN.addActionListener(al);
	PAUSE.addActionListener(al);
	STOP.addActionListener(al);
	STEP.addActionListener(al);
	TIME_STEP.addActionListener(al);
	SIM_PROPERTY.addActionListener(al);
	temp.add(RUN);
	temp.add(PAUSE);
	temp.add(STOP);
	temp.add(STEP);
	temp.add(TIME_STEP);
	temp.addSeparator();
	temp.add(SIM_PROPERTY);
	add(temp);
	
	temp = new Menu("Control Center");
	al = new ControlMenuListener();
	CONTROL_CENTER.addActionListener(al);
	temp.add(CONTROL_CENTER);
	add(temp);

	// add the VHDL menu
	temp = new Menu("VHDL");
	al = new VHDLMenuListener();
	VHDL.addActionListener(al);
	temp.add(VHDL);
	add(temp);

	// add the Setting menu
	temp = new Menu("Settings");
	ItemListener il = new SettingsMenuListener();
	RANDOM.addItemListener(il);
	temp.add(RANDOM);
	add(temp);
	
	temp= new Menu("About");
	al= new HelpMenuListener();
	ABOUT.addActionListener(al);
	temp.add(ABOUT);
	add(temp);
    }

    
    // listener for file menu options
    private class FileMenuListener implements ActionListener{
	public void actionPerformed(ActionEvent e){
	    // Only the menu items registered in the constructor reach here, so the cast holds; an
	    // unmatched source does nothing.
	    MenuItem source= (MenuItem) e.getSource();
	    if (source == NEW)
		NorthPanel.STORE_SHORTCUT.createNew();
	    else if (source == OPEN)
		NorthPanel.STORE_SHORTCUT.load();
	    else if (source == SAVE)
		NorthPanel.STORE_SHORTCUT.save();
	    else if (source == SAVE_AS)
		NorthPanel.STORE_SHORTCUT.saveAs();
	    else if (source == EXIT)
		MainWindow.MAIN_WINDOW.exit();
	}
    }

    // listener for edit menu actions
    private class EditMenuListener implements ActionListener{
	public void actionPerformed(ActionEvent e){
	    MenuItem source= (MenuItem) e.getSource();
	    if (source == DELETE)
		NorthPanel.EDIT_SHORTCUT.deleteSelected();
	    else if (source == ROTATE_LEFT)
		NorthPanel.EDIT_SHORTCUT.rotateLeft();
	    else if (source == ROTATE_RIGHT)
		NorthPanel.EDIT_SHORTCUT.rotateRight();
	    else if (source == FLIP_HORIZONTAL)
		NorthPanel.EDIT_SHORTCUT.flipHorizontal();
	    else if (source == FLIP_VERTICAL)
		NorthPanel.EDIT_SHORTCUT.flipVertical();
	    else if (source == PROPERTY)
		NorthPanel.EDIT_SHORTCUT.showProperties();
	}
    }

    /**
     * Dispatches on the label, not the item, because the four angle items are not kept in fields.
     */
    private class AnglesMenuListener implements ActionListener{
	public void actionPerformed(ActionEvent e){
	    MenuItem source= (MenuItem) e.getSource();
	    if (source.getLabel().equals("0"))
		NorthPanel.EDIT_SHORTCUT.rotateTo(0);
	    else if (source.getLabel().equals("90"))
		NorthPanel.EDIT_SHORTCUT.rotateTo(90);
	    else if (source.getLabel().equals("180"))
		NorthPanel.EDIT_SHORTCUT.rotateTo(180);
	    else if (source.getLabel().equals("270"))
		NorthPanel.EDIT_SHORTCUT.rotateTo(270);
	}
    }

    // inner class to handle the run controls
    private class RunMenuListener implements ActionListener{
	/**
	 * Built once with the listener and reused on every open.
	 */
	private SimulationProperties simDialog= new SimulationProperties();
	public void actionPerformed(ActionEvent e){
	    MenuItem source= (MenuItem) e.getSource();
	    if (source == RUN)
		NorthPanel.RUN_SHORTCUT.play();
	    else if (source == PAUSE)
		NorthPanel.RUN_SHORTCUT.pause();
	    else if (source == STOP)
		NorthPanel.RUN_SHORTCUT.stop();
	    else if (source == STEP)
		NorthPanel.RUN_SHORTCUT.singleStep();
	    else if (source == TIME_STEP)
		NorthPanel.RUN_SHORTCUT.timeStep();
	    else if (source == SIM_PROPERTY){
		// A running simulation is paused before the properties dialog is shown.
		if (PAUSE.isEnabled())
		    NorthPanel.RUN_SHORTCUT.pause();
		simDialog.setVisible(true);
	    }
	}
    }

    // inner class to adapt the grid menu
    private class GridMenuListener implements ActionListener, ItemListener{
	private GridAttributes gridDialog;

	private GridMenuListener(){
	    gridDialog= new GridAttributes();
	}

	public void actionPerformed(ActionEvent e){
	    MenuItem source= (MenuItem) e.getSource();
	    // Any source other than Attributes is taken to be a zoom item.
	    if (source == ATTRIBUTE)
		gridDialog.setVisible(true);
	    else
		NorthPanel.GRID_SHORTCUT.setZoom(source.getLabel());
	}
	
	public void itemStateChanged(ItemEvent e){
	    // Reads the checkbox itself rather than the event; VIEW_GRID is the only item registered
	    // here.
	    NorthPanel.GRID_SHORTCUT.setGridVisibility(VIEW_GRID.getState());
	}
    }
	
    // for controlling the control center
    private class ControlMenuListener implements ActionListener{
    	private ControlCenter control;
	public void actionPerformed(ActionEvent e)
	    {	MenuItem source = (MenuItem) e.getSource();
	    	if(source == CONTROL_CENTER)
	    	{	control = new ControlCenter();
	    		control.setVisible(true);
	    	}
	    }
    }
    
    private class VHDLMenuListener implements ActionListener{
    	private VHDLExporter exporter;
    	public void actionPerformed(ActionEvent e)
    	{
    		MenuItem source = (MenuItem) e.getSource();
    		if(source == VHDL)
    		{	exporter = new VHDLExporter();
    			// a selected component's pins are off the grid until it drops, so it is dropped
    			// before the export builds the circuit, as a run does
    			WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
    			try 
    			{	exporter.Export();
    			} catch (IOException e1) 
    			{	e1.printStackTrace();
    			}
    		}
    	}
    }
    
    // for about menu options
    private class HelpMenuListener implements ActionListener{
	private AboutWindow aboutDialog;
	
	/**
	 * The About dialog is built once, when the menu bar is constructed, and only shown on each
	 * click.
	 */
	private HelpMenuListener(){
	    // construct the about dialog
	    this.aboutDialog= new AboutWindow();
	}
	
	public void actionPerformed(ActionEvent e){
	    aboutDialog.setVisible(true);
	}
    }
    
    // for switching the random option from settings 
    private class SettingsMenuListener implements ItemListener{
	public void itemStateChanged(ItemEvent e){
		// The event's new state is not read; the call is made on every change, whether the box was
		// checked or cleared.
		Random.changeRandom();
	    }
    }
}
