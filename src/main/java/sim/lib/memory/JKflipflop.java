package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Shape;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class JKflipflop extends WrapperPainted implements EngineModule {
	/**
	 * Loaded once and shared by all instances.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/memory/JkIcon.gif");
	
	private Junction inputJ = null;
	private Junction inputK = null;
	private Junction outputQ = null;
	private Junction outputNotQ = null;
	private Junction clock = null;
	
	private String name = "";
	private boolean invertJ = false;
	private boolean invertK = false;
	private boolean invertCLK = true;
	protected double delay = 1.0;
	
	protected boolean pastClock;
	protected int valueQ = 0;	//values of Q allowed: -1: undefined, 0, 1
	protected int pastQ;
	
	public Image getIcon(){
		return ICON;
	}
	
	public Wrapper createWrapper(){
		return getCopy();
	}
	
	public Wrapper createWrapper(Point gridPosition){
		JKflipflop result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}
	
	public String getBubbleHelp() {
		return "JK flip flop";
	}

	/**
	 * Copies settings and placement but not valueQ, so a copy starts with Q at 0.
	 */
	protected JKflipflop getCopy() {
		JKflipflop result = new JKflipflop();
		result.changeDelay(delay);
		result.setInvertJ(invertJ);
		result.setInvertK(invertK);
		result.setInvertCLK(invertCLK);
		result.setLabel(name);
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}
	
	public void initializeGridSize(){
		setGridSize(7, 6);
	}
	
	public void  paint(Graphics g){
		if (isVisible()){
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			// With gridGap 20, increment is 5, diameter 10 and end 35. The box starts 35 pixels
			// in, and an inverted input line stops at 24, just before a 10 pixel bubble that
			// reaches the box.
			int increment = gridGap / 4; 
			int diameter = 2 * increment;
			int tripple = 3 * gridGap;
			int four = 4 * gridGap;
			int five = 5 * gridGap;
			int x = gridGap, y = gridGap; 
			int width = 7 * gridGap;
			int height = 6 * gridGap;
			int center = x + width / 2;
			Shape old = g.getClip();
			int end = 2 * gridGap - increment;
			width = 6 * gridGap;
			x = center - width / 2;
			y = 0;
			g.setColor(brush);
			// Confines the label to a band six grid gaps wide around the center. With gridGap 20
			// that band runs from 30 to 150.
			g.setClip(x, y, width, height);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, gridGap - 2));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			x = center - 3 * fm.stringWidth(name) / 4;	//the label is a bit longer than the character area
			y = 2 * gridGap / 3;								//we shift it to the left by 1/4 its own size
			g.drawString(name, x, y);
			g.setClip(old);
			//draw box
			g.drawRect(end, 3*diameter/2, four + increment, five);
			//draw output lines
			g.drawLine(6 * gridGap, gridGap, 7 * gridGap, gridGap);
			g.drawLine(6 * gridGap, five, 7 * gridGap, five);
			//draw J line, K line, CLK line
			if (invertJ){
				g.drawLine(0, gridGap, end - diameter - 1, gridGap);
				g.drawOval(end - diameter - 1, gridGap - increment, diameter, diameter);
			}
			else
				g.drawLine(0, gridGap, end, gridGap);
				
			if (invertK){
				g.drawLine(0, five, end - diameter - 1, five);
				g.drawOval(end - diameter - 1, five - increment, diameter, diameter);	
			}
			else
				g.drawLine(0, five, end, five);
			
			if (invertCLK){
				g.drawLine(0, tripple, end - diameter - 1, tripple);
				g.drawOval(end - diameter - 1, tripple - increment, diameter, diameter);
			}
			else
				g.drawLine(0, tripple, end, tripple);
			
			// Two slanted lines form the clock triangle on the box edge.
			g.drawLine(end, tripple + diameter, end + diameter, tripple);
			g.drawLine(end, tripple - diameter, end + diameter, tripple);
			
			//draw value of Q
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 6 * increment));
			g.setColor(Color.white);
			// Erasing relies on pastQ holding the last drawn value, which is why every change of
			// valueQ saves it first.
			g.drawString(Integer.toString(pastQ), tripple + increment * 2, tripple + increment);	//draw back of the old value of Q
			g.setColor(brush);
			g.drawString(Integer.toString(valueQ), tripple + increment * 2, tripple + increment);	// will draw the current value of Q
			
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			g.drawString("J", 2 * gridGap + increment, gridGap + diameter);
			g.drawString("K", 2 * gridGap + increment, five);
			g.drawString("Q", five, gridGap + diameter);
			// The ascent now sets the height of the bar drawn over the second Q, which marks it as
			// not-Q.
			increment = g.getFontMetrics(g.getFont()).getAscent();	//re-use of the integer
			g.drawLine(five, five - increment, five + g.getFontMetrics(g.getFont()).stringWidth("Q"), five - increment);
			g.drawString("Q", five, five);
		}
	}
	
	public String getLabel(){
		return name;
	}
	
	public void setLabel(String newName){
		if (newName == null) name = "";
		else name = newName;
	}
	
	public void setInvertJ(boolean invert){
		invertJ = invert;
	}
	
	public void setInvertCLK(boolean invert){
		invertCLK = invert;
	}
	
	public void setInvertK(boolean invert){
		invertK = invert;
	}
	
	public boolean canDrop(){
		// Checks the same five positions that droped uses: J, clock and K at rows 1, 3 and 5 on
		// column 0, and Q and not-Q at rows 1 and 5 on column 7.
		boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 3, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 5, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + 7, gridLocation.y + 1, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + 7, gridLocation.y + 5, 1);
		return result;		
	}

	public void droped(){	//create the pins on the grid and simulation engine
		inputJ = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, 1);
		inputK = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 5, 1);
		clock = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 3, 1);
		outputQ = Wrapper.setPinAt(gridLocation.x + 7, gridLocation.y + 1, 1);
		outputNotQ = Wrapper.setPinAt(gridLocation.x + 7, gridLocation.y + 5, 1);
		changeColor(Color.black);
	}
	
	public void selected(){
		inputJ.removePin();
		inputK.removePin();
		clock.removePin();
		outputQ.removePin();
		outputNotQ.removePin();
		changeColor(Color.green);
	}
	
	public void checkAfterSelected(){
		Wrapper.checkPin(inputJ);
		Wrapper.checkPin(inputK);	//see if they are still connected, and create the as connector points if they are connected to the rest of the circuit
		Wrapper.checkPin(clock);	//removes them if they are not, after the drag terminated.
		Wrapper.checkPin(outputQ);
		Wrapper.checkPin(outputNotQ);
	}
	
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer){
		//[0]	//clock
		//[1]	//J
		//[2]	//K
		double time = delay + currentTime;
	
		if (!currentInputs[0].isUndefined()){ //if there is something on the clock.
			//we only act on an active clock edge;
			//otherwise nothing changes and the result stays the same
			if ((pastClock ^ currentInputs[0].getValue()) && (invertCLK ^ currentInputs[0].getValue())){
				//if any of the two inputs is undefined, Q(+) will be undefined
				if (currentInputs[1].isUndefined() || currentInputs[2].isUndefined()){
					peer.setOutputPinUndefined(0, time);
					peer.setOutputPinUndefined(1, time);
					// pastQ keeps the previous digit so paint can overwrite it in white before
					// drawing valueQ. The value -1 is drawn as "-1".
					pastQ = valueQ;
					valueQ = -1;
				}
				//else no undefined input
				//we differentiate the 4 cases for combinations of J, K
	            else if ((!currentInputs[1].getValue() ^ invertJ) && (!currentInputs[2].getValue() ^ invertK)){	//both J and K are inactive
	                    // An undefined Q stays undefined on hold and on toggle. Only a set or
	                    // reset (J and K different) gives it a defined value again.
	                    if (valueQ == -1){
	                    	peer.setOutputPinUndefined(0, time);
	                    	peer.setOutputPinUndefined(1, time);
	                    }
	                    else{
	                    //first pin must be the positive output of the JK unit
	                    peer.setOutputPinValue(0, valueQ == 1, time);		
	                    //make the second pin the negative output
	                    peer.setOutputPinValue(1, valueQ == 0, time);
	                    }
	                    //the state of the output must not change, so we don't save the past state
	            }
	            else if ((currentInputs[1].getValue() ^ invertJ) && (currentInputs[2].getValue() ^ invertK)){	//both J and K are active
	                    if (valueQ == -1){
	                    	peer.setOutputPinUndefined(0, time);
	                    	peer.setOutputPinUndefined(1, time);
	                    }
	                    else{
	                    pastQ = valueQ;
	                    //determine value of Q
	                    valueQ = (valueQ + 1) % 2;
	                    //first pin must be the positive output of the JK unit
	                    peer.setOutputPinValue(0, valueQ == 1, time);		
	                    //make the second pin the negative output
	                    peer.setOutputPinValue(1, valueQ == 0, time);
	                    }
	            }
	            //from here below we deal only with the instances when J and K are different
				//check if J is active
				else if (currentInputs[1].getValue() ^ invertJ){	//XOR
					pastQ = valueQ;
					valueQ = 1;
					//first pin must be the positive output of the JK unit
					peer.setOutputPinValue(0, true, time);		
					//make the second pin the negative output					//since we have two outputs, we must specifiy the second output node
					peer.setOutputPinValue(1, false, time);
				}	
				//check if K is active															//evaluates to TRUE only if J was FALSE, so no need for (!J) && K
				else if (currentInputs[2].getValue() ^ invertK){
					pastQ = valueQ;
					valueQ = 0;
					//first pin must be the positive output of the JK unit
					peer.setOutputPinValue(0, false, time);
					//second output pin
					peer.setOutputPinValue(1, true, time);
				}
			}
			pastClock = currentInputs[0].getValue();
		}
		else pastClock = !invertCLK;	//un-defines the last known status of the clock after un-defining the clock.
		// Repaints on every evaluation so the displayed Q digit follows the simulation.
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void createEnginePeer(EnginePeerList epl){
		EnginePeer ep = new EnginePeer(3, 2, this);
		// This is the same state as after an undefined clock, so the very first clock value of a
		// run is never taken as an edge.
		pastClock = !invertCLK;	//for the start of the simulation this is the initial value of pastClock(un-defined clock)
		//[0]   clock
		//[1]	J
		//[2]   K
		ep.setInputPin (0, clock.getNodes().getItemAt(0));
		ep.setInputPin (1, inputJ.getNodes().getItemAt(0));
		ep.setInputPin (2, inputK.getNodes().getItemAt(0));
		//first pin must be the positive output of the JK unit
		ep.setOutputPin (0, outputQ.getNodes().getItemAt(0));
		//make the second pin the negative output
		ep.setOutputPin (1, outputNotQ.getNodes().getItemAt(0));
		
		//set the initial value of the simulation, which is retrieved from the dialog box
		pastQ = valueQ;	//before anything gets changed, pastQ has the current state of the Q output
		// Any valueQ other than 0, including -1, starts the run with Q high and not-Q low at time
		// 0.
		if (valueQ == 0){
			ep.setOutputPinValue(0, false, 0.0 );
			ep.setOutputPinValue(1, true, 0.0 );
		}
		else {
			ep.setOutputPinValue(0, true, 0.0 );
			ep.setOutputPinValue(1, false, 0.0 );
		}
		epl.insertItem(ep);
	}
	
	public void reset(){}
	
	public Wrapper getParentWrapper(){
		return this;
	}
	
	public double getDelay(){
		return delay;
	}
	
	public void changeDelay(double newValue){
		delay = newValue;
	}
	
	public String getSpecificParameters(){
		// Field order must match the indices read in loadWrapper and the count in
		// getNumberOfSpecificParameters. The initial Q value is not among them.
		return name + Wrapper.SEPARATOR + Double.toString(delay) + Wrapper.SEPARATOR + invertJ + Wrapper.SEPARATOR + invertK + Wrapper.SEPARATOR + invertCLK + Wrapper.SEPARATOR;
	}
	
	public void loadWrapper(String[] specificParameters) throws SimException{
		if (specificParameters.length == getNumberOfSpecificParameters()){
			try{
				setLabel(specificParameters[0]);
				delay = Double.valueOf(specificParameters[1]);
				// Boolean.valueOf never throws; any text other than "true" (ignoring case) gives
				// false, so only the delay can raise the type error.
				setInvertJ(Boolean.valueOf(specificParameters[2]));
				setInvertK(Boolean.valueOf(specificParameters[3]));
				setInvertCLK(Boolean.valueOf(specificParameters[4]));
			}
			catch(NumberFormatException e){
				throw new SimException("incorrect parameter type");
			}
		}else{
			throw new SimException("incorrect number of parameters");
		}
	}
	
	public int getNumberOfSpecificParameters(){
		return 5;
	}
	
	public boolean hasProperties(){
		return true;
	}
	
	public Component getPropertyWindow(){
		return new JKproperties(delay, name, invertJ, invertK, invertCLK, valueQ);
	}	
	public void respondToChanges(Component property){
		// Erased before the fields change so the old label and inversion bubbles are cleared using
		// their old geometry.
		CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
		JKproperties x = (JKproperties)property;
		name = x.getComponentName();
		delay = x.getDelay();
		invertJ = x.getInvertJ();
		invertK = x.getInvertK();
		invertCLK = x.getInvertCLK();
		valueQ = x.getValue();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	private class JKproperties extends Container implements ActionListener, FocusListener
	{
		private TextField editComponentName = new TextField();
		private TextField editDelay = new TextField (10);
		private Checkbox editK = new Checkbox( "Invert K" ); 
		private Checkbox editJ = new Checkbox("Invert J");
		private Checkbox editCLK = new Checkbox("Invert Clock");
		private Choice editValue = new Choice();
		private double old;
		private String oldComponentName, oldName;
		
		private Label componentName = new Label("Name");
		private Label pins = new Label("Pins");
		private Label simulation = new Label("Simulation");
		
		public JKproperties(double initial, String compName, boolean invertJ, boolean invertK, boolean invertCLK, int value)
		{
			setLayout(new BorderLayout(0,15));
			oldComponentName = compName;
			editComponentName.setText(oldComponentName);
			editJ.setState(invertJ);
			editK.setState(invertK);
			editCLK.setState(invertCLK);
			editValue.add("0");
			editValue.add("1");
			// The choice holds only "0" and "1", so an undefined Q is shown as 0. Otherwise index
			// value picks the matching item.
			if (value == -1)
				editValue.select(0);
			else
				editValue.select(value);
			old = initial;
			editComponentName.addActionListener(this);
			editComponentName.addFocusListener (this);
			editComponentName.setText(compName);
			editDelay.addActionListener(this);
			editDelay.addFocusListener (this);
			editDelay.setText (Double.toString(initial));
		
			Panel big = new Panel(new BorderLayout(0,15));
		
		
			Panel p = new Panel(new BorderLayout());
			p.add(componentName, "West");
			p.add(new SimSeparator(), "Center");
			big.add(p, "North");
			
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Component Name"));
			p.add(editComponentName);
			big.add(p, "Center");
			add(big, "North");
		
			big = new Panel(new BorderLayout(0,15));
		
			p = new Panel(new BorderLayout());
			p.add(pins, "West");
			p.add(new SimSeparator(), "Center");
			big.add(p, "North");
			
			p = new Panel(new GridLayout(2,2));
			p.add(editJ);
			p.add(editK);
			p.add(editCLK);
			big.add(p, "Center");
			add(big, "Center");
		
			big = new Panel(new BorderLayout(0,15));
		
			p = new Panel(new BorderLayout());
			p.add(simulation, "West");
			p.add(new SimSeparator(), "Center");
			big.add(p, "North");
			
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Propagation Delay"));
			p.add(editDelay);
			big.add(p, "Center");
		
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Value     "));
			p.add(editValue);
			big.add(p, "South");
			add(big, "South");
		}
	
		public void addNotify() {
			super.addNotify();
				// Fixed width of 290. The height sums the rows plus 100 for gaps, and
				// getPreferredSize, getMinimumSize and getMaximumSize all return this size.
				setSize(290, editComponentName.getPreferredSize().height + 2 * editJ.getPreferredSize().height + editDelay.getPreferredSize().height + 3 * pins.getPreferredSize().height + editValue.getPreferredSize().height + 100);
		}
		public void actionPerformed(ActionEvent e){
			try
			{
				double newDelay = Double.valueOf(editDelay.getText());
				String newComponentName = editComponentName.getText();
				// A negative delay is rejected and the last accepted value is put back in the
				// field.
				if (newDelay < 0) editDelay.setText(Double.toString(old));
				else
				{
					old = newDelay;
				}
				if (newComponentName.length ()==0) editComponentName.setText (oldName);
				else
				{
					oldName = newComponentName;
				}
			}
			catch (NumberFormatException nfe)
			{
				 editDelay.setText(Double.toString(old));
				 editComponentName.setText(oldName);
			}
			// Writes straight into the enclosing flip flop's valueQ, so a choice change takes
			// effect on Enter before respondToChanges runs.
			valueQ = Integer.valueOf(editValue.getSelectedItem());
		}
	    public void focusGained(FocusEvent e){
	    }

		public void focusLost(FocusEvent e){
			try
			{
				double newDelay = Double.valueOf(editDelay.getText());
				String newComponentName = editComponentName.getText();
				if (newDelay < 0) editDelay.setText(Double.toString(old));		
				else
				{
					old = newDelay;
					editDelay.setText(editDelay.getText());
				}
				if (newComponentName.length ()==0) editComponentName.setText (oldName);
				else
				{
					oldName = newComponentName;
					editComponentName.setText(editComponentName.getText());
				}
			}
			catch (NumberFormatException nfe)
			{
				 editDelay.setText(Double.toString(old));
				 editComponentName.setText(oldName);
			}
			valueQ = Integer.valueOf(editValue.getSelectedItem());
		}
		
		public double getDelay()
		{
			try
			{
				// Falls back to the last accepted delay when the field holds a negative number or
				// no number.
				double newDelay = Double.valueOf(editDelay.getText());
				if (newDelay >= 0) old = newDelay;
			}
			catch (NumberFormatException nfe){ }
			return old;
		}

		public String getComponentName()
		{
			oldName = editComponentName.getText();
			editComponentName.setText(oldName);
			return oldName;
		}
		
		
		public boolean getInvertJ()
		{
			return editJ.getState();
		}

		public boolean getInvertK()
		{
			return editK.getState();
		}

		public boolean getInvertCLK()
		{
			return editCLK.getState();
		}

		public int getValue()
		{
			return Integer.valueOf(editValue.getSelectedItem());
		}
		
		//the property window keeps the size set in addNotify
		public Dimension getPreferredSize()
		{
			return getSize();
		}
		public Dimension getMinimumSize()
		{
			return getSize();
		}
		public Dimension getMaximumSize()
		{
			return getSize();
		}
	}
	
	public void writeVHDLEntity(String path) {
		String fileName = "gates.vhd";
		
		File file = new File(path + "/" + fileName); 
		boolean written = false;
		
		try {
			// Appends the entity only if gates.vhd does not already declare it. A missing file
			// leaves written false, and FileWriter in append mode then creates it.
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
			    String line = scanner.nextLine();
			    if(line.contains("entity " + getVHDLName() + " is")) {
			    	written = true;
			    }
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if(!written) {
			Writer writer = null;
			
			try {
				writer = new FileWriter(path + "/" + fileName, true);
				
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				
				writer.write("\nentity " + getVHDLName() + " is\n" );
				writer.write("port( clk: in std_logic;\n");
				writer.write("j,k : in std_logic;\n");
				writer.write("q : out std_logic;\n");
				writer.write("notq : out std_logic);\n");
				writer.write("end " + getVHDLName() + ";\n\n");
				
				writer.write("architecture behav of " + getVHDLName() + " is\n");
				// temp starts where the simulated flip flop's Q starts: low for 0, high otherwise
				writer.write("signal temp: std_logic := '" + (valueQ == 0 ? 0 : 1) + "';\n");
				writer.write("begin\n");
				writer.write("process (clk) is\n");
				writer.write("begin\n");
				// invertCLK selects the falling edge, matching the active edge used in simulation.
				if(invertCLK) writer.write("if falling_edge(clk) then\n");
				else writer.write("if rising_edge(clk) then\n");
				// Inactive levels follow the invert flags as in evaluateOutput: with invertJ set,
				// j='1' is inactive. The four branches are hold, reset, set and toggle.
				writer.write("if (j ='" + (invertJ ? 1 : 0) + "' and k='" + (invertK ? 1 : 0) + "') then\n");
				writer.write("temp <= temp;\n");
				writer.write("elsif (j='" + (invertJ ? 1 : 0) + "' and k='" + (invertK ? 0 : 1) + "') then\n");
				writer.write("temp <= '0';\n");
				writer.write("elsif (j='" + (invertJ ? 0 : 1) + "' and k='" + (invertK ? 1 : 0) + "') then\n");
				writer.write("temp <= '1';\n");
				writer.write("elsif (j='" + (invertJ ? 0 : 1) + "' and k='" + (invertK ? 0 : 1) + "') then\n");
				writer.write("temp <= not temp;\n");
				writer.write("end if;\n");
				writer.write("end if;\n");
				writer.write("end process;\n");
				// outside the process, so Q and not-Q follow temp at the edge that changes it
				writer.write("q <= temp;\n");
				writer.write("notq <= not temp;\n");
				writer.write("end behav;\n");
				
				writer.close();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public String getVHDLName() {
		return "JKflipflop" + (invertJ ? "_invJ" : "") + (invertK ? "_invK" : "") + (invertCLK ? "_invCLK" : "") + (valueQ == 0 ? "" : "_Q1");
	}
}
