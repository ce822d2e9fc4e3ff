package sim;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * The Run menu's Simulation Properties dialog and the properties themselves, which the grid file
 * stores: how far one time step advances, the pause between steps of a run, whether wires show
 * their values, and the colours of one and zero.
 */
public class SimulationProperties extends Dialog implements ActionListener
{
	// simulated time that one (time) step of a run advances
	public static double STEP_SIZE = 1.0;
	// pause in ms between the steps of a run
	public static long SPEED = 100;
	// wires show the value of their node
	public static boolean SHOW_FLOW = true;
	/**
	 * Both colours should be entries of COLORS, since the dialog and the grid file look them up by
	 * name.
	 */
	public static Color ONE_COLOR = Color.red;
	public static Color ZERO_COLOR = Color.blue;

	/**
	 * The colours that can be chosen, under the names the grid file stores; LED properties offer
	 * the same names.
	 */
	private static final String[] NAMES = { "red", "green", "blue", "yellow", "cyan", "magenta",
			"orange", "pink", "white", "gray", "light gray" };
	/**
	 * Parallel to NAMES: the same index gives a name and its colour, so both arrays must keep the
	 * same length and order.
	 */
	private static final Color[] COLORS = { Color.red, Color.green, Color.blue, Color.yellow,
			Color.cyan, Color.magenta, Color.orange, Color.pink, Color.white, Color.gray,
			Color.lightGray };

	/**
	 * @return the colour of the name, null for a name not in the set
	 */
	public static Color getColor(String name)
	{
		// A null or unknown name matches no entry and gives null.
		for (int index = 0; index < NAMES.length; index++)
			if (NAMES[index].equals(name))
				return COLORS[index];
		return null;
	}

	/**
	 * @return the name of the colour, null for a colour not in the set
	 */
	public static String getColorName(Color color)
	{
		// Compared with equals, so any Color with the same red, green, blue and alpha maps to the
		// name, e.g. new Color(255, 0, 0) gives "red".
		for (int index = 0; index < COLORS.length; index++)
			if (COLORS[index].equals(color))
				return NAMES[index];
		return null;
	}

	private TextField editStep = new TextField(10);
	private TextField editSpeed = new TextField(10);
	private Checkbox editFlow = new Checkbox("Show signal values on wires");
	private Choice editOne = new Choice();
	private Choice editZero = new Choice();
	private DialogButton ok = new DialogButton("OK");
	private DialogButton cancel = new DialogButton("Cancel");

	public SimulationProperties()
	{
		super(MainWindow.MAIN_WINDOW, "Simulation Properties", true);
		setResizable(false);
		setLayout(new BorderLayout());

		// Both choices list NAMES in order, so a selected index is also an index into COLORS.
		for (int index = 0; index < NAMES.length; index++)
		{
			editOne.add(NAMES[index]);
			editZero.add(NAMES[index]);
		}

		// Rows 0 to 4 are step, pause, the checkbox across both columns, then the two colours;
		// gridwidth goes back to 1 after the checkbox.
		Panel p = new Panel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 10, 5, 10);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		p.add(new Label("Time step size"), c);
		c.gridx = 1;
		p.add(editStep, c);
		c.gridy = 1;
		c.gridx = 0;
		p.add(new Label("Pause between steps (ms)"), c);
		c.gridx = 1;
		p.add(editSpeed, c);
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 2;
		p.add(editFlow, c);
		c.gridwidth = 1;
		c.gridy = 3;
		p.add(new Label("Colour of one"), c);
		c.gridx = 1;
		p.add(editOne, c);
		c.gridy = 4;
		c.gridx = 0;
		p.add(new Label("Colour of zero"), c);
		c.gridx = 1;
		p.add(editZero, c);
		add(p, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		p.add(ok);
		p.add(cancel);
		add(p, BorderLayout.SOUTH);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		pack();
	}

	/**
	 * Shows the current properties; a loaded grid may have changed them since the last time.
	 */
	public void setVisible(boolean visible)
	{
		// Every field is refilled from the statics, so values left by Cancel are discarded.
		if (visible)
		{
			editStep.setText(Double.toString(STEP_SIZE));
			editSpeed.setText(Long.toString(SPEED));
			editFlow.setState(SHOW_FLOW);
			editOne.select(getColorName(ONE_COLOR));
			editZero.select(getColorName(ZERO_COLOR));
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	/**
	 * OK takes the values; a step size that is not a positive number, a pause that is not a
	 * non-negative whole number, or the same colour for one and zero keep the old value.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == ok)
		{
			try
			{
				double step = Double.valueOf(editStep.getText()).doubleValue();
				if (step > 0)
					STEP_SIZE = step;
			}
			catch (NumberFormatException ex)
			{
			}
			try
			{
				// Trimmed because Long.valueOf rejects surrounding spaces; Double.valueOf above
				// ignores them itself.
				long speed = Long.valueOf(editSpeed.getText().trim()).longValue();
				if (speed >= 0)
					SPEED = speed;
			}
			catch (NumberFormatException ex)
			{
			}
			// Taken without a check, as a checkbox holds no bad value.
			SHOW_FLOW = editFlow.getState();
			// The same index means the same colour. Both colours then stay as they were, so one
			// and zero stay distinguishable.
			if (editOne.getSelectedIndex() != editZero.getSelectedIndex())
			{
				ONE_COLOR = getColor(editOne.getSelectedItem());
				ZERO_COLOR = getColor(editZero.getSelectedItem());
			}
			// the properties are stored with the grid
			CentralPanel.ACTIVE_GRID.setMod();
		}
		// Cancel and closing only hide the dialog and leave every property unchanged.
		setVisible(false);
	}
}
