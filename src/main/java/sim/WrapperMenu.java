/*
 * Builds a single popup menu for grid items and adapts it to the current selection before each
 * use. The constructor lays out a fixed set of entries, and setUp enables or disables them. For a
 * single selected wrapper, setUp also adds that wrapper's own entries. actionPerformed sends edit
 * commands to NorthPanel.EDIT_SHORTCUT, opens the shared property dialog, or passes any other
 * label back to the selected wrapper.
 */
package sim;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu for wrapper.
 */
public class WrapperMenu extends PopupMenu implements ActionListener {

	private MenuItem delete = new MenuItem("Delete");
	private Menu angles;
	private MenuItem rotateLeft = new MenuItem("Rotate Left");
	private MenuItem rotateRight = new MenuItem("Rotate Right");
	private MenuItem flipHorizontal = new MenuItem("Flip Horizontal");
	private MenuItem flipVertical = new MenuItem("Flip Vertical");
	
	private MenuItem properties = new MenuItem("Properties");

	/**
	 * Property dialog
	 */
	public static PropertyDialog PROPERTY_DIALOG;
	/**
	 * The single selected wrapper recorded by setUp; the properties entry and the wrapper-specific
	 * entries act on it.
	 */
	private Wrapper target;

	public WrapperMenu() {
		// Each new WrapperMenu replaces the shared static dialog.
		PROPERTY_DIALOG = new PropertyDialog();
		
		angles = new Menu("Rotate to...");
		MenuItem mi = new MenuItem("0");
		mi.addActionListener(this);
		angles.add(mi);
		mi = new MenuItem("90");
		mi.addActionListener(this);
		angles.add(mi);
		mi = new MenuItem("180");
		mi.addActionListener(this);
		angles.add(mi);
		mi = new MenuItem("270");
		mi.addActionListener(this);
		angles.add(mi);

		delete.addActionListener(this);
		rotateLeft.addActionListener(this);
		rotateRight.addActionListener(this);
		flipHorizontal.addActionListener(this);
		flipVertical.addActionListener(this);
		properties.addActionListener(this);

		// The fixed layout is nine entries at indices 0 to 8, with properties last at index 8;
		// setUp relies on this count.
		add(delete);
		addSeparator();
		add(rotateRight);
		add(rotateLeft);
		add(flipVertical);
		add(flipHorizontal);
		add(angles);
		addSeparator();
		add(properties);
	}

	public void setUp(WrapperList w) {

		// remove all earlier items and add new items
		int loop = 8;
		// Extra entries sit from index 8 onward, ahead of properties, so removing index 8 while
		// more than nine remain drops them one by one and leaves properties back at 8.
		while (getItemCount() > 9) {
			remove(loop);
		}

		if (w.getSize() == 1) {

			target = w.getItemAt(0);

			// rotate / flip sure is ok
			rotateLeft.setEnabled(target.canRotate());
			rotateRight.setEnabled(target.canRotate());
			angles.setEnabled(target.canRotate());
			flipHorizontal.setEnabled(target.canFlip());
			flipVertical.setEnabled(target.canFlip());

			// add extra menu items
			int insert = target.getNumberOfMenuItems();
			for (loop = 0; loop < insert; loop++) {
				MenuItem mi = new MenuItem(target.getMenuItemName(loop));
				mi.addActionListener(this);
				// 9 + loop - 1 places each extra entry just before properties: with two extras
				// they land at 8 and 9, and properties moves to 10.
				insert(mi, 9 + loop - 1);
			}

			// set properties
			properties.setEnabled(target.hasProperties());

		}
		else {
			// When the selection size is not one, only delete stays usable, and target keeps
			// whatever value it had before.
			delete.setEnabled(true);
			angles.setEnabled(false);
			rotateLeft.setEnabled(false);
			rotateRight.setEnabled(false);
			flipHorizontal.setEnabled(false);
			flipVertical.setEnabled(false);
			properties.setEnabled(false);
		}
	}

	public void actionPerformed(ActionEvent e) {

		MenuItem source = (MenuItem) e.getSource();

		if (source == delete) {
			NorthPanel.EDIT_SHORTCUT.deleteSelected();
		}
		else if (source == rotateLeft) {
			NorthPanel.EDIT_SHORTCUT.rotateLeft();
		}
		else if (source == rotateRight) {
			NorthPanel.EDIT_SHORTCUT.rotateRight();
		}
		else if (source == flipHorizontal) {
			NorthPanel.EDIT_SHORTCUT.flipHorizontal();
		}
		else if (source == flipVertical) {
			NorthPanel.EDIT_SHORTCUT.flipVertical();
		}
		else if (source.getLabel().equals("0")) {
			NorthPanel.EDIT_SHORTCUT.rotateTo(0);
		}
		else if (source.getLabel().equals("90")) {
			NorthPanel.EDIT_SHORTCUT.rotateTo(90);
		}
		else if (source.getLabel().equals("180")) {
			NorthPanel.EDIT_SHORTCUT.rotateTo(180);
		}
		else if (source.getLabel().equals("270")) {
			NorthPanel.EDIT_SHORTCUT.rotateTo(270);
		}
		else if (source == properties) {
			if (!PROPERTY_DIALOG.isVisible())
				// make sure to only show the property dialog once.
				PROPERTY_DIALOG.activate(target);
		}
		else target.respondToMenuItem(source.getLabel());
	}

}
