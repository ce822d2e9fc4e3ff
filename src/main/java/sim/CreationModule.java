package sim;

import java.awt.Image;
import java.awt.Point;

/**
 * What a component button needs to show a component and to create new ones.
 */
public interface CreationModule {

	public Image getIcon();

	/**
	 * Gives a wrapper without a place; AddListener makes its prototype with this.
	 */
	public Wrapper createWrapper();

	public Wrapper createWrapper(Point gridPosition);

	public String getBubbleHelp();
}
