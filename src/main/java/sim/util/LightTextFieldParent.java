package sim.util;

/**
 * The component that holds a LightTextField and paints it.
 */
public interface LightTextFieldParent
{
	/**
	 * The text was entered (Enter, or the field lost the focus after an edit); the parent takes
	 * it or puts its own text back with setText.
	 */
	public void respondToString(String s);

	/**
	 * The text changed while typing; the parent repaints the field.
	 */
	public void respondToChanges();

	/**
	 * Escape was pressed; the parent puts its own text back.
	 */
	public void escape();
}
