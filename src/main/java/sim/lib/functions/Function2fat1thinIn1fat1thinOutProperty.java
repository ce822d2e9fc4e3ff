/*
 * Builds the AWT property panel for two-operand bus blocks. A Pins section holds a bus width field
 * and a carry-in checkbox, and a Simulation section holds a propagation delay field. Each text
 * field is checked when Enter is pressed or focus leaves it, and bad input reverts to the last
 * accepted value. The getters that the block's respondToChanges calls return those accepted
 * values. The panel fixes its own size once it is added to a window.
 */
package sim.lib.functions;

import java.awt.BorderLayout;
import java.awt.Checkbox;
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

public class Function2fat1thinIn1fat1thinOutProperty extends Container implements ActionListener, FocusListener{
	
	private TextField editBus=new TextField(10);
	private TextField editDelay=new TextField(10);
	private Checkbox editCarryIn=new Checkbox("Carry in");
	/**
	 * Last accepted delay and bus width, seeded from the constructor and returned whenever the
	 * field text is rejected.
	 */
	private double oldDelay;
	private int oldBus;
	
	private Label pins=new Label("Pins");
	private Label simulation=new Label("Simulation");

	public Function2fat1thinIn1fat1thinOutProperty(int bus, double delay, boolean carryin) {
		setLayout(new BorderLayout(0,15));
		oldBus=bus;
	    editBus.addActionListener(this);
	    editBus.addFocusListener(this);
	    editBus.setText(Integer.toString(bus));
		oldDelay=delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));
		editCarryIn.setState(carryin);
		
		Panel big=new Panel(new BorderLayout(0,15));
		Panel p=new Panel(new BorderLayout());
		p.add(pins,BorderLayout.WEST);
		p.add(new SimSeparator(),BorderLayout.CENTER);
		big.add(p,BorderLayout.NORTH);
		p=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
		p.add(new Label("Bus Size"));
		p.add(editBus);
		// A blank label spaces the checkbox away from the bus field.
		p.add(new Label("              "));
		p.add(editCarryIn);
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
		super.addNotify();
		// The height fits two field rows and two section labels plus 45 pixels of gaps; the width
		// is fixed at 290.
		setSize(290,editBus.getPreferredSize().height*2+pins.getPreferredSize().height*2+45);
	}
	
	  // --------------------------------------------------------
	  // event response
	  // --------------------------------------------------------
	  
	  /**This method is used by the component to detect when a value  ater chenge*/
	  public void actionPerformed (ActionEvent e) {
	    // Only the two text fields register this listener, so the cast holds.
	    TextField source=(TextField) e.getSource();
	    if (source==editDelay) getDelay();
	    else if (source==editBus) getBusSize();
	  }
	  
	  /**This method is used by the component to detect when a field gains the focus*/
	  public void focusGained (FocusEvent e) {}

	  /**This method is used by the component to detect when a field loses the focus*/
	  public void focusLost (FocusEvent e) {
	    TextField source=(TextField) e.getSource();
	    // Checking on focus loss rewrites a rejected entry to the old value before the user moves
	    // on.
	    if (source==editDelay) getDelay();
	    else if (source==editBus) getBusSize();
	    source.setText(source.getText()); // so that changes are shown
	  }
	  
	  // --------------------------------------------------------
	  // values response
	  // --------------------------------------------------------
	  
	  /** This method returns the bus size */
	  public int getBusSize() {
		try {
		    // Widths must be at least 2. If the last accepted width was 8, entering 1, 0 or "abc"
		    // puts "8" back and returns 8.
		    int newBus=Integer.valueOf(editBus.getText()).intValue();
		    if (newBus>1) oldBus=newBus;
		      else editBus.setText(Integer.toString(oldBus));
		} catch (NumberFormatException nfe) {
		    editBus.setText(Integer.toString(oldBus));
		};
		return oldBus;
	}
	  
	  /** This method returns the delay used for the simulation */
	  public double getDelay() {
		try {
		    double newDelay=Double.valueOf(editDelay.getText()).doubleValue();
		    // Zero delay is allowed; a negative or unparsable entry reverts. For example, "-1"
		    // after 1.0 shows "1.0" again.
		    if (newDelay>=0) oldDelay=newDelay;
		      else editDelay.setText(Double.toString(oldDelay));
		} catch (NumberFormatException nfe) {
		    editDelay.setText(Double.toString(oldDelay));
		};
		return oldDelay;
	}
	  
	  /** This method returns the carryIn value */
	  public boolean getCarryIn() {return editCarryIn.getState();}
	  
	  // --------------------------------------------------------
	  // size response
	  // --------------------------------------------------------
	  
	public Dimension getPreferredSize() {return getSize();}
	/**
	 * Preferred, minimum and maximum size all report the size set in addNotify, so layouts keep
	 * the panel at that fixed size.
	 */
	public Dimension getMinimumSize() {return getSize();}
	public Dimension getMaximumSize() {return getSize();}


}
