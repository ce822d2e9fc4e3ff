package sim.lib.others;

import java.awt.BorderLayout;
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
 * Property panel of the multiplexer and demultiplexer: the size of each data bus, the width of
 * the select bus (the component has 2 to that power data buses) and the propagation delay. Each
 * field keeps its last accepted value, and bad input puts that value back.
 */
public class MuxProperties extends Container implements ActionListener, FocusListener
{
	private TextField editBus = new TextField(5);
	private TextField editSelect = new TextField(5);
	private TextField editDelay = new TextField(10);
	private int oldBus;
	private int oldSelect;
	private double oldDelay;

	private Label pins = new Label("Pins");
	private Label simulation = new Label("Simulation");

	public MuxProperties(int bus, int select, double delay)
	{
		setLayout(new BorderLayout(0, 15));

		// The starting values are shown unchecked; the limits apply only once a field is edited.
		oldBus = bus;
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editBus.setText(Integer.toString(bus));

		oldSelect = select;
		editSelect.addActionListener(this);
		editSelect.addFocusListener(this);
		editSelect.setText(Integer.toString(select));

		oldDelay = delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));

		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p = new Panel(new BorderLayout());
		p.add(pins, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);

		// Both fields share one grid row with weightx 1, so the spare width falls between them.
		// The bus field sits at the left and the select field at the right.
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
		p.add(new Label("Bus Size"));
		p.add(editBus);
		p2.add(p, c);

		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		p.add(new Label("Select Size"));
		p.add(editSelect);
		p2.add(p, c);

		big.add(p2, BorderLayout.CENTER);
		add(big, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(simulation, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Propagation Delay"));
		p.add(editDelay);
		big.add(p, BorderLayout.CENTER);
		add(big, BorderLayout.CENTER);
	}

	public void addNotify()
	{
		super.addNotify();
		// The size is fixed once the peer exists: two field rows, two header labels and the gaps.
		setSize(320, editBus.getPreferredSize().height * 2 + simulation.getPreferredSize().height * 2 + 45);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the three text fields register this panel as a listener, so the cast holds.
		TextField source = (TextField) e.getSource();
		if (source == editBus) getBusSize();
		else if (source == editSelect) getInputSize();
		else if (source == editDelay) getDelay();
	}

	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e)
	{
		TextField source = (TextField) e.getSource();
		if (source == editBus) getBusSize();
		else if (source == editSelect) getInputSize();
		else if (source == editDelay) getDelay();
	}

	/**
	 * The size of each data bus and of the output; one bit or more.
	 */
	public int getBusSize()
	{
		try
		{
			int newBus = Integer.valueOf(editBus.getText()).intValue();
			if (newBus > 0) oldBus = newBus;
		}
		catch (NumberFormatException nfe) {}
		editBus.setText(Integer.toString(oldBus));
		return oldBus;
	}

	/**
	 * The width of the select bus; one bit or more. The component takes 2 to this power data
	 * buses.
	 */
	public int getInputSize()
	{
		try
		{
			// One bit or more means at least two data buses; 3 gives 8.
			int newSelect = Integer.valueOf(editSelect.getText()).intValue();
			if (newSelect > 0) oldSelect = newSelect;
		}
		catch (NumberFormatException nfe) {}
		editSelect.setText(Integer.toString(oldSelect));
		return oldSelect;
	}

	public double getDelay()
	{
		try
		{
			// Double.valueOf ignores surrounding blanks and takes forms such as 1e-9. NaN fails
			// the >= test and is rejected, and 0 is allowed.
			double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
			if (newDelay >= 0) oldDelay = newDelay;
		}
		catch (NumberFormatException nfe) {}
		// Shows the value in Double.toString form, so "2" comes back as "2.0".
		editDelay.setText(Double.toString(oldDelay));
		return oldDelay;
	}

	public Dimension getPreferredSize() { return getSize(); }

	public Dimension getMinimumSize() { return getSize(); }

	public Dimension getMaximumSize() { return getSize(); }
}
