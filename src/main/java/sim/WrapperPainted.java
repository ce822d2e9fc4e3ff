package sim;

import java.awt.Color;

/**
 * Base of every item drawn on the grid. It holds the drawing colour and gives the
 * plain defaults of a component that does not rotate or flip and is not exported.
 */
public abstract class WrapperPainted extends Wrapper {

	/** Colour used to fill the inside of components. */
	public static Color BACKGROUND = Color.white;

	/** Colour the component is drawn with. */
	protected Color brush = Color.black;

	/**
	 * Only sets the colour; it shows at the next paint.
	 */
	public void changeColor(Color newColour) {
		brush = newColour;
	}

	/**
	 * The size in pixels follows the grid gap, so only the drawing changes on zoom.
	 */
	public void scale() {
	}

	/**
	 * @return a new component with the same parameters, location and orientation
	 */
	protected abstract Wrapper getCopy();

	/**
	 * These defaults report no rotation or flip, and the operations below do nothing, so callers
	 * check canRotate and canFlip first.
	 */
	public boolean canRotate() {
		return false;
	}

	public boolean canFlip() {
		return false;
	}

	public void flipHorizontal() {
	}

	public void flipVertical() {
	}

	public void setAngle(int angle) {
	}

	public void setFlipped(boolean yes) {
	}

	public void restoreAngleFlipped(int angle, boolean yes) {
	}

	public void rotateLeft() {
	}

	public void rotateRight() {
	}

	/**
	 * Writes the VHDL entity of this component into the files of the export folder.
	 * A component that has no entity writes nothing.
	 */
	public void writeVHDLEntity(String path) {
	}

	/**
	 * null goes with the default writeVHDLEntity, which writes nothing.
	 */
	public String getVHDLName() {
		return null;
	}
}
