package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

/**
 * Wrapper class handles simulation fonctions and editing functions and
 * basic wrapper functions that will be inherited by all objects that
 * will be displayed in grid space.
 */
public abstract class Wrapper extends Container implements CreationModule, StorageModule, PopupModule {

	/**
	 * Font used when wrapper need to display labels etc.
	 */
	public static String FONT_NAME = "TimesRoman";

	/** Position in grid */
	protected Point gridLocation;

	/** Size in grid */
	protected Dimension gridSize;

	/**
	 * Creates new wrapper. Point and dimension will be both set to (0,0).
	 * This will place the wrapper to the top left hand corner of the grid
	 */
	public Wrapper() {
		// Fields are created before initializeGridSize runs, because that subclass hook is
		// expected to call setGridSize, which writes into gridSize.
		gridLocation = new Point(0, 0);
		gridSize = new Dimension();
		// This runs before any subclass field initialisers, so the override must not rely on its
		// own class's fields being set yet.
		initializeGridSize();
	}

	/**
	 * sets grid size
	 * @param gridWidth int new grid width
	 * @param gridHeight int new grid height
	 */
	public void setGridSize(int gridWidth, int gridHeight) {
		// The grid size is stored in cells and the pixel size is derived from the active grid gap,
		// so a gap of 10 and a 3x2 size give 30x20 pixels.
		gridSize.width = gridWidth;
		gridSize.height = gridHeight;

		// The gap is read at call time, so after a zoom the pixel size stays stale until
		// setGridSize or scale runs again.
		int size = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		setSize(size * gridSize.width, size * gridSize.height);
	}

	/**
	 * sets grid size
	 * @param gridSize Dimension new grid size
	 */
	public void setGridSize(Dimension gridSize) {
		setGridSize(gridSize.width, gridSize.height);
	}

	/**
	 * @return current grid size
	 */
	public Dimension getGridSize() {
		// The live Dimension is returned, so a caller that changes it alters the grid size without
		// resizing the component.
		return gridSize;
	}

	/**
	 * @return current rectangular area that the object is occupying in the grid
	 */
	public Rectangle getGridBounds() {
		// A new Rectangle is built on every call, so changing it has no effect on this wrapper.
		return new Rectangle(gridLocation, gridSize);
	}

	/**
	 * @return current point position of the wrapper
	 */
	public Point getGridLocation() {
		// The live Point is returned; changing it moves the grid position but not the on-screen
		// location.
		return gridLocation;
	}

	/**
	 * sets new grid location and displace the component on the grid
	 * @param x int new location on x-axis
	 * @param y int new location on y-axis
	 */
	public void setGridLocation(int x, int y) {

		gridLocation.x = x;
		gridLocation.y = y;
		int size = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// The pixel location is the grid cell times the gap, so cell (4,5) at a gap of 10 is
		// placed at (40,50).
		setLocation(x * size, y * size);

	}

	/**
	 * sets new grid location and displace the component on the grid
	 * @param p Point new location
	 */
	public void setGridLocation(Point p) {
		setGridLocation(p.x, p.y);
	}

	/**
	 * updating component then just paints onto the graphics
	 */
	public void update(Graphics g) {
		// Overriding update to paint directly skips the AWT background clear that the default
		// update does first.
		paint(g);
	}

	/**
	 * called from inherited class, to let the grid know the size this
	 * component would like to be
	 */
	public Dimension getPreferredSize() {
		// The preferred size is whatever setGridSize last applied, so layout managers keep the
		// grid-derived pixel size.
		return getSize();
	}

	/**
	 * called to initialize the component with an appropriate size.
	 * Will be called by the @link #Wrapper Wrapper() constructor
	 */
	protected abstract void initializeGridSize();

	/**
	 * changes the colour to the new colour
	 */
	public abstract void changeColor(Color newColour);

	/**
	 * scales (zoom in/out) the wrapper
	 */
	public abstract void scale();

	/**
	 * called when the item is just dragged so that the item can
	 * show that it can be droped.
	 * @return true if the item can be droped at its current location
	 */
	public abstract boolean canDrop();

	/**
	 * called when item is dropped.
	 * Either puts back or put into the grid
	 */
	public abstract void droped();

