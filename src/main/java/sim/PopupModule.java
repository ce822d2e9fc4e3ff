package sim;

import java.awt.Component;

/**
 * What the popup menu and the property dialog need from a component.
 */
public interface PopupModule {

	public boolean hasProperties();

	public Component getPropertyWindow();

	/**
	 * Receives the window that getPropertyWindow gave when the property dialog's OK is pressed.
	 */
	public void respondToChanges(Component property);

	public void restoreOriginalProperties();

	public int getNumberOfMenuItems();

	public String getMenuItemName(int index);

	public void respondToMenuItem(String itemName);
}
