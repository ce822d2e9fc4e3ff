package sim;

import java.awt.Container;
import java.awt.ScrollPane;

/**
 * The scroller that holds the active Grid. The grid keeps the size its grid points and zoom give
 * it: a plain ScrollPane would stretch a smaller grid over the whole view.
 */
public class ScrollCanvas extends ScrollPane
{
	/**
	 * The scroll bars show only when the grid is larger than the view.
	 */
	public ScrollCanvas()
	{
		super(ScrollPane.SCROLLBARS_AS_NEEDED);
	}

	public void doLayout()
	{
		super.doLayout();
		// The pane is empty until a grid is added. After that, its only child is a holder Panel
		// whose first child must be a Grid.
		if (getComponentCount() != 0)
		{
			// a ScrollPane keeps a lightweight child such as the grid in a Panel of its own, whose
			// BorderLayout gives the grid the Panel's size
			Container holder = (Container)getComponent(0);
			Grid grid = (Grid)holder.getComponent(0);
			// Sizing the holder after super.doLayout undoes the pane's stretching, so a small grid
			// keeps its own size.
			holder.setSize(grid.getCurrentSize());
		}
	}

	/**
	 * Lays the grid out again after its size changed and repaints the view, so the scroll bars and
	 * the picture follow the new size at once.
	 */
	public void realUpdate()
	{
		doLayout();
		repaint();
	}
}
