/*
 * Adds pin placement and engine wiring to the function base for a 3-by-4 block: a bus input on
 * top, a bus output below and a single-bit pin on the left that acts as an extra output. droped
 * creates the three junctions used by selected, checkAfterSelected and createEnginePeer, so it
 * must run before them.
 */
package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public abstract class Function1in1fat1thinOut extends Function  {
	
	public void initializeGridSize() {this.setGridSize(3,4);};
	
	private Junction inputX=null;
	private Junction output=null;
	private Junction overflow=null;
	
	// =================================================================
	// EDITING ROUTINES
	// =================================================================
	
	public boolean canDrop() {
		boolean result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2,1);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y+4, busSize);
		return result;
	}
	
	public void droped() {
		// create junctions and set them in place
		overflow=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2,1);
		inputX=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, busSize);
		output=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+4,busSize);	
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
		changeColor(Color.green);
	}
	public void checkAfterSelected() {
		// check every junction again
		Wrapper.checkPin(output);
		Wrapper.checkPin(overflow);
		Wrapper.checkPin(inputX);
	};
	
	//  --------------------------------------------------------------------------------------------------
	// SIMULATION ROUTINES
	//  --------------------------------------------------------------------------------------------------
	
	public void createEnginePeer(EnginePeerList epl) {
		// With busSize 8 the peer has 8 inputs and 9 outputs. Outputs 0 to 7 go to the bottom bus,
		// and output 8 goes to the left-hand one-bit junction.
		EnginePeer ep=new EnginePeer(busSize, busSize+1, this);
		for (int loop=0; loop<busSize; loop++)  {
			ep.setInputPin(loop,inputX.getNodes().getItemAt(loop));
			ep.setOutputPin(loop,output.getNodes().getItemAt(loop));
		};
		ep.setOutputPin(busSize,overflow.getNodes().getItemAt(0));
		epl.insertItem(ep);
	}

}
