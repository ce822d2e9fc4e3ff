package sim.lib.functions;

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
 * Property panel of the bus functions: bus size and propagation delay. Each text field keeps its
 * last accepted value, and bad input puts that value back.
 */
public class FunctionProperty extends Container implements ActionListener, FocusListener{
	
	private TextField editBus=new TextField(10);
	private TextField editDelay=new TextField(10);
	/**
	 * Last accepted values; the getters return these and write them back into the field when the
	 * text is refused.
	 */
	private double oldDelay;
	private int oldBus;
	
	private Label pins=new Label("Pins");
	private Label simulation=new Label("Simulation");

	public FunctionProperty(int bus, double delay) {
		setLayout(new BorderLayout(0,15));
		oldBus=bus;
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editBus.setText(Integer.toString(bus));
		oldDelay=delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));
		
		Panel big=new Panel(new BorderLayout(0,15));
		Panel p=new Panel(new BorderLayout());
		p.add(pins,BorderLayout.WEST);
		p.add(new SimSeparator(),BorderLayout.CENTER);
		big.add(p,BorderLayout.NORTH);
		p=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
		p.add(new Label("Bus Size"));
		p.add(editBus);
		big.add(p,BorderLayout.CENTER);
		this.add(big,BorderLayout.NORTH);

		big=new Panel(new BorderLayout(0,15));
		p=new Panel(new BorderLayout());
		p.add(simulation,BorderLayout.WEST);
		p.add(new SimSeparator(),BorderLayout.CENTER);
		big.add(p,BorderLayout.NORTH);
		p=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
		p.add(new Label("Propagation Delay"));
		p.add(editDelay);
		big.add(p,BorderLayout.CENTER);
		this.add(big,BorderLayout.CENTER);
	}
	
	public void addNotify() {
		// Example: fields 25 high and labels 20 high give 25*2 + 20*2 + 45 = 135 pixels, at a
		// fixed width of 290.
		super.addNotify();
		// Fixed once the peer exists: two field rows, two header labels and the gaps.
		setSize(290,editBus.getPreferredSize().height*2+pins.getPreferredSize().height*2+45);
	}
	
	// --------------------------------------------------------
	// event response
	// --------------------------------------------------------
	
	public void actionPerformed (ActionEvent e) {
		TextField source=(TextField) e.getSource();
		// Pressing Enter in a field checks it at once, the same as leaving it.
		if (source==editDelay) getDelay();
		else if (source==editBus) getBusSize();
	}
	
	public void focusGained (FocusEvent e) {}

	public void focusLost (FocusEvent e) {
		TextField source=(TextField) e.getSource();
		if (source==editDelay) getDelay();
		else if (source==editBus) getBusSize();
		// Writing the text back makes the field show what was accepted or restored.
		source.setText(source.getText()); // so that changes are shown
	}
	
	// --------------------------------------------------------
	// values response
	// --------------------------------------------------------
	
	/** The bus size; one bit or more, otherwise the last accepted size comes back. */
	public int getBusSize() {
		try {
			// Text such as "2.5" or "abc" throws here and restores the old size; "0" and "-3"
			// parse but are refused below.
			int newBus=Integer.valueOf(editBus.getText()).intValue();
			if (newBus>0) oldBus=newBus;
			else editBus.setText(Integer.toString(oldBus));
		} catch (NumberFormatException nfe) {
			editBus.setText(Integer.toString(oldBus));
		}
		// The returned size is always at least 1.
		return oldBus;
	}
	
	/** The propagation delay; zero or more, otherwise the last accepted delay comes back. */
	public double getDelay() {
		try {
			// "-1" and "abc" both restore the old delay; "0" is accepted as no delay.
			double newDelay=Double.valueOf(editDelay.getText()).doubleValue();
			if (newDelay>=0) oldDelay=newDelay;
			else editDelay.setText(Double.toString(oldDelay));
		} catch (NumberFormatException nfe) {
			editDelay.setText(Double.toString(oldDelay));
		}
		return oldDelay;
	}
	
	/**
	 * All three sizes report the size fixed in addNotify, so layouts can neither grow nor shrink
	 * the panel.
	 */
	public Dimension getPreferredSize() {return getSize();}
	public Dimension getMinimumSize() {return getSize();}
	public Dimension getMaximumSize() {return getSize();}
}
