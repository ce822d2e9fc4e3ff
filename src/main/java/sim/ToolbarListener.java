/*
 * Switches the central grid between edit mode and an insert mode for each toolbar button, and
 * gives the toolbar buttons their press, drag and release behaviour. currentActive records which
 * button's mode is in force, and editButton stands for edit mode. A Wire structure is handled by
 * wireHandler and any other structure by addHandler. Each switch removes the old handler's preview
 * module and listeners from CentralPanel.ACTIVE_GRID before attaching the new one.
 * initialiseListeners attaches the edit handler, and removeListeners takes the grid back to having
 * no handler attached.
 */
package sim;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.lib.wires.Wire;
import sim.util.SimButton;
import sim.util.SimButtonListener;

// This class handles the mouse listening for the toolbar. This mouse handling is
// part of the central panel controls. e.g. switching between edit and add mode.
// It uses methods such as mousePressed, mouseClicked etc. to react to the mouse
// actions. There are also other combined actions, such as removing listeners
// and requestFocus controls.

// The handler in this class controls the buttons circulatory events, such as
// arming, activating etc. It also configures the basic toolbar listener methods,
// such as mouse clicked which will handle the corresponding clicks
public class ToolbarListener extends SimButtonListener{
    private boolean buttonUpOnLastMouseDown;
    /**
     * Starts as editButton, so a new instance assumes edit mode even though the edit listeners are
     * only attached by initialiseListeners.
     */
    private ModuleButton currentActive;
    private AddListener addHandler;
    private WireAddListener wireHandler;
    private EditListener editHandler;
    private ModuleButton editButton= new ModuleButton("sim/images/EditIcon.gif",
						"Select Components");

    public ToolbarListener(){
	currentActive= editButton;
	addHandler= new AddListener();
	wireHandler= new WireAddListener();
	editHandler= new EditListener();
	buttonUpOnLastMouseDown= true;
    }

    public EditListener getEditHandler(){
	return editHandler;
    }

    // returns to edit mode and removes the edit controls from the active grid.
    public void removeListeners(){
	// Leaving an insert mode first detaches the add or wire handler and its preview, so after the
	// edit listeners go the grid has none of the three handlers.
	if (currentActive != editButton)
	    switchToEditMode();
	editHandler.deselect(true);
	CentralPanel.ACTIVE_GRID.removeMouseListener(editHandler);
	CentralPanel.ACTIVE_GRID.removeMouseMotionListener(editHandler);
	CentralPanel.ACTIVE_GRID.removeKeyListener(editHandler);
    }

    // attaches the edit controls to the active grid.
    public void initialiseListeners(){
	CentralPanel.ACTIVE_GRID.addMouseListener(editHandler);
	CentralPanel.ACTIVE_GRID.addMouseMotionListener(editHandler);
	CentralPanel.ACTIVE_GRID.addKeyListener(editHandler);
	SouthPanel.STATUS_BOX.setTitle("Edit mode",
				       false);
    }
	
    public ModuleButton getEditButton(){
	return editButton;
    }

    public ModuleButton getCurrnetActive(){
	return currentActive;
    }

    public void actionPerformed(ActionEvent e){
	ModuleButton source= (ModuleButton)e.getSource();
	// Clicking the button that is already active does nothing; otherwise the three cases are edit
	// to insert, insert to another insert, and insert back to edit.
	if (source != currentActive){
	    if (currentActive == editButton)
		switchToAddMode(source);
	    else if (source != editButton)
		changeStructure(source);
	    else
		switchToEditMode();
	}
    }
	
