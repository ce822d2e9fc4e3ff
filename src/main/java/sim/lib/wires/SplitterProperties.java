package sim.lib.wires;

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
 * Property panel of the bus splitters: the size of the input bus and the range of its bits, from
 * and to, that the splitter takes out. The three values are checked together: a bus of at least 2
 * bits and 0 <= from <= to < bus size. A splitter to thin lines may take one bit (from == to); a
 * splitter to another bus takes at least two (from < to). A set that breaks the rules puts the
 * last accepted set back in the fields.
 */
public class SplitterProperties extends Container implements ActionListener, FocusListener
{
	private TextField editBus = new TextField(5);
	private TextField editFrom = new TextField(5);
	private TextField editTo = new TextField(5);
	/**
	 * The last accepted set. The getters return these values, never the raw field text.
	 */
	private int oldBus;
	private int oldFrom;
	private int oldTo;
	/**
	 * True lets from equal to (a single bit); false requires from < to.
	 */
	private boolean thin;

	private Label pins = new Label("Pins");
	private Label range = new Label("Split Range");

	public SplitterProperties(int bus, int from, int to, boolean toThinLines)
	{
		setLayout(new BorderLayout(0, 15));
		thin = toThinLines;

		oldBus = bus;
		oldFrom = from;
		oldTo = to;
		editBus.setText(Integer.toString(bus));
		editFrom.setText(Integer.toString(from));
		editTo.setText(Integer.toString(to));
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editFrom.addActionListener(this);
		editFrom.addFocusListener(this);
		editTo.addActionListener(this);
		editTo.addFocusListener(this);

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
		p.add(range, BorderLayout.WEST);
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
		p.add(new Label("From"));
		p.add(editFrom);
		p2.add(p, c);

		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		p.add(new Label("To"));
		p.add(editTo);
		p2.add(p, c);

		big.add(p2, BorderLayout.CENTER);
		add(big, BorderLayout.CENTER);
	}

	public void addNotify()
	{
		// The preferred heights come from the peer's font. For example, 24 px fields and 20 px
		// labels give 48 + 40 + 45 = 133 px.
		super.addNotify();
		// The size is fixed once the peer exists: two field rows, two header labels and the gaps.
		setSize(290, editBus.getPreferredSize().height * 2 + pins.getPreferredSize().height * 2 + 45);
	}

	public void actionPerformed(ActionEvent e)
	{
		check();
	}

	public void focusGained(FocusEvent e) {}

	/**
	 * Leaving a field without pressing Enter also validates it.
	 */
	public void focusLost(FocusEvent e)
	{
		check();
	}

	/**
	 * Reads the three fields; a set that keeps the rules becomes the accepted one, otherwise the
	 * fields show the last accepted set again.
	 */
	private void check()
	{
		try
		{
			int newBus = Integer.valueOf(editBus.getText()).intValue();
			int newFrom = Integer.valueOf(editFrom.getText()).intValue();
			int newTo = Integer.valueOf(editTo.getText()).intValue();
			// For example, with bus 8: from 3, to 3 passes only when thin; from 2, to 8 always
			// fails, because to must be below 8. A bus of 1 or less is never accepted.
			if (newBus > 1 && newFrom >= 0 && newTo < newBus && (thin ? newFrom <= newTo : newFrom < newTo))
			{
				oldBus = newBus;
				oldFrom = newFrom;
				oldTo = newTo;
			}
		}
		catch (NumberFormatException nfe) {}
		// The fields are always rewritten. Non-numeric or empty text, or a rejected set, shows the
		// old values again; an accepted "07" comes back as "7".
		editBus.setText(Integer.toString(oldBus));
		editFrom.setText(Integer.toString(oldFrom));
		editTo.setText(Integer.toString(oldTo));
	}

	public int getBusSize()
	{
		// Each getter checks first, so text typed but not yet confirmed is validated before it is
		// read.
		check();
		return oldBus;
	}

	public int getFrom()
	{
		check();
		return oldFrom;
	}

	public int getTo()
	{
		check();
		return oldTo;
	}

	/**
	 * Fixed at the size set in addNotify, so layouts never stretch or shrink the panel.
	 */
	public Dimension getPreferredSize() { return getSize(); }

	public Dimension getMinimumSize() { return getSize(); }

	public Dimension getMaximumSize() { return getSize(); }
}
