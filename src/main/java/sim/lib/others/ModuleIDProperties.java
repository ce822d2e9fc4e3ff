package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

/**
 * Property panel of the module ID: the bus size and the ID. An ID of 0 takes the next free number
 * when the module is loaded, a negative ID -k numbers the loads of one module file from k, and a
 * positive ID is used as it is. Each field keeps its last accepted value, and bad input puts that
 * value back.
 */
public class ModuleIDProperties extends Container implements ActionListener, FocusListener
{
	private TextField editBus = new TextField(10);
	private TextField editID = new TextField(10);
	private int oldBus;
	private int oldID;

	private Label pins = new Label("Pins");
	private Label module = new Label("Module");

	public ModuleIDProperties(int bus, int id)
	{
		setLayout(new BorderLayout(0, 15));

		// The starting values are shown unchecked; the positive-size rule applies only once the
		// field is edited.
		oldBus = bus;
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editBus.setText(Integer.toString(bus));

		oldID = id;
		editID.addActionListener(this);
		editID.addFocusListener(this);
		editID.setText(Integer.toString(id));

		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p = new Panel(new BorderLayout());
		p.add(pins, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Bus Size"));
		p.add(editBus);
		big.add(p, BorderLayout.CENTER);
		add(big, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(module, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("ID"));
		p.add(editID);
		big.add(p, BorderLayout.CENTER);
		add(big, BorderLayout.CENTER);
	}

	public void addNotify()
	{
		super.addNotify();
		// The size is fixed once the peer exists: two field rows, two header labels and the gaps.
		setSize(290, editBus.getPreferredSize().height * 2 + pins.getPreferredSize().height * 2 + 45);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the two text fields register this panel as a listener, so the cast holds.
		TextField source = (TextField) e.getSource();
		if (source == editBus) getBusSize();
		else if (source == editID) getID();
	}

	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e)
	{
		TextField source = (TextField) e.getSource();
		if (source == editBus) getBusSize();
		else if (source == editID) getID();
	}

	/**
	 * The bus size; one bit or more.
	 */
	public int getBusSize()
	{
		try
		{
			// Decimal only, with no trimming: " 5" is rejected. A zero or negative size is
			// rejected as well.
			int newBus = Integer.valueOf(editBus.getText()).intValue();
			if (newBus > 0) oldBus = newBus;
		}
		catch (NumberFormatException nfe) {}
		editBus.setText(Integer.toString(oldBus));
		return oldBus;
	}

	/**
	 * The ID; any whole number.
	 */
	public int getID()
	{
		try
		{
			// Any int is accepted, including 0 and negatives. Text outside the int range throws
			// and keeps the old ID.
			oldID = Integer.valueOf(editID.getText()).intValue();
		}
		catch (NumberFormatException nfe) {}
		editID.setText(Integer.toString(oldID));
		return oldID;
	}

	/**
	 * The size fixed in addNotify serves as preferred, minimum and maximum size.
	 */
	public Dimension getPreferredSize() { return getSize(); }

	public Dimension getMinimumSize() { return getSize(); }

	public Dimension getMaximumSize() { return getSize(); }
}
