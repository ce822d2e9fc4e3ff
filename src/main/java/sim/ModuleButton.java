package sim;

import sim.util.SimButton;

/**
 * A button of the component panels: it holds the CreationModule that the add mode places on the
 * grid, shown by its icon with its bubble help. The edit (select) button has no module, only an
 * image and a text.
 */
public class ModuleButton extends SimButton
{
	private CreationModule structure;

	public ModuleButton(CreationModule structure)
	{
		// The structure must not be null here; its icon and help are read only once.
		super(structure.getIcon(), structure.getBubbleHelp(), NorthPanel.BUBBLE_WAIT);
		this.structure = structure;
	}

	public ModuleButton(String imagePath, String text)
	{
		super(imagePath, text, NorthPanel.BUBBLE_WAIT);
		// A null structure marks the edit button, so callers of getStructure must allow for null.
		structure = null;
	}

	public CreationModule getStructure()
	{
		return structure;
	}
}
