package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

/**
 * Property panel of a module: its label, the register of the loaded module whose value it shows
 * (as hex text, or as a grey level when colour is checked), and a register of the module that is
 * preset to a hex value when the simulation starts. The registers are offered from the list of
 * register names that Module read from the module file; the empty entry stands for none.
 */
public class ModProperties extends Container implements ActionListener, FocusListener
{
	private TextField editLabel = new TextField(15);
	private Choice editRegName = new Choice();
	private Checkbox editColour = new Checkbox("Colour");
	private Choice editInitRegName = new Choice();
	private TextField editInitRegValue = new TextField(10);
	private String oldLabel;
	private String oldInitRegValue;

	private Label name = new Label("Name");
	private Label display = new Label("Display");
	private Label initial = new Label("Initial Value");

	/**
	 * @param unused a further list that Module passes empty; it is not shown
	 * @param regList the register names of the module file, null after the last one
	 * @param regName the register shown, or null for none
	 * @param label the module's label
	 * @param colour whether the shown register is drawn as a grey level
	 * @param initRegName the register preset at the start, or null for none
	 * @param initRegValue its value in hex
	 */
	public ModProperties(String[] unused, String[] regList, String regName, String label,
	                     boolean colour, String initRegName, String initRegValue)
	{
		setLayout(new BorderLayout(0, 15));

		// May stay null: an empty field never replaces it, so getLabel returns null until a label
		// is typed.
		oldLabel = label;
		editLabel.setText(label == null ? "" : label);
		editLabel.addActionListener(this);
		editLabel.addFocusListener(this);

		// The empty entry goes first, so it is selected by default and stands for none; the
		// getters turn it into null.
		editRegName.add("");
		editInitRegName.add("");
		// regList itself must not be null; only its entries may be.
		for (int loop = 0; loop < regList.length; loop++)
			if (regList[loop] != null)
			{
				editRegName.add(regList[loop]);
				editInitRegName.add(regList[loop]);
			}
		// A name that the list does not hold leaves the empty entry selected.
		if (regName != null) editRegName.select(regName);
		if (initRegName != null) editInitRegName.select(initRegName);
		editColour.setState(colour);

		// A value that is not hex (none was set yet) starts as 0.
		oldInitRegValue = "0";
		try
		{
			// A null value also throws NumberFormatException, so it starts as 0 too. Unlike
			// getInitRegValue, this text is not trimmed.
			Integer.parseUnsignedInt(initRegValue, 16);
			oldInitRegValue = initRegValue;
		}
		catch (NumberFormatException nfe) {}
		editInitRegValue.setText(oldInitRegValue);
		editInitRegValue.addActionListener(this);
		editInitRegValue.addFocusListener(this);

		Panel top = new Panel(new BorderLayout(0, 15));
		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p = new Panel(new BorderLayout());
		p.add(name, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Label"));
		p.add(editLabel);
		big.add(p, BorderLayout.CENTER);
		top.add(big, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(display, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		Panel p2 = new Panel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Register"));
		p.add(editRegName);
		p2.add(p, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p2.add(editColour, c);
		big.add(p2, BorderLayout.CENTER);
		top.add(big, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(initial, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p2 = new Panel(new GridBagLayout());
		// c keeps the settings from the Display row; only the column and anchor change.
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Register"));
		p.add(editInitRegName);
		p2.add(p, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		p.add(new Label("Value"));
		p.add(editInitRegValue);
		p2.add(p, c);
		big.add(p2, BorderLayout.CENTER);
		add(big, BorderLayout.CENTER);
	}

	public void addNotify()
	{
		// Preferred sizes are measured after super.addNotify, once the fields and labels have
		// their peers.
		super.addNotify();
		// The size is fixed once the peer exists: three rows, three header labels and the gaps.
		setSize(340, editLabel.getPreferredSize().height * 3 + name.getPreferredSize().height * 3 + 75);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the two text fields register this panel as a listener, so the cast holds.
		TextField source = (TextField) e.getSource();
		if (source == editLabel) getLabel();
		else if (source == editInitRegValue) getInitRegValue();
	}

	public void focusGained(FocusEvent e) {}

	/**
	 * Leaving a field checks it just as Enter does, so the text is either taken or put back.
	 */
	public void focusLost(FocusEvent e)
	{
		TextField source = (TextField) e.getSource();
		if (source == editLabel) getLabel();
		else if (source == editInitRegValue) getInitRegValue();
	}

	/**
	 * The label; an empty text keeps the previous one.
	 */
	public String getLabel()
	{
		String newLabel = editLabel.getText();
		if (newLabel.length() > 0) oldLabel = newLabel;
		// Writes back the kept label, so an emptied field shows the previous one again.
		editLabel.setText(oldLabel == null ? "" : oldLabel);
		return oldLabel;
	}

	/**
	 * The register shown, or null for none.
	 */
	public String getRegName()
	{
		String result = editRegName.getSelectedItem();
		return result.length() == 0 ? null : result;
	}

	public boolean getColour()
	{
		return editColour.getState();
	}

	/**
	 * The register preset at the start, or null for none.
	 */
	public String getInitRegName()
	{
		String result = editInitRegName.getSelectedItem();
		return result.length() == 0 ? null : result;
	}

	/**
	 * The preset value in hex; text that is not hex keeps the previous value.
	 */
	public String getInitRegValue()
	{
		String newValue = editInitRegValue.getText().trim();
		try
		{
			// Accepted text is kept as typed, without normalising: "00FF" stays "00FF". Negative
			// text and values above ffffffff are rejected.
			Integer.parseUnsignedInt(newValue, 16);
			oldInitRegValue = newValue;
		}
		catch (NumberFormatException nfe) {}
		editInitRegValue.setText(oldInitRegValue);
		return oldInitRegValue;
	}

	/**
	 * Preferred, minimum and maximum sizes are all the size fixed in addNotify, so layouts cannot
	 * stretch the panel. Before addNotify it is 0 by 0.
	 */
	public Dimension getPreferredSize() { return getSize(); }

	public Dimension getMinimumSize() { return getSize(); }

	public Dimension getMaximumSize() { return getSize(); }
}