    // auxiliary methods for action performance
    public void changeStructure(ModuleButton source){
	// When both buttons insert wires, or both insert other modules, the same handler stays
	// attached and only its preview and structure change. Otherwise the handlers swap. For
	// example, going from the wire button to a non-wire button finds addHandler.getPrototype()
	// null, so the wire preview is removed and wireHandler is detached and reset before addHandler
	// is attached.
	currentActive.paintRaised();
	CreationModule structure= source.getStructure();
	if (structure instanceof Wire){
	    if (wireHandler.getStructure() != null){
		// The preview is only removed if it is still a child of the grid, so a preview that was
		// never placed there is skipped.
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.
							    getPrototype()))
		    CentralPanel.ACTIVE_GRID.removeModule(wireHandler.getPrototype());
		wireHandler.setStructure(structure);
	    }else{
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.
							    getPrototype()))
		    CentralPanel.ACTIVE_GRID.removeModule(addHandler.
							      getPrototype());
		CentralPanel.ACTIVE_GRID.removeMouseListener(addHandler);
		CentralPanel.ACTIVE_GRID.removeMouseMotionListener(addHandler);
		addHandler.resetStructure();
		wireHandler.setStructure(structure);
		CentralPanel.ACTIVE_GRID.addMouseListener(wireHandler);
		CentralPanel.ACTIVE_GRID.addMouseMotionListener(wireHandler);
	    }
	}else{
	    if (addHandler.getPrototype() != null){
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.
							    getPrototype()))
		    CentralPanel.ACTIVE_GRID.removeModule(addHandler.
							      getPrototype());
		addHandler.setStructure(structure);
	    }else{
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.
							    getPrototype()))
		    CentralPanel.ACTIVE_GRID.removeModule(wireHandler.getPrototype());
		CentralPanel.ACTIVE_GRID.removeMouseListener(wireHandler);
		CentralPanel.ACTIVE_GRID.removeMouseMotionListener(wireHandler);
		wireHandler.resetStructure();
		addHandler.setStructure(structure);
		CentralPanel.ACTIVE_GRID.addMouseListener(addHandler);
		CentralPanel.ACTIVE_GRID.addMouseMotionListener(addHandler);
	    }
	}
	currentActive= source;
	// The status text becomes "Insert " followed by the structure's bubble help.
	SouthPanel.STATUS_BOX.setTitle(new StringBuilder("Insert ").
				       append(structure.getBubbleHelp()).
				       toString());
    }

    public void switchToAddMode(ModuleButton source){
	currentActive.paintRaised();
	// Drops any selection before the edit handler is detached, so no component is left selected
	// while inserting.
	editHandler.deselect(true);
	CentralPanel.ACTIVE_GRID.removeMouseListener(editHandler);
	CentralPanel.ACTIVE_GRID.removeMouseMotionListener(editHandler);
	CentralPanel.ACTIVE_GRID.removeKeyListener(editHandler);
	CreationModule structure= source.getStructure();
	if (structure instanceof Wire){
	    wireHandler.setStructure(structure);
	    CentralPanel.ACTIVE_GRID.addMouseListener(wireHandler);
	    CentralPanel.ACTIVE_GRID.addMouseMotionListener(wireHandler);
	}else{
	    addHandler.setStructure(structure);
	    CentralPanel.ACTIVE_GRID.addMouseListener(addHandler);
	    CentralPanel.ACTIVE_GRID.addMouseMotionListener(addHandler);
	}
	currentActive= source;
	SouthPanel.STATUS_BOX.setTitle(new StringBuilder("Insert ").
				       append(structure.getBubbleHelp()).
				       toString());
    }

    public void switchToEditMode(){
	currentActive.paintRaised();
	editButton.paintInset();
	// A non-null add prototype means a non-wire insert mode is active; in every other case the
	// wire handler is treated as the active one.
	if (addHandler.getPrototype() != null){
	    if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.getPrototype()))
		CentralPanel.ACTIVE_GRID.removeModule(addHandler.getPrototype());
	    CentralPanel.ACTIVE_GRID.removeMouseListener(addHandler);
	    CentralPanel.ACTIVE_GRID.removeMouseMotionListener(addHandler);
	    addHandler.resetStructure();
	}else{
	    if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.getPrototype()))
		CentralPanel.ACTIVE_GRID.removeModule(wireHandler.getPrototype());
	    CentralPanel.ACTIVE_GRID.removeMouseListener(wireHandler);
	    CentralPanel.ACTIVE_GRID.removeMouseMotionListener(wireHandler);
	    wireHandler.resetStructure();
	}
	currentActive= editButton;
	CentralPanel.ACTIVE_GRID.addMouseListener(editHandler);
	CentralPanel.ACTIVE_GRID.addMouseMotionListener(editHandler);
	CentralPanel.ACTIVE_GRID.addKeyListener(editHandler);
	// Gives the grid keyboard focus so the edit handler's key listener receives keys.
	CentralPanel.ACTIVE_GRID.requestFocus();
	SouthPanel.STATUS_BOX.setTitle("Edit mode");
    }

    // fires the button's action and disarms it.
    public void activate(SimButton ib){
	ib.processActionEvent();
	ib.setArmed(false);
    }
	     
    public void arm(SimButton ib){
	ib.setArmed(true);
    }
	     
    public void disarm(SimButton ib){
	ib.setArmed(false);
    }

    // Mouse listening for the toolbar buttons.
    public void mousePressed(MouseEvent event){
	SimButton ib= (SimButton)event.getSource();
	// Only an enabled, raised button reacts to a press, so the inset (active) button ignores
	// presses.
	if (ib.isEnabled() && ib.isRaised()){
	    ib.paintInset();
	    buttonUpOnLastMouseDown= ib.isRaised();
	    arm(ib);
	}
    }

    public void mouseClicked(MouseEvent event){
	SimButton ib= (SimButton)event.getSource();
	if (ib.isEnabled() && ib.isArmed())
	    activate(ib);
    }
	     
    public void mouseReleased(MouseEvent event){
	SimButton ib= (SimButton)event.getSource();
	Point pt= event.getPoint();
	// A release inside the button counts as a click. Because activate disarms the button, a click
	// event that AWT delivers after this release finds it unarmed and fires nothing more.
	if (ib.contains(pt.x, pt.y))
	    mouseClicked(event);
    }

    public void mouseDragged(MouseEvent event){
	SimButton ib= (SimButton)event.getSource();
	// While the pointer is dragged with the button armed, one look is shown inside its bounds and
	// the other outside, chosen by buttonUpOnLastMouseDown. The button is only repainted when its
	// current look differs from the one wanted.
	if (ib.isEnabled() && ib.isArmed()){
	    Point loc= event.getPoint();
	    if (ib.contains(loc.x, loc.y)){
		if (buttonUpOnLastMouseDown){
		    if(!ib.isRaised())
			ib.paintRaised();
		}else if (ib.isRaised())
		    ib.paintInset();
	    }else	if (buttonUpOnLastMouseDown){
		if (ib.isRaised())
		    ib.paintInset();
	    }else if (!ib.isRaised())
		ib.paintRaised();
	}
    }
}
