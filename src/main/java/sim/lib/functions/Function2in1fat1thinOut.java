/*
 * Adds pin placement and engine wiring to the function base for a 5-by-4 two-operand block: X and
 * Y buses on top, a result bus below and a one-bit pin on the left that acts as an extra output.
 * droped creates the four junctions that selected, checkAfterSelected and createEnginePeer use, so
 * it must run first; it also clears the saved bus width.
 */
package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public abstract class Function2in1fat1thinOut extends Function  {
	
	public void initializeGridSize() {this.setGridSize(5,4);};
	
	private Junction inputX=null;
	private Junction inputY=null;
	private Junction output=null;
	private Junction overflow=null;
	
	// =================================================================
	// EDITING ROUTINES
	// =================================================================
	
	public boolean canDrop() {
		// Each spot is tested at the width its junction will get: one bit on the left, busSize for
		// the three buses.
		boolean result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2,1);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+3, gridLocation.y+4, busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+4, gridLocation.y, busSize);
		return result;
	}
	
	public void droped() {
		// create junctions and set them in place
		overflow=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2,1);
		inputX=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y,busSize);
		inputY=Wrapper.setPinAt(gridLocation.x+4, gridLocation.y,busSize);
		output=Wrapper.setPinAt(gridLocation.x+3, gridLocation.y+4,busSize);	
		// set components to default colors
		changeColor(Color.black);
		oldBusSize=0;
	}
	
	public void selected(){
		// first remove junctions, then set them in the selected color
		output.removePin();
		overflow.removePin();
		inputX.removePin();
		inputY.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected() {
		// check every junction again
		Wrapper.checkPin(output);
		Wrapper.checkPin(overflow);
		Wrapper.checkPin(inputX);
		Wrapper.checkPin(inputY);
	}

	//  --------------------------------------------------------------------------------------------------
	// SIMULATION ROUTINES
	//  --------------------------------------------------------------------------------------------------
	
	public void createEnginePeer(EnginePeerList epl) {
		// With busSize 8 the peer has 16 inputs, X at 0 to 7 and Y at 8 to 15. It has 9 outputs:
		// the result bus at 0 to 7 and the overflow bit at 8.
		EnginePeer ep=new EnginePeer(2*busSize, busSize+1, this);
		for (int loop=0; loop<busSize; loop++) {
			ep.setInputPin(loop,inputX.getNodes().getItemAt(loop));
			ep.setInputPin(loop+busSize,inputY.getNodes().getItemAt(loop));
			ep.setOutputPin(loop,output.getNodes().getItemAt(loop));
		};
		ep.setOutputPin(busSize,overflow.getNodes().getItemAt(0));
		epl.insertItem(ep);
	}

	
}
