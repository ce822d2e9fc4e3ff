package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

/**
 * Property panel of the pulse generator: the propagation delay, the number of outputs, the period
 * in cycles and the pattern, one checkbox per output and cycle (checked is 1). A new number of
 * outputs or a new period rebuilds the pattern grid and keeps the boxes that both sizes share.
 * Each text field keeps its last accepted value, and bad input puts that value back.
 */
public class PulseGeneratorProperties extends Container implements ActionListener, FocusListener
{
	private TextField editDelay = new TextField(5);
	private TextField editSize = new TextField(5);
	private TextField editPeriod = new TextField(5);
	private double oldDelay;
	private int oldSize;
	private int oldPeriod;

	/**
	 * boxes[output][cycle], always oldSize by oldPeriod.
	 */
	private Checkbox[][] boxes;
	private Panel grid = new Panel();
	private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

	private Label pins = new Label("Pins");
	private Label simulation = new Label("Simulation");
	private Label pattern = new Label("Pulses");

	public PulseGeneratorProperties(double delay, int size, int period, boolean[][] pulses)
	{
		setLayout(new BorderLayout(0, 15));

		oldDelay = delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));

		oldSize = size;
		editSize.addActionListener(this);
		editSize.addFocusListener(this);
		editSize.setText(Integer.toString(size));

		oldPeriod = period;
		editPeriod.addActionListener(this);
		editPeriod.addFocusListener(this);
		editPeriod.setText(Integer.toString(period));

		// The boxes copy the component's pattern, so editing them leaves the component alone until
		// the changes are taken.
		boxes = new Checkbox[size][period];
		// pulses must be at least size by period; anything beyond that is ignored.
		for (int loop = 0; loop < size; loop++)
			for (int index = 0; index < period; index++)
				boxes[loop][index] = new Checkbox("", pulses[loop][index]);
		// fillGrid reads oldSize and oldPeriod, so they must be set before this call.
		fillGrid();

		Panel top = new Panel(new BorderLayout(0, 15));
		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p = new Panel(new BorderLayout());
		p.add(pins, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Outputs"));
		p.add(editSize);
		big.add(p, BorderLayout.CENTER);
		top.add(big, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(simulation, BorderLayout.WEST);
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
		p.add(new Label("Delay"));
		p.add(editDelay);
		p2.add(p, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		p.add(new Label("Period"));
		p.add(editPeriod);
		p2.add(p, c);
		big.add(p2, BorderLayout.CENTER);
		top.add(big, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);

		big = new Panel(new BorderLayout(0, 15));
		p = new Panel(new BorderLayout());
		p.add(pattern, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		// Scrolls 20 pixels per step in both directions.
		scroller.getVAdjustable().setUnitIncrement(20);
		scroller.getHAdjustable().setUnitIncrement(20);
		scroller.add(grid);
		big.add(scroller, BorderLayout.CENTER);
		add(big, BorderLayout.CENTER);
	}

	public void addNotify()
	{
		super.addNotify();
		// Fixed size once the peer exists; the pattern scrolls inside the space left under the
		// two field rows.
		setSize(320, editSize.getPreferredSize().height * 2 + pins.getPreferredSize().height * 3 + 200);
		// Lays the grid out again once the panel's size is fixed, so the scroll pane can size its
		// scrollbars.
		scroller.validate();
	}

	/**
	 * Lays the boxes out in rows of outputs and columns of cycles, numbered from 0.
	 */
	private void fillGrid()
	{
		// Old labels and boxes are dropped before the new ones go in; GridLayout places them in
		// the order added.
		grid.removeAll();
		// One extra row and column hold the numbering. For example, 2 outputs and 4 cycles give a
		// 3 by 5 grid whose top-left cell is blank.
		grid.setLayout(new GridLayout(oldSize + 1, oldPeriod + 1));
		grid.add(new Label(""));
		for (int index = 0; index < oldPeriod; index++)
			grid.add(new Label(Integer.toString(index), Label.CENTER));
		for (int loop = 0; loop < oldSize; loop++)
		{
			grid.add(new Label(Integer.toString(loop)));
			for (int index = 0; index < oldPeriod; index++)
				grid.add(boxes[loop][index]);
		}
	}

	/**
	 * Makes the boxes match a new number of outputs or period, keeping the states they share.
	 */
	private void resizePattern(int size, int period)
	{
		Checkbox[][] result = new Checkbox[size][period];
		// Only states are carried over, into new boxes. Going from 3 outputs by 4 cycles to 2 by 6
		// keeps rows 0 to 1 for cycles 0 to 3, leaves cycles 4 to 5 unchecked, and drops row 2.
		for (int loop = 0; loop < size; loop++)
			for (int index = 0; index < period; index++)
				result[loop][index] = new Checkbox("",
					loop < oldSize && index < oldPeriod && boxes[loop][index].getState());
		boxes = result;
		// The sizes change only after the copy, because the copy's bounds test reads the old
		// sizes.
		oldSize = size;
		oldPeriod = period;
		fillGrid();
		// The grid's preferred size changed, so the scroll pane must lay it out again.
		scroller.validate();
	}

	public void actionPerformed(ActionEvent e)
	{
		TextField source = (TextField) e.getSource();
		// Only the three text fields register this panel as a listener, so the cast holds.
		if (source == editDelay) getDelay();
		else if (source == editSize) getOutputSize();
		else if (source == editPeriod) getPeriod();
	}

	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e)
	{
		TextField source = (TextField) e.getSource();
		if (source == editDelay) getDelay();
		else if (source == editSize) getOutputSize();
		else if (source == editPeriod) getPeriod();
	}

	public double getDelay()
	{
		try
		{
			double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
			if (newDelay >= 0) oldDelay = newDelay;
		}
		catch (NumberFormatException nfe) {}
		editDelay.setText(Double.toString(oldDelay));
		return oldDelay;
	}

	/**
	 * The number of outputs; one or more.
	 */
	public int getOutputSize()
	{
		try
		{
			int newSize = Integer.valueOf(editSize.getText()).intValue();
			// The pattern is rebuilt only on a real change, so retyping the same number keeps the
			// boxes.
			if (newSize > 0 && newSize != oldSize) resizePattern(newSize, oldPeriod);
		}
		catch (NumberFormatException nfe) {}
		editSize.setText(Integer.toString(oldSize));
		return oldSize;
	}

	/**
	 * The period in cycles; one or more.
	 */
	public int getPeriod()
	{
		try
		{
			int newPeriod = Integer.valueOf(editPeriod.getText()).intValue();
			if (newPeriod > 0 && newPeriod != oldPeriod) resizePattern(oldSize, newPeriod);
		}
		catch (NumberFormatException nfe) {}
		editPeriod.setText(Integer.toString(oldPeriod));
		return oldPeriod;
	}

	/**
	 * The pattern of one output, one value per cycle, in a new array.
	 */
	public boolean[] getPulse(int output)
	{
		// Takes any pending text in both fields first, so the boxes match the sizes read below.
		// output must be below the resulting number of outputs.
		getOutputSize();
		getPeriod();
		boolean[] result = new boolean[oldPeriod];
		for (int index = 0; index < oldPeriod; index++)
			result[index] = boxes[output][index].getState();
		return result;
	}

	public Dimension getPreferredSize() { return getSize(); }

	public Dimension getMinimumSize() { return getSize(); }

	public Dimension getMaximumSize() { return getSize(); }
}
