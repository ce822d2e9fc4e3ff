package sim;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sim.lib.wires.Wire;

/**
 * Mouse handling of the wire mode: a wire of the active wire button is drawn by dragging from one
 * grid point to another. It runs horizontally or vertically, whichever way the mouse went further,
 * and on release it is dropped, which joins it to pins and other wires through junctions.
 */
public class WireAddListener extends MouseAdapter implements MouseMotionListener
{
	/**
	 * the structure of the active wire button, null outside wire mode
	 */
	private CreationModule structure;

	/**
	 * the wire being drawn, null when no drag is going on
	 */
	private Wire prototype;

	/**
	 * the grid point where the drag started
	 */
	private Point start;

	/**
	 * Starts outside wire mode, with no structure and no drag.
	 */
	public WireAddListener()
	{
		structure = null;
		prototype = null;
		start = new Point();
	}

	/**
	 * a new wire is made from the structure at each press, so a fat wire takes the bus size of
	 * that moment
	 */
	public void setStructure(CreationModule structure)
	{
		this.structure = structure;
		// Any wire being drawn is forgotten by the listener.
		prototype = null;
	}

	public CreationModule getStructure()
	{
		return structure;
	}

	public Wrapper getPrototype()
	{
		return prototype;
	}

	public void resetStructure()
	{
		structure = null;
		prototype = null;
	}

	/**
	 * the grid point nearest to a point in pixels
	 */
	private Point nearestGridPoint(Point p)
	{
		// The half-gap offset puts the cut between two grid points midway between them.
		int half = CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
		return CentralPanel.ACTIVE_GRID.convertToGrid(p.x + half, p.y + half);
	}

	public void mousePressed(MouseEvent event)
	{
		start = nearestGridPoint(event.getPoint());
		// A new wire for each press. The cast needs the structure to make a Wire.
		prototype = (Wire) structure.createWrapper();
		// Green marks the wire while it is being drawn.
		prototype.changeColor(Color.green);
		prototype.setGridLocation(start);
	}

	/**
	 * stretches the wire from the start point to the grid point under the mouse; a wire of no
	 * length is kept off the grid
	 */
	public void mouseDragged(MouseEvent event)
	{
		if (prototype == null)
			return;
		Point end = nearestGridPoint(event.getPoint());
		int dx = end.x - start.x;
		int dy = end.y - start.y;
		Point location;
		int width, height;
		// The longer axis wins and a tie goes horizontal. e.g. dx = 3, dy = -2 gives a horizontal
		// wire of width 3 on the start row.
		if (Math.abs(dx) >= Math.abs(dy))
		{
			// The location is the smaller end, so width and height are never negative.
			location = new Point(Math.min(start.x, end.x), start.y);
			width = Math.abs(dx);
			height = 0;
		}
		else
		{
			location = new Point(start.x, Math.min(start.y, end.y));
			width = 0;
			height = Math.abs(dy);
		}

		if (CentralPanel.ACTIVE_GRID.isAncestorOf(prototype))
		{
			// A wire of no length leaves the grid but the prototype is kept, so dragging out again
			// adds it back through the branch below.
			if (width + height == 0)
				CentralPanel.ACTIVE_GRID.removeModule(prototype);
			else if (!location.equals(prototype.getGridLocation()) || (width != prototype.getGridSize().width)
					|| (height != prototype.getGridSize().height))
			{
				// The old and new places are blitted together, as Grid.moveToFree does.
				Rectangle clip = prototype.getBounds();
				// Erased before it moves so the old place is cleared; clip holds the old bounds
				// for the blit.
				CentralPanel.ACTIVE_GRID.eraseComponent(prototype, false);
				prototype.setGridLocation(location);
				prototype.setGridSize(width, height);
				CentralPanel.ACTIVE_GRID.paintComponent(prototype, false);
				CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(clip.union(prototype.getBounds()));
			}
		}
		else if (width + height != 0)
		{
			// The wire is not part of the circuit until it is dropped, so showing it leaves the
			// modified flag as it was.
			boolean modified = CentralPanel.ACTIVE_GRID.isModified();
			prototype.setGridLocation(location);
			prototype.setGridSize(width, height);
			CentralPanel.ACTIVE_GRID.addModule(prototype);
			if (!modified)
				CentralPanel.ACTIVE_GRID.setUnMod();
		}
	}

	/**
	 * drops the drawn wire, or takes it away and tells in the status box that it can not be dropped
	 */
	public void mouseReleased(MouseEvent event)
	{
		// After a release with no drag, or after the wire shrank to nothing, there is nothing on
		// the grid to drop.
		if ((prototype != null) && CentralPanel.ACTIVE_GRID.isAncestorOf(prototype))
		{
			if (prototype.canDrop())
			{
				prototype.droped();
				// The drop can trim the wire or take it away when it lies over another one.
				if (CentralPanel.ACTIVE_GRID.isAncestorOf(prototype))
					CentralPanel.ACTIVE_GRID.paintComponent(prototype);
				CentralPanel.ACTIVE_GRID.setMod();
				SouthPanel.STATUS_BOX.resetComment();
			}
			else
			{
				CentralPanel.ACTIVE_GRID.removeModule(prototype);
				SouthPanel.STATUS_BOX.setComment("can not drop here");
			}
		}
		// A dropped wire belongs to the grid now, so it must not be taken away as a prototype.
		prototype = null;
	}

	/**
	 * Moves without a pressed button do nothing in wire mode.
	 */
	public void mouseMoved(MouseEvent event)
	{
	}
}
