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

import javax.swing.JOptionPane;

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

/**
 * An RS latch
 */
public class RSflipflop extends WrapperPainted implements EngineModule{
	/**
	 * Image shown as icon in the libraries window.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RSIcon.gif");

	/**
	 * Pins.
	 */
	private Junction inputR = null, inputS = null, outputQ = null, outputNotQ = null;
	
	/**
	 * Name of component
	 */
	protected String name="";
	
	/**
	 * Inverted inputs.
	 */
	private boolean invertR = false, invertS = false;

	/**
	 * Delay
	 */
	protected double delay = 1;
	
	/**
	 * the value that flipflop has
	 */
	protected int valueQ = 0, //0 = reset
			 	  pastQ; //the past value of flipflop
	
	/**
	 * This function returns the icon with which this component is shown.
	 * @return The image of the component's icon.
	 */
	public Image getIcon(){
		return ICON;
	}
	
	/**
	 * This function creates general instances of this wrapper.
	 * @return A wrapper instance. 
	 */
	public Wrapper createWrapper(){
		return getCopy();
	}
	
	/**
	 * This function creates instances of this wrapper to be
	 * actually placed in the interface.
	 * @param gridPosition The position in the grid where the wrapper will
	 * be placed.
	 * @return A wrapper instance. 
	 */	
	public Wrapper createWrapper(Point gridPosition){
		RSflipflop result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}
		
	/**
	 * This function returns the help text of this wrapper.
	 * @return The text.
	 */	
	public String getBubbleHelp(){
		return "RS flip flop";
	}
	
	/**
	 * This function creates a copy of the instances of this class.
	 * @return The copy.
	 */
	protected RSflipflop getCopy(){
		RSflipflop result = new RSflipflop();
		result.changeDelay(delay);
		result.setInvertR(invertR);
		result.setInvertS(invertS);
		result.setLabel(getLabel());
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}
	
	/**
	 * This function initializes the size of the component.
	 */
	public void initializeGridSize(){
		setGridSize(7, 6);
	}
	
	public void paint (Graphics g){
		if(isVisible()) {
			
			//gate
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			// With a grid gap of 20, increment is 5 and the inversion bubble diameter is 10. end
			// is 35, where the box's left edge starts.
			int increment = gridGap/4;
			int diameter = 2*increment;
			int tripple = 3*gridGap;
			int four = 4*gridGap;
			int five = 5*gridGap;
			int x = gridGap, y = gridGap;
			int width = 7*gridGap, height = 6*gridGap;
			int center = x + width/2;
			int end = 2*gridGap - increment;
			//component name
			Shape old = g.getClip();
			width = 6*gridGap;
			x = center - width/2;
			y = 0;
			g.setColor(brush);
			g.setClip(x, y, width, height);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, gridGap - 2));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			// The name is shifted left by three quarters of its width instead of half. The clip
			// set above limits it to the six grid gaps centred on the component.
			x = center - 3*fm.stringWidth(name)/4;
			y = 2*gridGap/3;
			g.drawString(name, x, y);
			g.setClip(old);
			
