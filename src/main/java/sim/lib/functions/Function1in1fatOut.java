package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * A 2x4 function with one bus input X on the top edge at (x+1, y) and the bus output at the
 * bottom at (x+1, y+4), both busSize wide.
 */
public abstract class Function1in1fatOut extends Function {
	
	/**
	 * Two grid columns wide and four rows high; both pins sit in column x+1.
	 */
	public void initializeGridSize() {this.setGridSize(2,4);};
	
	private Junction inputX=null;
	private Junction output=null;
	
	// =================================================================
	// EDITING ROUTINES
	// =================================================================
	
	public boolean canDrop() {
		// Both pin places are checked before droped creates either junction.
		boolean result=Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y+4, busSize);
		return result;
	}
	
	public void droped() {
		// create junctions and set them in place, at the places canDrop checked
		inputX=Wrapper.setPinAt(gridLocation.x+1, gridLocation.y, busSize);
		// The output junction has the same bus width as the input.
		output=Wrapper.setPinAt(gridLocation.x+1, gridLocation.y+4, busSize);
		changeColor(Color.black);
		// Dropping accepts the current bus size, so a later restore does not revert it.
		oldBusSize=0;
	}
	
	public void selected(){
		// first remove junctions, then set them in the selected color
		output.removePin();
		inputX.removePin();
		changeColor(Color.green);
	}
	
	public void checkAfterSelected() {
		Wrapper.checkPin(output);
		Wrapper.checkPin(inputX);
	}
	
	//  --------------------------------------------------------------------------------------------------
	// SIMULATION ROUTINES
	//  --------------------------------------------------------------------------------------------------
	
	public void createEnginePeer(EnginePeerList epl) {
		// Inputs 0..busSize-1 are the bits of X, outputs 0..busSize-1 the bits of the result.
		EnginePeer ep=new EnginePeer(busSize, busSize, this);
		// Input and output bit loop both use node loop of their junction, so each junction needs
		// at least busSize nodes.
		for (int loop=0; loop<busSize; loop++) {
			ep.setInputPin(loop,inputX.getNodes().getItemAt(loop));
			ep.setOutputPin(loop,output.getNodes().getItemAt(loop));
		}
		epl.insertItem(ep);
	}
	
}
