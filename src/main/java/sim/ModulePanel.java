package sim;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;

/**
 * A panel of ModuleButtons, one set of components. A subclass fills it in initialize; a set read
 * from a library file is filled by GuiFileLink.loadLibrary. The buttons are joined to the toolbar
 * listener (WestPanel.MODE_CONTROL) when the panel is shown.
 */
public class ModulePanel extends Panel
{
	// buttons in a row
	private static final int COLUMNS = 3;

	public ModulePanel()
	{
		// Zero rows lets the layout add rows as needed; for example, 7 buttons make 3 rows of 3, 3
		// and 1.
		setLayout(new GridLayout(0, COLUMNS, 2, 2));
	}

	/**
	 * Adds the buttons of a set that is built in code; nothing here.
	 */
	protected void initialize() throws SimException
	{
	}

	public void addNotify()
	{
		// This runs every time the panel gets its peer, so a panel shown again gets the same
		// listener set again. Components other than ModuleButtons are left as they are.
		super.addNotify();
		for (int index = 0; index < getComponentCount(); index++)
		{
			Component c = getComponent(index);
			if (c instanceof ModuleButton)
				initializeListeners((ModuleButton)c);
		}
	}

	/**
	 * Makes the toolbar listener handle the button's presses and actions.
	 */
	protected void initializeListeners(ModuleButton button)
	{
		button.setListener(WestPanel.MODE_CONTROL);
	}
}
