package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * The toolbar's edit buttons (delete, rotate left and right, flip vertical and horizontal) and the
 * edit actions that the Edit menu and the popup menu call. They act on the edit handler's
 * selection, which the handler hands over through selected.
 */
public class EditShortcut extends Panel
{
	/**
	 * Action codes for change; only ROTATE_TO uses the angle argument.
	 */
	private static final int ROTATE_LEFT = 0, ROTATE_RIGHT = 1, ROTATE_TO = 2, FLIP_HORIZONTAL = 3, FLIP_VERTICAL = 4;

	private SimButton delete, rotateLeft, rotateRight, flipVertical, flipHorizontal;

	/**
	 * the edit handler's list of selected modules
	 */
	private WrapperList selection = new WrapperList();

	public EditShortcut()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		EditShortcutListener listener = new EditShortcutListener();
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(p);
		delete = new SimButton("sim/images/Delete.png", "Delete", NorthPanel.BUBBLE_WAIT);
		rotateLeft = new SimButton("sim/images/RotateLeft.png", "Rotate left", NorthPanel.BUBBLE_WAIT);
		rotateRight = new SimButton("sim/images/RotateRight.png", "Rotate right", NorthPanel.BUBBLE_WAIT);
		flipVertical = new SimButton("sim/images/FlipVertical.png", "Flip vertical", NorthPanel.BUBBLE_WAIT);
		flipHorizontal = new SimButton("sim/images/FlipHorizontal.png", "Flip horizontal", NorthPanel.BUBBLE_WAIT);
		SimButton[] buttons = {delete, rotateLeft, rotateRight, flipVertical, flipHorizontal};
		for (int loop = 0; loop < buttons.length; loop++)
		{
			buttons[loop].setListener(listener);
			// Every button starts disabled until selected enables the ones that fit.
			buttons[loop].setEnabled(false);
			p.add(buttons[loop]);
		}
	}

	/**
	 * enables the edit menu items and buttons that fit the selection: several modules can only be
	 * deleted, one module can also be rotated or flipped if it allows it and its properties shown if
	 * it has any
	 */
	public void selected(WrapperList list)
	{
		selection = list;
		Wrapper target = null;
		// Only an exactly single selection gets a target. With no modules or several, rotate, flip
		// and properties stay off.
		if (list.getSize() == 1)
			target = list.getItemAt(0);
		enableItems(list.getSize() > 0, (target != null) && target.canRotate(), (target != null) && target.canFlip(),
				(target != null) && target.hasProperties());
	}

	/**
	 * disables every edit menu item and button
	 */
	public void deselect()
	{
		selection = new WrapperList();
		enableItems(false, false, false, false);
	}

	private void enableItems(boolean remove, boolean rotate, boolean flip, boolean properties)
	{
		SimMenuBar.DELETE.setEnabled(remove);
		SimMenuBar.ROTATE_LEFT.setEnabled(rotate);
		SimMenuBar.ROTATE_RIGHT.setEnabled(rotate);
		// The angle choices follow the rotate rule.
		SimMenuBar.ANGLES.setEnabled(rotate);
		SimMenuBar.FLIP_HORIZONTAL.setEnabled(flip);
		SimMenuBar.FLIP_VERTICAL.setEnabled(flip);
		SimMenuBar.PROPERTY.setEnabled(properties);
		delete.setEnabled(remove);
		rotateLeft.setEnabled(rotate);
		rotateRight.setEnabled(rotate);
		flipVertical.setEnabled(flip);
		flipHorizontal.setEnabled(flip);
	}

	/**
	 * removes the selected modules from the grid
	 */
	public void deleteSelected()
	{
		// With nothing selected, nothing is deleted and the modified flag is left as it was.
		if (selection.getSize() > 0)
		{
			// The edit handler holds the modules, so it removes them; deselect then turns the
			// buttons and menu items off.
			WestPanel.MODE_CONTROL.getEditHandler().deleteSelected();
			CentralPanel.ACTIVE_GRID.setMod();
		}
		deselect();
	}

	public void rotateLeft()
	{
		change(ROTATE_LEFT, 0);
	}

	public void rotateRight()
	{
		change(ROTATE_RIGHT, 0);
	}

	/**
	 * @param angle one of 0, 90, 180 and 270, anticlockwise
	 */
	public void rotateTo(int angle)
	{
		change(ROTATE_TO, angle);
	}

	public void flipHorizontal()
	{
		change(FLIP_HORIZONTAL, 0);
	}

	public void flipVertical()
	{
		change(FLIP_VERTICAL, 0);
	}

	/**
	 * opens the property dialog of the one selected module
	 */
	public void showProperties()
	{
		// Only one property dialog at a time, and only for a single selection.
		if ((selection.getSize() == 1) && !WrapperMenu.PROPERTY_DIALOG.isVisible())
			WrapperMenu.PROPERTY_DIALOG.activate(selection.getItemAt(0));
	}

	/**
	 * Turns or flips the selected modules in place. They stay selected, so the drop at deselect
	 * checks the new shape and puts back the old angle and flip if it can not be dropped.
	 */
	private void change(int action, int angle)
	{
		if (selection.getSize() == 0)
			return;
		// The erased area is kept and joined below with the painted one. For example, a module at
		// (0,0,20,10) turned to (0,0,10,20) gives (0,0,20,20), so both its old and new places are
		// redrawn.
		Rectangle bounds = CentralPanel.ACTIVE_GRID.eraseComponents(selection);
		for (int loop = 0; loop < selection.getSize(); loop++)
		{
			Wrapper w = selection.getItemAt(loop);
			if ((action == FLIP_HORIZONTAL) || (action == FLIP_VERTICAL))
			{
				// A module that can not flip is skipped; the others in the selection are still
				// changed.
				if (!w.canFlip())
					continue;
				if (action == FLIP_HORIZONTAL)
					w.flipHorizontal();
				else
					w.flipVertical();
			}
			else if (w.canRotate())
			{
				if (action == ROTATE_LEFT)
					w.rotateLeft();
				else if (action == ROTATE_RIGHT)
					w.rotateRight();
				else
					w.setAngle(angle);
			}
		}
		bounds = bounds.union(CentralPanel.ACTIVE_GRID.paintComponents(selection));
		CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(bounds);
		// The grid is marked modified even when no selected module could change.
		CentralPanel.ACTIVE_GRID.setMod();
	}

	private class EditShortcutListener extends SimButtonListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source == delete)
				deleteSelected();
			else if (source == rotateLeft)
				EditShortcut.this.rotateLeft();
			else if (source == rotateRight)
				EditShortcut.this.rotateRight();
			else if (source == flipVertical)
				EditShortcut.this.flipVertical();
			else if (source == flipHorizontal)
				EditShortcut.this.flipHorizontal();
			// The grid gets the focus back, so the edit handler hears the keys again.
			CentralPanel.ACTIVE_GRID.requestFocus();
		}
	}
}