			//rectangle
			g.drawRect(end, (3*diameter)/2, four + increment, five);
			//ouput
			g.drawLine(6*gridGap, gridGap, 7*gridGap, gridGap);
			g.drawLine(6*gridGap, five, 7*gridGap, five);
			//r
			if (invertR){
				g.drawLine(0, gridGap, end - diameter-1, gridGap);
				g.drawOval(end - diameter - 1, gridGap - increment, diameter, diameter);
			}
			else 
				g.drawLine(0, gridGap, end, gridGap);
			//s
			if (invertS) {
			g.drawLine(0, five, end - diameter-1, five);
			g.drawOval(end - diameter - 1, five - increment, diameter, diameter);
			}
			else
				g.drawLine(0, five, end, five);
			//valueQ
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 6 * increment));
			// The old digit is overdrawn in white before the new one is drawn in the brush colour.
			// This clears it without repainting the whole box. A value of -1 is printed as the
			// text "-1".
			g.setColor(Color.white); //erase the past value of flip-flop
			if (pastQ == -2)
				g.drawString("X", tripple + 2 * increment, tripple + increment);
			else 
				g.drawString(Integer.toString(pastQ), tripple + 2 * increment, tripple + increment);
			g.setColor(brush);
			if (valueQ == -2)
				g.drawString("X", tripple + 2 * increment, tripple + increment);
			else
				g.drawString(Integer.toString(valueQ), tripple + 2 * increment, tripple + increment);
			//labels
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * increment));
			g.drawString("R", 2*gridGap + increment, gridGap + diameter);
			g.drawString("S",  2*gridGap+ increment, five);
			g.drawString("Q", five, gridGap + diameter);
			// increment is reused here as the font ascent. The bar drawn over the second "Q" marks
			// it as the inverted output.
			increment = g.getFontMetrics(g.getFont()).getAscent();
			g.drawLine(five, five - increment, five + g.getFontMetrics(g.getFont()).stringWidth("Q"), five - increment);
			g.drawString("Q", five, five);
		}
	}
	
	/**
	 * Allows the component to know which of the inputs should be inverted.
	 * @param invert
	 */
	public void setInvertR(boolean invert){
		invertR = invert;
	}
	
	/**
	 * Allows the component to know which of the inputs should be inverted.
	 * @param invert
	 */
	public void setInvertS(boolean invert){
		invertS = invert;
	}
	public void setLabel(String newName){
		if (newName == null)
			name = "";
		else
			name = newName;
	}
	
	public String getLabel(){
		return name;
	}
	
	/**
	 * Verifies if the component can be dropped at the current position.
	 */
	public boolean canDrop(){
		// These four grid points must match the pin positions set in droped(). R is at (0,1), S at
		// (0,5), Q at (7,1) and not-Q at (7,5) relative to gridLocation.
		boolean result = canDropJuncion(gridLocation.x, gridLocation.y + 1, 1);
		result = result && canDropJuncion(gridLocation.x, gridLocation.y + 5, 1);
		result = result && canDropJuncion(gridLocation.x + 7, gridLocation.y + 1, 1);
		result = result && canDropJuncion(gridLocation.x + 7, gridLocation.y + 5, 1);
		return result;
	}
	
	/**
	 * Readjust the component to be dropped at the final position.
	 */
	public void droped(){
		// The pin order fixes the engine pin indices used in createEnginePeer: R and S are inputs
		// 0 and 1, Q and not-Q are outputs 0 and 1.
		inputR = setPinAt(gridLocation.x, gridLocation.y + 1, 1);
		inputS = setPinAt(gridLocation.x, gridLocation.y + 5, 1);
		outputQ = setPinAt(gridLocation.x + 7, gridLocation.y + 1, 1);
		outputNotQ = setPinAt(gridLocation.x + 7, gridLocation.y + 5, 1);
		changeColor(Color.black);
	}
	
	/**
	 * This function is called when the component has been selected
	 * to be dragged from the interface.
	 */
	public void selected(){
		// The pins exist only after droped(), so this assumes the component has been dropped at
		// least once.
		inputR.removePin();
		inputS.removePin();
		outputQ.removePin();
		outputNotQ.removePin();
		changeColor(Color.green);
	}
	
	/**
	 * This function is called to check if there are no errors with
	 * the connection after the wrapper has been dragged.
	 */
	public void checkAfterSelected(){
		checkPin(inputR);
		checkPin(inputS);
		checkPin(outputQ);
		checkPin(outputNotQ);
	}
	
	/**
	 * Allows components to work as a digital logic gate.
	 * It evaluates the values of inputs and updates the outputs.
	 * @param currentTime Simulation time at which the component will
	 * generate further results if necessary.
	 * @param currentInputs An array with the values and floating/undefined
	 * status of every input pin.
	 * @param peer The mediator that is handling the connections between components.
	 */
	public void evaluateOutput(double currentTime, Data currentInputs[], EnginePeer peer){
		// Outputs are scheduled delay time units after this evaluation, so every branch below uses
		// the same timestamp.
		double time = delay + currentTime;
		//Undefined Case
		if (currentInputs[0].isUndefined() || currentInputs[1].isUndefined()) {
			peer.setOutputPinUndefined(0, time); //Q
			peer.setOutputPinUndefined(1, time); //QNot
			pastQ = valueQ;
			valueQ = -1;
		}
		//Forbidden case
		else if ((currentInputs[0].getValue() ^ invertR) && (currentInputs[1].getValue() ^ invertS)) {
			pastQ = valueQ;
			// -2 marks the state where R and S are both active. paint draws it as "X", and both
			// outputs are driven low.
			valueQ = -2;
			// Evaluations at time 0 come from the initial settling of the circuit, so the dialog
			// is shown only for later input changes.
			if (currentTime != 0) //no warning at simulation start
				JOptionPane.showMessageDialog(null, "R and S shouldn't be set to high at the same time", "WARNING", JOptionPane.WARNING_MESSAGE);
			peer.setOutputPinValue(0, false, time); //Q
			peer.setOutputPinValue(1, false, time); //QNot
		}
		else if (!(currentInputs[0].getValue() ^ invertR) && !(currentInputs[1].getValue() ^ invertS)) { //no change
			if (valueQ == -1 || valueQ == -2){
				peer.setOutputPinUndefined(0, time); //Q
				peer.setOutputPinUndefined(1, time); //QNot
			}
		}
		//reset
		else if (currentInputs[0].getValue() ^ invertR){ 
			pastQ = valueQ;
			valueQ = 0;
			peer.setOutputPinValue(0, false, time); //Q
			peer.setOutputPinValue(1, true, time); //QNot
		} 
		//set
		else if (currentInputs[1].getValue() ^ invertS){
			pastQ = valueQ;
			valueQ = 1;
			peer.setOutputPinValue(0, true, time); //Q
			peer.setOutputPinValue(1, false, time); //QNot
		} 
		// The stored value changed without a grid event, so the component is repainted to show the
		// new Q.
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	/**
	 *This function allows a module to be transformed into an EnginePeer object.
	 *@param epl The list in which the wrapper will be inserted.
	 */
	public void createEnginePeer(EnginePeerList epl){
		// The input indices here must match currentInputs[0] and [1] in evaluateOutput, and the
		// output indices must match setOutputPin 0 and 1 there.
		EnginePeer ep = new EnginePeer(2, 2, this); //there are 2 input nodes and 2 output nodes
		//input
		ep.setInputPin(0, inputR.getNodes().getItemAt(0));
		ep.setInputPin(1, inputS.getNodes().getItemAt(0));
		//output
		ep.setOutputPin(0, outputQ.getNodes().getItemAt(0));
		ep.setOutputPin(1, outputNotQ.getNodes().getItemAt(0));
		// Matching pastQ to valueQ lets the first paint erase and redraw the same digit.
		pastQ = valueQ;
		// Any valueQ other than 0 drives Q high at time 0. This includes 1 and also -1 or -2 left
		// from an earlier run.
		if (valueQ == 0){
			ep.setOutputPinValue(0, false, 0); //Q
			ep.setOutputPinValue(1, true, 0); //QNot
		}
		else {
			ep.setOutputPinValue(0, true, 0); //Q
			ep.setOutputPinValue(1, false, 0); //QNot
		}
		epl.insertItem(ep);
	}
	
	/**
	 * This function allows the component to reset, to be used in the next simulation.
	 */
	public void reset(){
	}
	
	/**
	 * This function returns the object that acts as the main component in 
	 * this class. This is used in situations in which there are nested
	 * wrappers.
	 * @return The EngineModule object of the root wrapper.
	 */
	public Wrapper getParentWrapper(){
		return this;
	}
	
	//-----------------GET/SET Delay--------------------
	
	/**
	 * Returns the current value of the delay for this component.
	 * @return The delay.
	 */
	public double getDelay(){
		return delay;
	}
	
	/**
	 * Sets in a new value the delay for this component.
	 * @param newValue The new value.
	 */
	public void changeDelay(double newValue){
		delay = newValue;
	}

	/**
	 * A String with the values of all specific parameters of the component.
	 * This is used to write this component to a disk file.
	 */
	public String getSpecificParameters(){
		// The order of the fields must match the indices read in loadWrapper. The trailing
		// separator closes the fourth field.
		return name + SEPARATOR 
			 + Double.toString(delay) + SEPARATOR
			 + invertR + SEPARATOR
			 + invertS + SEPARATOR;
	}
	
	/**
	 * Loads the values for all specific parameters of the component.
	 * @param specificParameters Array with the parameters.
	 * @throws SimException If any of the parameters is incorrect.
	 */
	public void loadWrapper(String specificParameters[]) throws SimException{
		// Boolean.valueOf does not throw. Any text other than "true", ignoring case, loads as
		// false, so only a bad delay raises the type error.
		if (specificParameters.length == getNumberOfSpecificParameters()){
			try{
				setLabel(specificParameters[0]);
				delay = Double.valueOf(specificParameters[1]);
				setInvertR(Boolean.valueOf(specificParameters[2]));
				setInvertS(Boolean.valueOf(specificParameters[3]));
			}catch(NumberFormatException e){
				throw new SimException("incorrect parameter type");
			}
		}else{
			throw new SimException("incorrect number of parameters");
		}
	}
	
	/**
	 * from this number next comes the specific parameters.
	 * @return numbers of the specific parameters.
	 */
	public int getNumberOfSpecificParameters(){
		return 4;
	}
	
	
	
	//*******************Properties Window************************//

	/**
	 * Checks whether the component has a properties window to edit.
	 * @return true if the component should be edited in an properties window.
	 */
	public boolean hasProperties(){
		return true;
	}
	
	/**
	 * Returns the component to edit the properties of this component in the top level of the
	 * project's tree.
	 * @return The properties window component.
	 */
	public Component getPropertyWindow(){
		return new RSproperties(delay, name, invertR, invertS, valueQ);
	}
	
	/**
	 * This function is called when the user has hit the OK button in the
	 * properties window, meaning that the user wants to apply the changes
	 * to the wrapper.
	 * The EnginePeer or WrapperPainted object should get the info from the
	 * SimProperties object placed in the properties window and update any
	 * values as necessary.
	 * @param property The properties window.
	 */
	public void respondToChanges(Component property){
		CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
		RSproperties x = (RSproperties)property;
		name = x.getComponentName();
		delay = x.getDelay();
		invertR = x.getInvertR();
		invertS = x.getInvertS();
		// The chosen initial value is written straight into valueQ. It is pushed to the outputs
		// the next time createEnginePeer runs.
		valueQ = x.getValue();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	
	//********Write VHDL Code
	/**
	 * This functions appends the VHDL entity and architecture code of this 
	 * component to the file "gates.vhd" in the given directory, unless a line
	 * containing the entity name is already present in that file.
	 * @param path The directory where the file is to be saved.
	 */
	public void writeVHDLEntity(String path){
		String fileName="gates.vhd";
		// The path is joined with a slash separator. A missing file is only reported, and the
		// entity is then appended as a new file.
		File file=new File(path+"/" + fileName);
		boolean written=false;
		try {
			Scanner scanner=new Scanner(file);
			String line;
			while(scanner.hasNextLine()){
				line=scanner.nextLine();
				// The entity is skipped if a line of the file declares it, so one copy is shared by
				// all instances with the same inversions.
				if (line.contains("entity "+getVHDLName()+" is"))
					written=true;
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (!written){
		Writer writer=null;
		try{
			writer = new FileWriter(path+"/" + fileName,true);
			writer.write("\nlibrary IEEE;\n");
			writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
			writer.write("\nentity "+getVHDLName()+" is\n");
			writer.write("port(\n");
			writer.write("r,s : in std_logic;\n");
			writer.write("q : out std_logic;\n");
			writer.write("notq : out std_logic);\n");
			writer.write("end "+getVHDLName()+";\n\n");

			writer.write("architecture behav of "+getVHDLName()+" is\n");
			writer.write("signal temp: std_logic;\n");
			writer.write("begin\n");
			writer.write("process (r,s,temp) is\n");
			writer.write("begin\n");
			// Each branch tests the literal levels that mean active after inversion. This first
			// branch is the neither-active case, where temp holds its value.
			writer.write("if (r ='" + (invertR?1:0) + 
					"' and s='" + (invertS?1:0) + "') then\n");
			writer.write("temp <= temp;\n");
			
			writer.write("elsif (r='"+ (invertR?1:0) + 
					"' and s='"+ (invertS?0:1) + "') then\n");
			writer.write("temp <= '1';\n");
			
			writer.write("elsif (r='" + (invertR?0:1) + 
					"' and s='" + (invertS?1:0) + "') then\n");
			writer.write("temp <= '0';\n");
			
			writer.write("elsif (r='" + (invertR?0:1) + 
					"' and s='" + (invertS?0:1) + "') then\n");
			writer.write("temp <= '0';\n");
			writer.write("end if;\n");
			
			writer.write("q <= temp;\n");
			
			// When both inputs are active, notq is forced to '0', matching the simulator, which
			// drives both outputs low in that state.
			writer.write("if (r='"+ (invertR?0:1) + 
					"' and s='"+ (invertS?0:1) + "') then\n");
			writer.write("notq <= '0';\n");
			writer.write("else notq <= not temp;\n");
			writer.write("end if;\n");
			
			writer.write("end process;\n");
			writer.write("end behav;\n");
			
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}
	
	/**
	 * Returns the name that this component has in VHDL, 
	 * as well as the filename to which it belongs if it is written to a file.
	 * @return The entity name.
	 */
	public String getVHDLName(){
		return "RSflipflop" + (invertR ? "_invR" : "") + (invertS ? "_invS" : "");
	}

	/**
	 * A Properties GUI interface for Flip Flops configuration.
	 */
	private class RSproperties extends Container implements ActionListener, FocusListener{

		/**
		 * Components.
		 */
		private TextField editComponentName;
		private TextField editDelay;
		private Checkbox editR, editS;
		private Choice editValue;

		private double old;
		private String oldComponentName;
		private String oldName;
		private Label componentName, pins, simulation;
		/**
		 * Creates a new instance of this properties window.
		 */
	
		public RSproperties(double initial, String compName, boolean invertR, boolean invertS, int value){
			componentName = new Label("Name");
			pins = new Label("Pins");
			simulation = new Label("Simulation");
			editComponentName = new TextField();
			editDelay = new TextField(10);
			editR = new Checkbox("Invert R");
			editS = new Checkbox("Invert S");
			editValue = new Choice();
			
			setLayout(new BorderLayout(0,15));
			oldComponentName = compName;
			editComponentName.setText(oldComponentName);
			//inverted flag
			editR.setState(invertR);
			editS.setState(invertS);
			//value
			editValue.add("0");
			editValue.add("1");
			// The choice lists only 0 and 1. Undefined (-1) and forbidden (-2) states are shown as
			// 0.
			if (value == -1 || value == -2) editValue.select(0);
			else editValue.select(value); 
			
			old = initial;
			editComponentName.addActionListener(this);
			editComponentName.addFocusListener(this);
			editDelay.addActionListener(this);
			editDelay.addFocusListener(this);
			editDelay.setText(Double.toString(initial));
			
			Panel big = new Panel(new BorderLayout(0,15));
			
			Panel p = new Panel(new BorderLayout());
			p.add(componentName, BorderLayout.WEST);
			p.add(new SimSeparator(), BorderLayout.CENTER);
			big.add(p, BorderLayout.NORTH);
			
			// GridLayout(1,1) still lays out both children, as a single row of equal cells.
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Component Name"));
			p.add(editComponentName);
			big.add(p, BorderLayout.CENTER);
			add(big, BorderLayout.NORTH);
			
			big = new Panel(new BorderLayout(0,15));
			p = new Panel(new BorderLayout());
			p.add(pins, BorderLayout.WEST);
			p.add(new SimSeparator(), BorderLayout.CENTER);
			big.add(p, BorderLayout.NORTH);
			
			p = new Panel(new GridLayout(1,2));
			p.add(editR);
			p.add(editS);
			big.add(p, BorderLayout.CENTER);
			add(big, BorderLayout.CENTER);
			
			big = new Panel(new BorderLayout(0,15));
			p = new Panel(new BorderLayout());
			p.add(simulation, BorderLayout.WEST);
			p.add(new SimSeparator(), BorderLayout.CENTER);
			big.add(p, BorderLayout.NORTH);
			
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Propagation Delay"));
			p.add(editDelay);
			big.add(p, BorderLayout.CENTER);
			
			p = new Panel(new GridLayout(1,1));
			p.add(new Label("Value     ")); //spaces for formating the name gate choice label
			p.add(editValue);
			big.add(p, BorderLayout.SOUTH);
			add(big, BorderLayout.SOUTH);
		}
		
		/**
		 * Registers the interface in order to adjust its size.
		 */
		public void addNotify(){
			super.addNotify();
			// The height is built from the preferred heights of the rows plus a fixed margin of
			// 60. The width is fixed at 290.
			setSize(290, editComponentName.getPreferredSize().height + 2 * editR.
		getPreferredSize().height + editDelay.getPreferredSize().height + 3 * pins.getPreferredSize().height +
		editValue.getPreferredSize().height + 60);
		}
		
		/**
		 * Responds to the actions performed with the GUI's elements.
		 * It makes sure the delay value is correctly entered and changes
		 * it if necessary.
		 */
		public void actionPerformed(ActionEvent e){
			try{
				double newDelay = Double.valueOf(editDelay.getText());
				String newComponentName = editComponentName.getText();
				if (newDelay < 0){
					editDelay.setText(Double.toString(old));
				}else{
					old = newDelay;
				}
				if(newComponentName.length() == 0){
					// oldName starts out null, so blanking the name before a valid name has been
					// accepted passes null to setText.
					editComponentName.setText(oldName);
				}else{
					oldName = newComponentName;
				}
			}catch(NumberFormatException nfe){
				editDelay.setText(Double.toString(old));
				editComponentName.setText(oldName);
			}
			// This writes the chosen value straight into the outer component's valueQ, before OK
			// is pressed.
			valueQ = Integer.valueOf(editValue.getSelectedItem());
		}
		
		/**
		 * Responds to the focus gained event.
		 * @param e The event.
		 */
		public void focusGained(FocusEvent e){
		}
		
		/**
		 * Responds to the focus lost event.
		 * It makes sure the delay value is correctly entered and changes
		 * it if necessary.
		 * @param e The event.
		 */
		public void focusLost(FocusEvent e){
			try{
				double newDelay = Double.valueOf(editDelay.getText());
				String newComponentName = editComponentName.getText();
				if (newDelay < 0){
					editDelay.setText(Double.toString(old));
				}else{
					old = newDelay;
					// Re-setting the same text leaves the field's content unchanged.
					editDelay.setText(editDelay.getText());
				}
				if(newComponentName.length() == 0){
					editComponentName.setText(oldName);
				}else{
					oldName = newComponentName;
					editComponentName.setText(editComponentName.getText());
				}
			}catch(NumberFormatException nfe){
				editDelay.setText(Double.toString(old));
				editComponentName.setText(oldName);
			}
			valueQ = Integer.valueOf(editValue.getSelectedItem());
		}
		
		/**
		 * Returns the new value for the delay.
		 * @return The new value. 
		 */
		public double getDelay(){
			try{
				double newDelay = Double.valueOf(editDelay.getText());
				// A negative or unparsable delay returns the last accepted value, which is the
				// delay the window was opened with if no other was accepted.
				if (newDelay >= 0){
					old = newDelay;
				}
			}catch(NumberFormatException e){
				//Delay is left with old value.
			}
			return old;
		}
		
		/**
		 * Returns new value for component name.
		 * 
		 */
		public String getComponentName(){
			// Unlike the listeners, this returns the field's text even when it is empty. setLabel
			// maps only null to an empty name.
			oldName = editComponentName.getText();
			editComponentName.setText(oldName);
			return oldName;
		}
		
		public boolean getInvertR(){
			return editR.getState();
		}
		
		public boolean getInvertS(){
			return editS.getState();
		}
		
		public int getValue(){
			return Integer.valueOf(editValue.getSelectedItem());
		}
		
		
		/**
		 * Returns the suggested size for the GUI.
		 * @return The preferred size. 
		 */
		public Dimension getPreferredSize(){
			// The preferred, minimum and maximum sizes are all fixed to the size set in addNotify,
			// so layouts never resize the window.
			return getSize();
		}
		
		/**
		 * Returns the minimum size for the GUI.
		 * @return The minimum size. 
		 */
		public Dimension getMinimumSize(){
			return getSize();
		}
		
		/**
		 * Returns the maximum size for the GUI.
		 * @return The maximum size. 
		 */
		public Dimension getMaximumSize(){
			return getSize();
		}
	}
}
