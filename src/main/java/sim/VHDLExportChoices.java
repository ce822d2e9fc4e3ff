package sim;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * The choices asked before a VHDL export: the board clock and the wanted clock (their ratio is the
 * count of the clock divider written into main.vhd) and, for LEDs, number displays, push buttons and
 * switches, the colour that means active on the board. A colour other than
 * SimulationProperties.ONE_COLOR makes the exporter invert that kind of signal.
 */
public class VHDLExportChoices extends Dialog implements ActionListener
{
	/**
	 * With the defaults, the ratio is 50000000 / 1 = 50000000.
	 */
	public static double FROM = 50000000;	// board clock (Hz)
	public static double TO = 1;			// wanted clock (Hz)
	/**
	 * Read once, when the class loads. A later change of ONE_COLOR reaches these only through this
	 * dialog.
	 */
	public static Color LED_COLOR = SimulationProperties.ONE_COLOR;
	public static Color ND_COLOR = SimulationProperties.ONE_COLOR;
	public static Color PB_COLOR = SimulationProperties.ONE_COLOR;
	public static Color SW_COLOR = SimulationProperties.ONE_COLOR;
	
	private TextField from, to;
	private Choice led, nd, pb, sw;
	private DialogButton ok;
	
	public VHDLExportChoices()
	{
		super(MainWindow.MAIN_WINDOW, "Export to VHDL", true);
		setLayout(new BorderLayout(10, 10));
		
		Panel p = new Panel(new GridLayout(6, 2, 10, 5));
		from = new TextField(text(FROM), 12);
		to = new TextField(text(TO), 12);
		led = colorChoice(LED_COLOR);
		nd = colorChoice(ND_COLOR);
		pb = colorChoice(PB_COLOR);
		sw = colorChoice(SW_COLOR);
		p.add(new Label("Board clock (Hz)"));
		p.add(from);
		p.add(new Label("Wanted clock (Hz)"));
		p.add(to);
		p.add(new Label("Active LED"));
		p.add(led);
		p.add(new Label("Active number display"));
		p.add(nd);
		p.add(new Label("Active push button"));
		p.add(pb);
		p.add(new Label("Active switch"));
		p.add(sw);
		add(p, BorderLayout.CENTER);
		
		ok = new DialogButton("OK");
		ok.addActionListener(this);
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		p.add(ok);
		add(p, BorderLayout.SOUTH);
		// Empty labels pad the north, west and east edges; the border layout's gaps only separate
		// the regions.
		add(new Label(""), BorderLayout.NORTH);
		add(new Label(""), BorderLayout.WEST);
		add(new Label(""), BorderLayout.EAST);
		
		setResizable(false);
		pack();
		// Centred only when a main window exists; otherwise the dialog keeps its default place.
		if (MainWindow.MAIN_WINDOW != null)
			setLocation(MainWindow.getMiddleOfScreen(this));
		
		addWindowListener(new WindowAdapter()
		{
			// closing the window takes the choices shown, as OK does
			public void windowClosing(WindowEvent we)
			{
				// A null event does no harm: actionPerformed never reads it.
				actionPerformed(null);
			}
		});
	}
	
	// a whole frequency is shown without decimals
	private static String text(double value)
	{
		// e.g. 50000000.0 shows as 50000000, while 0.5 stays 0.5.
		if (value == Math.rint(value))
			return Long.toString((long) value);
		return Double.toString(value);
	}
	
	// the two colours a signal is shown in: index 0 the one colour, index 1 the zero colour
	private Choice colorChoice(Color current)
	{
		Choice result = new Choice();
		// Entry 0 is the name of the one colour and entry 1 that of the zero colour; chosen maps
		// the index back the same way.
		result.add(SimulationProperties.getColorName(SimulationProperties.ONE_COLOR));
		result.add(SimulationProperties.getColorName(SimulationProperties.ZERO_COLOR));
		// compared by value: the one colour may have been replaced (a loaded grid) since the last export
		if (current != null && !current.equals(SimulationProperties.ONE_COLOR) && current.equals(SimulationProperties.ZERO_COLOR))
			result.select(1);
		return result;
	}
	
	private Color chosen(Choice c)
	{
		if (c.getSelectedIndex() == 0)
			return SimulationProperties.ONE_COLOR;
		return SimulationProperties.ZERO_COLOR;
	}
	
	/**
	 * OK takes the choices; a clock field that is not a number keeps its old value. The colours are
	 * set to the very ONE_COLOR and ZERO_COLOR objects, as the exporter compares them by reference.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Any number that parses is taken; there is no range check.
		FROM = readFrequency(from, FROM);
		TO = readFrequency(to, TO);
		LED_COLOR = chosen(led);
		ND_COLOR = chosen(nd);
		PB_COLOR = chosen(pb);
		SW_COLOR = chosen(sw);
		setVisible(false);
	}
	
	private double readFrequency(TextField field, double old)
	{
		try
		{
			// Accepts exponent forms too, e.g. 5e7 for 50000000.
			return Double.parseDouble(field.getText().trim());
		}
		catch (NumberFormatException nfe) {}
		return old;
	}
}
