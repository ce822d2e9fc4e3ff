package sim;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Mouse handling of the add mode: while a component button is active, a green prototype of its
 * structure follows the mouse on the active grid, and a click drops a copy of it at that place
 * when the place allows it.
 */
public class AddListener extends MouseAdapter implements MouseMotionListener
{
	/**
	 * the structure of the active component button, null outside add mode
	 */
	private CreationModule structure;

	/**
	 * the module that follows the mouse, null outside add mode
	 */
	private Wrapper prototype;

	public AddListener()
	{
		structure = null;
		prototype = null;
	}

	/**
	 * makes a new prototype for the given structure; the old prototype must already be off the grid
	 */
	public void setStructure(CreationModule structure)
	{
		this.structure = structure;
		prototype = structure.createWrapper();
		prototype.changeColor(Color.green);
	}

	public Wrapper getPrototype()
	{
		return prototype;
	}

	/**
	 * Afterwards the mouse methods must not run until setStructure is called again, since they use
	 * prototype without a null check.
	 */
	public void resetStructure()
	{
		structure = null;
		prototype = null;
	}

	/**
	 * moves the prototype to the grid point under the mouse, putting it on the grid first if it is
	 * not there
	 */
	public void mouseMoved(MouseEvent event)
	{
		Point location = CentralPanel.ACTIVE_GRID.convertToGrid(event.getPoint());
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(prototype))
			CentralPanel.ACTIVE_GRID.moveToFree(prototype, location);
		else
		{
			// The prototype is not part of the circuit, so showing it leaves the modified flag as
			// it was.
			boolean modified = CentralPanel.ACTIVE_GRID.isModified();
			// The location is set before the prototype is added, so it appears under the mouse and
			// not at its old place.
			prototype.setGridLocation(location);
			CentralPanel.ACTIVE_GRID.addModule(prototype);
			if (!modified)
				CentralPanel.ACTIVE_GRID.setUnMod();
		}
	}

	public void mouseDragged(MouseEvent event)
	{
		// A drag only moves the prototype; nothing is dropped until the button is pressed.
		mouseMoved(event);
	}

	/**
	 * drops a copy of the prototype where it stands, or tells in the status box that it can not
	 */
	public void mousePressed(MouseEvent event)
	{
		// The prototype is first brought to the pressed point, so canDrop tests that place.
		mouseMoved(event);
		if (prototype.canDrop())
		{
			// The copy gets a Point of its own, so later moves of the prototype leave the copy
			// where it was dropped.
			Wrapper copy = structure.createWrapper(new Point(prototype.getGridLocation()));
			// The prototype leaves the grid so that only the copy is drawn; the next move brings it
			// back.
			CentralPanel.ACTIVE_GRID.removeModule(prototype);
			CentralPanel.ACTIVE_GRID.addModule(copy);
			copy.droped();
			copy.setVisible(true);
			CentralPanel.ACTIVE_GRID.paintComponent(copy);
			// Clears an earlier "can not drop here".
			SouthPanel.STATUS_BOX.resetComment();
		}
		else
			SouthPanel.STATUS_BOX.setComment("can not drop here");
	}

	/**
	 * takes the prototype off the grid when the mouse leaves it
	 */
	public void mouseExited(MouseEvent event)
	{
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(prototype))
			CentralPanel.ACTIVE_GRID.removeModule(prototype);
	}
}
