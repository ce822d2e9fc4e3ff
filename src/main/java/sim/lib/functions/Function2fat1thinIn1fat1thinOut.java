/*
 * Two-operand bus block that keeps its own delay, bus width and carry-in flag instead of extending
 * the function base. It places X and Y buses on top, an output bus below and a one-bit overflow
 * output on the left. Only when the flag is set does it also place a one-bit carry input on the
 * right, and every editing and simulation method branches on that same flag. The three settings
 * are saved and reloaded as text. The property window edits all three and remembers the first bus
 * width, so restoreOriginalProperties can undo it.
 */
package sim.lib.functions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public abstract class Function2fat1thinIn1fat1thinOut extends WrapperPainted implements EngineModule  {

	// -------------------------------------------------------------------------------------
	// MODEL
	// -------------------------------------------------------------------------------------
	
	protected double delay=1;
	protected int busSize;
	/**
	 * droped creates the carryIn junction only when this is true, and selected, checkAfterSelected
	 * and createEnginePeer touch carryIn only when it is true.
	 */
	protected boolean carryin=false;
	
	public double getDelay () {return delay;}
	public void changeDelay (double newValue) {delay=newValue;}
	public int getBusSize () {return busSize;}
	public void setBusSize (int size) {busSize=size;}
	public boolean getCarryIn () {return carryin;}
	public void setCarryIn (boolean carryIn) {carryin=carryIn;}
	public Wrapper createWrapper () {return getCopy();}
	/**
	 * The clone is moved to the given grid point before it is returned.
	 */
	public Wrapper createWrapper (Point gridPosition) {Wrapper result=getCopy(); result.setGridLocation(gridPosition); return result;}
	protected abstract Wrapper getCopy ();
	
	/**
	 * New instances start with 8-bit buses, delay 1 and no carry input.
	 */
	public Function2fat1thinIn1fat1thinOut () {super(); busSize=8;};
	
	public void initializeGridSize() {this.setGridSize(6,4);};
	
	private Junction inputX=null;
	private Junction inputY=null;
	private Junction output=null;
	private Junction overflow=null;
	private Junction carryIn=null;
	
	// =================================================================
	// EDITING ROUTINES
	// =================================================================
	
	public boolean canDrop() {
		boolean result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2,1);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+3, gridLocation.y+4, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+4, gridLocation.y, busSize);
		// The carry spot is checked only when that junction will be created.
		if (carryin) result=result&&Wrapper.canDropJuncion(gridLocation.x+6, gridLocation.y+2,1);
		return result;
	}
	
	public void droped() {
		// create junctions and set them in place
		overflow=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2,1);
		inputX=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y,busSize);
		inputY=Wrapper.setPinAt(gridLocation.x+4, gridLocation.y,busSize);
		output=Wrapper.setPinAt(gridLocation.x+3, gridLocation.y+4,busSize);	
		if (carryin) carryIn=Wrapper.setPinAt(gridLocation.x+6, gridLocation.y+2,1);
		// set components to default colors
		changeColor(Color.black);
		// A new drop clears the saved width, so the next property change records the current width
		// again.
		oldBusSize=0;
	}
	
	public void selected(){
		// first remove junctions, then set them in the selected color
		output.removePin();
		overflow.removePin();
		inputX.removePin();
		inputY.removePin();
		if (carryin) carryIn.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected() {
		// check every junction again
		Wrapper.checkPin(output);
		Wrapper.checkPin(overflow);
		Wrapper.checkPin(inputX);
		Wrapper.checkPin(inputY);
		if (carryin) Wrapper.checkPin(carryIn);
	};
	
	//  --------------------------------------------------------------------------------------------------
	// SIMULATION ROUTINES
	//  --------------------------------------------------------------------------------------------------
	
	public void createEnginePeer(EnginePeerList epl) {
		EnginePeer ep;
		// The input count is 2*busSize for X and Y, plus one when carry is enabled. For example,
		// busSize 4 with carry gives 9 inputs and 5 outputs.
		if (carryin) ep=new EnginePeer(2*busSize+1, busSize+1, this);
			else ep=new EnginePeer(2*busSize, busSize+1, this);
		for (int loop=0; loop<busSize; loop++) {
			ep.setInputPin(loop,inputX.getNodes().getItemAt(loop));
			// X fills input indices 0 to busSize-1 and Y fills the next busSize, so bit loop of Y
			// is input loop+busSize.
			ep.setInputPin(loop+busSize,inputY.getNodes().getItemAt(loop));
			ep.setOutputPin(loop,output.getNodes().getItemAt(loop));
		};
		// Output index busSize, just after the result bus, is the overflow bit.
		ep.setOutputPin(busSize,overflow.getNodes().getItemAt(0));
		// The carry bit takes the last input index, 2*busSize.
		if (carryin) ep.setInputPin(2*busSize,carryIn.getNodes().getItemAt(0));
		epl.insertItem(ep);
	}

	
	//  --------------------------------------------------------------------------------------------------
	// ENGINE MODULE METHODS
	//  --------------------------------------------------------------------------------------------------

	/** This procedure returns the wrapper that this module coresponds to */
	public Wrapper getParentWrapper() {return this;}

	/** This procedure resets any data thet is saved in the engine module while the simulation runs */
	public void reset () {};
	
	/** This procedure returns a string with all data that describes the module */
	public String getSpecificParameters () {return Double.toString(delay)+Wrapper.SEPARATOR+busSize+Wrapper.SEPARATOR+carryin+Wrapper.SEPARATOR;}
	
	/** This procedure creates a wrapper from the parameters returned from getSpecificParameters */
	public void loadWrapper(String[] specificParameters) throws SimException{
		// Values arrive in the order written by getSpecificParameters: delay, bus width, carry
		// flag. Boolean.valueOf never throws, and any text other than "true" in any letter case
		// reads as false. So only the two number fields can cause the type error.
		if (specificParameters.length==getNumberOfSpecificParameters()) 
			try {
				delay=Double.valueOf(specificParameters[0]).doubleValue();
				busSize=Integer.valueOf(specificParameters[1]).intValue();
				carryin=Boolean.valueOf(specificParameters[2]).booleanValue();
			} catch(NumberFormatException e) {throw new SimException("incorrect parameter type");}
		else throw new SimException("incorrect number of parameters");
	};
	
	/** This fucntion returns the number of specific parameters for this element*/
	public int getNumberOfSpecificParameters() {return 3;};
	
    // =================================================================
    // PROPERTY WINDOW DISPLAY ROUTINES
    // =================================================================

    protected int oldBusSize=0;
	public boolean hasProperties() {return true;}
	public Component getPropertyWindow() {return new Function2fat1thinIn1fat1thinOutProperty(busSize, delay, carryin);}
	/**
	 * As in the single-operand base, zero in oldBusSize marks that no width is saved yet. The
	 * carry flag and delay are applied here but not undone by restoreOriginalProperties.
	 */
	public void respondToChanges(Component property) {
		delay=((Function2fat1thinIn1fat1thinOutProperty)property).getDelay();
		if (oldBusSize==0) oldBusSize=busSize;
		carryin=((Function2fat1thinIn1fat1thinOutProperty)property).getCarryIn();
		// The part is erased before the width changes and repainted after, so the grid matches the
		// new size.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(((Function2fat1thinIn1fat1thinOutProperty)property).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public void restoreOriginalProperties() {
		if (oldBusSize!=0) {setBusSize(oldBusSize); oldBusSize=0;};
	};

	
}