	/**
	 * called when the item is just selected in the grid
	 */
	public abstract void selected();

	/**
	 * Called after everything is dropped and this component has been
	 * chosen to be part of the selection list
	 * <p>
	 * Called so that the inherited wrapper can decide if it should remain
	 * in the list or be ignored.
	 */
	public abstract void checkAfterSelected();

	/**
	 * Return true if junctions can be dropped on this location
	 * i.e. containing correct number of nodes etc.
	 * <p>Want to do different things for different components..
	 * @param gridPosition Point location in the grid
	 * @param nodes int number of nodes the junction carries
	 * @return true if this location can take junctions
	 */
	public static boolean canDropJuncion(Point gridPosition, int nodes) {
		// The row and column 0 and the last row and column are excluded, so junctions may only go
		// on interior cells.
		boolean result = (gridPosition.x > 0) && (gridPosition.y > 0);
		result = result && (gridPosition.x < CentralPanel.ACTIVE_GRID.getGridSize().width);
		result = result && (gridPosition.y < CentralPanel.ACTIVE_GRID.getGridSize().height);

		// An empty cell, or a component that is neither a wire nor a junction, leaves the bounds
		// result as the answer.
		if (result) {
			// first get component at this location
			Component comp = CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition));
			// then it depends on what type of component is present
			if (comp instanceof Wire) {
				// if there is wire
				Wire w = (Wire) comp;
				// then chec numere of nodes
				result = w.getNumberOfNodes() == nodes;
				// if true ..
				if (result) {
					// then check the wire crossing in the other orientation
					if (w.isHorizontal()) {
						// Where wires cross, both directions must carry the same node count; a
						// missing crossing wire does not block the drop.
						w = Wire.getOverlapedVerticalWire(gridPosition);
						if (w != null) {
							result = w.getNumberOfNodes() == nodes;
						}
					}
					else {
						w = Wire.getOverlapedHorizontalWire(gridPosition);
						if (w != null) {
							result = w.getNumberOfNodes() == nodes;
						}
					}
				}

			} // then if there is junction
			else if (comp instanceof Junction) {
				// check numbers
				result = ((Junction) comp).getNumberOfNodes() == nodes;
			}
		}
		// True only when the position is inside the bounds and every wire or junction at that
		// point matches the node count.
		return result;
	}

	public static boolean canDropJuncion(int gridX, int gridY, int nodes) {
		return canDropJuncion(new Point(gridX, gridY), nodes);
	}

	/**
	 * adds a node on the junction at the grid location
	 * @param gridPosition Point location in the grid
	 * @param nodes int number of nodes the junction carries
	 * @return the junction holding the new pin
	 */
	protected static Junction setPinAt(Point gridPosition, int nodes) {
		// get components at location
		Wrapper w = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition));

		// init result variable
		Junction result;

		// if component is a junction
		if (w instanceof Junction) {
			// add a pin over there
			result = (Junction) w;
			// A junction already there gains a pin and is then reconfigured for the new pin count.
			result.addPin();
			result.configure();
		}
		// if component is wire then
		else if (w instanceof Wire) {
			// create a new junction
			result = new Junction(nodes);
			// add a pin
			result.addPin();
			// The location is set before the drop so that the drop logic sees the intended grid
			// position.
			result.setGridLocation(gridPosition);
			// A junction dropped on a wire is passed that wire so it can attach there.
			result.dropedOnWire((Wire) w);
		}
		else {
			// This branch also catches an empty cell; the cast above assumes any component found
			// is a Wrapper.
			result = new Junction(nodes);
			result.addPin();
			result.setGridLocation(gridPosition);
			result.droped();
		}

		return result;
	}

	public static Junction setPinAt(int gridX, int gridY, int nodes) {
		return setPinAt(new Point(gridX, gridY), nodes);
	}

	/**
	 * checks the junction against all other junctions with the same position
	 * and remove item if appropriate
	 */
	public static void checkPin(Junction pin) {
		// Pins that are no longer in the active grid are not checked.
		if (CentralPanel.ACTIVE_GRID.isAncestorOf(pin)) {
			pin.check();
		}
	}

	/**
	 * character used to separate paramaters
	 */
	public static char SEPARATOR = '|';

	public String getParameters() {
		String result;
		// basic parameters of grid size and grid location
		result = Integer.toString(gridSize.width) + SEPARATOR + Integer.toString(gridSize.height) + SEPARATOR;
		result += Integer.toString(gridLocation.x) + SEPARATOR + Integer.toString(gridLocation.y) + SEPARATOR;
		// get specific parameters from inherited objects
		result += getSpecificParameters();

		return result;
	}

	public int getNumberOfBasicParameters() {
		// This count must match the four fields written by getParameters.
		return 4;
	}

	public void initialiseWrapper(String[] basicParameters, String[] specificParameters) throws SimException {
		// Any other count is rejected before anything is applied.
		if (basicParameters.length == getNumberOfBasicParameters()) {
			try {
				// The size is applied before the location and both before loadWrapper, so subclass
				// loading sees the restored geometry.
				setGridSize(Integer.valueOf(basicParameters[0]).intValue(), Integer.valueOf(basicParameters[1]).intValue());
				setGridLocation(Integer.valueOf(basicParameters[2]).intValue(), Integer.valueOf(basicParameters[3]).intValue());
				loadWrapper(specificParameters);
			}
			catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		}
		else throw new SimException("incorrect number of parameters");
	}

	// rotate/flip information ********************************************************************
	// First, details to be implemented by the component:

	/**
	 * Can the component be rotated? If this returns false, the other
	 * rotation methods do not need to be implemented.
	 * @return if true, the rotate methods will be called, if false they won't.
	 */
	public abstract boolean canRotate();

	/**
	 * Can the component be flipped? If this returns false, the other
	 * flip methods do not need to be implemented.
	 * @return if true, the filp methods will be called, if false they won't.
	 */
	public abstract boolean canFlip();

	/**
	 * Flip the component horizontally. Only called if <code>canFlip</code> returns true.
	 */
	public abstract void flipHorizontal();

	/**
	 * Flip the component vertically. Only called if <code>canFlip</code> returns true.
	 */
	public abstract void flipVertical();

	/**
	 * Set the component to lay at <code>angle</code> degrees. Only called if <code>canRotate</code>
	 * returns true.
	 * @param angle the new angle, a multiple of 90.
	 */
	public abstract void setAngle(int angle);

	/**
	 * Draw the component as flipped or not. This is only called to 'undo' a flip, not to force the
	 * wrapper to be in a flipped state. Only called if <code>canFlip</code> returns true.
	 * @param yes if true, the wrapper is to be drawn flipped, otherwise it is drawn normally.
	 */
	public abstract void setFlipped(boolean yes);

	/**
	 * Restore the component to the previous state, used by undo. Typically this simply calls
	 * set setAngle and setFlipped to their respactive values, but the wrapper may have to
	 * do some internl bookkeeping to properly redisplay itself.
	 */
	public abstract void restoreAngleFlipped(int angle, boolean yes);

	// Implementation of editing actions.
	/**Rotate the component to the left. Only called if <code>canRotate</code> return <code>true</code>.*/
	public abstract void rotateLeft();

	/**Rotate the component to the right. Only called if <code>canRotate</code> return <code>true</code>.*/
	public abstract void rotateRight();

	/** Rotation angle. */
	protected int angle = 0;

	/** Flip status. */
	protected boolean isFlipped = false;

	/** Get the current rotation angle. */
	public int getAngle() {
		return angle;
	}

	/** Determine if the object is currently flipped. */
	public boolean isFlipped() {
		return isFlipped;
	}

	// end of rotate and flip. ********************************************************************
	
	// The following implement PopUpModule (no default properties).
	
	public boolean hasProperties() { return false; }
	
	/**
	 * Returns null because hasProperties is false by default.
	 */
	public Component getPropertyWindow() { return null; }
	
	public void respondToChanges(Component property) { }

	public int getNumberOfMenuItems() {	return 0; }
	
   	public String getMenuItemName(int index) { return null; }
	
	public void respondToMenuItem(String itemName) { }
	
	public void restoreOriginalProperties() { }

}
