package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

/**
 * Centre of the main window: the active Grid in its scroller, and the popup menu shown on the
 * components of the grid.
 */
public class CentralPanel extends Panel
{
	/**
	 * Null until the constructor's first createGrid has run.
	 */
	public static Grid ACTIVE_GRID;
	public static WrapperMenu WRAPPER_POPUP;

	private ScrollCanvas scroller = new ScrollCanvas();

	public CentralPanel()
	{
		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);
		// the popup must belong to a parent of the grid to be shown on it
		WRAPPER_POPUP = new WrapperMenu();
		add(WRAPPER_POPUP);
		createGrid(MainWindow.DEFAULT_FILENAME);
	}

	/**
	 * Replaces the grid in the scroller by a fresh one, which becomes ACTIVE_GRID, and moves the
	 * toolbar's edit listeners from the old active grid to it.
	 */
	public void createGrid(String name)
	{
		// The listeners come off while the old grid is still ACTIVE_GRID. On the first call there
		// is no grid and no listeners yet.
		if (ACTIVE_GRID != null)
			WestPanel.MODE_CONTROL.removeListeners();
		showGrid(new Grid(scroller, name));
		// This runs after showGrid, so the listeners are joined to the new ACTIVE_GRID.
		WestPanel.MODE_CONTROL.initialiseListeners();
	}

	/**
	 * Shows the grid in the scroller as ACTIVE_GRID; the edit listeners are left as they are.
	 */
	public void showGrid(Grid grid)
	{
		ACTIVE_GRID = grid;
		// a ScrollPane holds one child, so this takes the old grid out
		scroller.add(grid);
		scroller.validate();
	}
}
