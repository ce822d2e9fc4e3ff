package sim;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.lib.RtlModulePanel;

/**
 * Left of the main window: the essential buttons (select, thin wire, fat wire, bus size) above a
 * choice of component sets, whose panels lie in a card panel below it. The choice's last entry
 * opens the library dialog, which adds sets from .lib files to the choice and the cards (and
 * removes them), keeping both in the same order.
 */
public class WestPanel extends Panel implements ItemListener
{
	public static ToolbarListener MODE_CONTROL;

	/**
	 * Always the last entry of the choice: sets are inserted before it, and selecting it opens the
	 * library dialog.
	 */
	private static final String LIBRARIES = "Libraries...";

	private Choice sets = new Choice();
	private Panel cards = new Panel(new CardLayout()
	{
		// each set keeps its own height, not the tallest set's
		public void layoutContainer(Container parent)
		{
			super.layoutContainer(parent);
			for (Component set : parent.getComponents())
				set.setSize(set.getWidth(), set.getPreferredSize().height);
		}
	});
	private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED)
	{
		// as wide as the widest set plus the vertical bar, so only that bar is ever needed
		public Dimension getPreferredSize()
		{
			Dimension d = cards.getPreferredSize();
			// Height is the cards' own height, so the pane asks for the whole set.
			return new Dimension(d.width + getVScrollbarWidth() + 4, d.height);
		}
	};
	private LibraryDialog libraryDialog;

	public WestPanel()
	{
		MODE_CONTROL = new ToolbarListener();
		// the toolbar starts in edit mode
		MODE_CONTROL.getEditButton().paintInset();

		setBackground(MainWindow.BACKGROUND);
		setLayout(new BorderLayout(0, 5));

		Panel north = new Panel(new BorderLayout(0, 5));
		north.add(new EssentialModulePanel(), BorderLayout.CENTER);
		north.add(sets, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);

		scroller.add(cards);
		add(scroller, BorderLayout.CENTER);

		sets.add(LIBRARIES);
		sets.addItemListener(this);
		// The dialog gets the choice and the cards themselves, so it adds and removes sets in both
		// at matching positions.
		libraryDialog = new LibraryDialog(sets, cards);
	}

	/**
	 * Builds the set of components that comes with the program, before the library entry.
	 */
	public void initialize() throws SimException
	{
		ModulePanel rtl = new RtlModulePanel();
		rtl.setName("RTL Components");
		rtl.initialize();
		// Inserted at count - 1, just before the library entry, which must stay last.
		sets.insert(rtl.getName(), sets.getItemCount() - 1);
		cards.add(rtl.getName(), rtl);
		sets.select(rtl.getName());
		((CardLayout)cards.getLayout()).show(cards, rtl.getName());
		// Lays out again so the scroller takes the size of the card now shown.
		validate();
	}

	/**
	 * Enables or disables every button and choice in the panel (setEnabled alone does not reach
	 * the children).
	 */
	public void realSetEnabled(boolean enabled)
	{
		setEnabled(this, enabled);
	}

	private void setEnabled(Component c, boolean enabled)
	{
		// Recurses through nested containers, so the essential buttons and every set card are
		// reached too.
		c.setEnabled(enabled);
		if (c instanceof Container)
		{
			Container container = (Container)c;
			for (int index = 0; index < container.getComponentCount(); index++)
				setEnabled(container.getComponent(index), enabled);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// The library entry is selected. The dialog then changes the selection itself.
		if (sets.getSelectedIndex() == sets.getItemCount() - 1)
		{
			// the dialog selects a set in the choice and shows its card as it goes
			libraryDialog.setVisible(true);
		}
		else
			((CardLayout)cards.getLayout()).show(cards, sets.getSelectedItem());
		// The scroller is validated again so its bar follows the height of the card now shown.
		scroller.validate();
	}
}
