package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

public class Demultiplexer extends RotatableFlippableWrapperPainted implements EngineModule{

	@Override
	public Image getIcon() {
		return GuiFileLink.getImage("sim/lib/others/DemuxIcon.gif");
	}
	
	@Override
	public Wrapper createWrapper() {
		return getCopy();
	}

	@Override
	public Wrapper createWrapper(Point gridPosition) {
		Demultiplexer result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}

	@Override
	public String getBubbleHelp() {
		return "Demultiplexer";
	}
	
	/**
	 * Demultiplexer constructor. Sets the bus width, the select width and the number of outputs in default values
	 */
	public Demultiplexer()
	{
		
		// Default for 2 output lines and one bit bus
		setNumOfOutputs(2);
		setBusSize(1);
	}
	
	/**
	 * Creates a new Demultiplexer with all the same properties as this one.
	 * 
	 * @return
	 * 			the new copy
	 */
	protected Demultiplexer getCopy()
	{
		 // The copy takes every setting, including the grid location, size, angle and flip. Pins
		 // are not copied; the copy gets its own when it is dropped.
		 Demultiplexer result = new Demultiplexer();
		 result.setNumOfOutputs(numOfOutputs);
		 result.setBusSize(busSize);
		 result.changeDelay(delay);
		 result.setGridLocation(getGridLocation());
		 result.setGridSize(getGridSize());
		 result.setAngle(getAngle());
		 result.setFlipped(isFlipped());
		 return result;
	}
	
	/**
	 * Sets the default grid size.
	 */
	@Override
	public void initializeGridSize() {
		setGridSize(4,6);		
	}
	
	// The output pins
	private JunctionList output = new JunctionList();
	
	// The input select and input pins
	private Junction select=null, input=null;
	
	// The number of output pins
	private int numOfOutputs;
	
	// The number of select lines
	private int selectBusSize;
	
	// The size of the bus.
	private int busSize;
	
	/**
	 * Sets the number of output lines of the demultiplexer and the number of
	 * selectbits.
	 * 
	 * @param num
	 * 			The number of outputs
	 */
	public void setNumOfOutputs(int num)
	{
		this.numOfOutputs = num;
		// Number of select bits needed to address every output, i.e. ceil(log2(numOfOutputs)). For
		// example 2 outputs need 1 bit, 4 need 2, 5 need 3, 1 needs 0, and 0 outputs also give 0.
		selectBusSize = this.numOfOutputs == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(this.numOfOutputs - 1);
		// The grid size depends on the output count, so the footprint is resized every time the
		// count changes.
		adjustToChanges();
	}
	
	/**
	 * Sets the size of the bus
	 * 
	 * @param size
	 * 			The size of the bus
	 */
	public void setBusSize(int size)
	{	
		this.busSize = size;		
	}
	
	/**
	 * Overrides the Wrapper's definition. Removes the select, input and output pins
	 * and calls changeColor from Wrapper to paint the icon green
	 */
	public void selected() {
		// Assumes a droped method has already placed the pins. Each pin is taken off the grid
		// while the component is being moved.
		select.removePin();
		input.removePin();
		for (int loop=0; loop<numOfOutputs; loop++)
			output.getItemAt(loop).removePin();
		changeColor(Color.green);
	}

	/**
	 * Overrides the Wrapper's definition. Checks the output, input and select pins.
	 */
	public void checkAfterSelected() {
		// Re-checks every pin once the selection ends, in the reverse order of removal.
		for (int loop=0; loop<numOfOutputs; loop++)
			Wrapper.checkPin(output.getItemAt(loop));
		Wrapper.checkPin(input);
		Wrapper.checkPin(select);		
	}

	
	// The delay of the Demux
	protected double delay=1;

	/**
	 * Routes the input bus to the output selected by the select lines; all other outputs are set low.
	 * An undefined or out of range selection makes every output undefined.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		
		boolean foundUndefined = false;
		int position = 0, base=1;
		// Every output change, including the undefined ones, is scheduled delay time units after
		// the current time.
		double time = currentTime+delay;
		int loop;
		
		// The select bits come first in currentInputs, least significant first, and are summed
		// into position. For example inputs[0]=false and inputs[1]=true give position 2. Scanning
		// stops at the first undefined bit.
		for(loop=0; loop<selectBusSize && !foundUndefined; loop++)
		{		
			if (currentInputs[loop].isUndefined())
				foundUndefined=true;
			else
			{
				if (currentInputs[loop].getValue())
					position += base;
				base *= 2;
			}
		}
		
		// position can reach numOfOutputs only when numOfOutputs is not a power of two. For
		// example 5 outputs use 3 select bits, so the values 5 to 7 have no output line.
		if (foundUndefined || position>=numOfOutputs)
		{
			// Output pins are flattened, with bit b of output k at index k*busSize+b. The total
			// count is numOfOutputs*busSize.
			base = numOfOutputs*busSize;
			for (loop=0; loop<base; loop++)
				peer.setOutputPinUndefined(loop, time);
		} 
		else
		{
			// Converts the output number into its first flat pin index. For example with busSize
			// 2, output 2 starts at pin 4.
			position *= busSize;
			for (loop=0; loop<position; loop++)
				peer.setOutputPinValue(loop, false, time);	
			// The data bits follow the select bits in currentInputs, so the first data bit is at
			// index selectBusSize.
			base=selectBusSize;
			int end=position+busSize;
			
			// Each data bit is copied to the matching bit of the chosen output. An undefined data
			// bit stays undefined on the output and is not forced low.
			for (loop=position; loop<end; loop++)
			{
				if (currentInputs[base].isUndefined())
					peer.setOutputPinUndefined(loop, time);
				else
					peer.setOutputPinValue(loop, currentInputs[base].getValue(), time);
				base++;
			}
			
			base = busSize*numOfOutputs;
			for (loop=end; loop<base; loop++)
				peer.setOutputPinValue(loop, false, time);	
		}	
	}
	
	/**
	 * Creates an enginePeer for this demux and adds it to the engine's EnginePeerList
	 * 
	 * @param epl
	 * 				The engine's EnginePeerList
	 */
	public void createEnginePeer(EnginePeerList epl) {
		// Use the total bus size, not simply each number
		EnginePeer ep = new EnginePeer(busSize+selectBusSize, numOfOutputs*busSize, this);
		
		// Select pins
		int loop;
		// Select nodes take input indices 0 to selectBusSize-1, in the order evaluateOutput
		// weights them, least significant first.
		for(loop=0; loop<selectBusSize; loop++)
		{
			// select and input are assigned only by the droped methods, so the component must be
			// dropped before a peer is created.
			ep.setInputPin(loop, select.getNodes().getItemAt(loop));
		}
		
		// Main input pins
		int position=selectBusSize;
		int index;
		
		// Data nodes take the input indices right after the select nodes.
		for (index=0; index<busSize; index++)
		{
			ep.setInputPin(position,  input.getNodes().getItemAt(index));
			position++;
		}
		
		// Output pins
		position = 0;
		
		// Outputs are laid out output by output, and within each output bit by bit. This matches
		// the k*busSize+b indexing used in evaluateOutput.
		for(index=0; index<numOfOutputs; index++)
		{
			for(loop=0; loop<busSize; loop++)
			{
				ep.setOutputPin(position, output.getItemAt(index).getNodes().getItemAt(loop));
				position++;
			}
		}	
		epl.insertItem(ep);
	}
	
	/**
	 * Override Wrapper's definition - does nothing special
	 */
	public void reset() {}

	/**
	 * Overrides the Wrapper's definition - it is itself
	 * 
	 * @return
	 * 		The Wrapper for the Demultiplexer		
	 */
	public Wrapper getParentWrapper() {
		return this;
	}
	
	/**
	 * Returns the delay stored for the Demultiplexer
	 * 
	 * @return
	 * 			The delay
	 */
	public double getDelay()
	{
		return delay;
	}
	
	/**
	 * Changes the stored delay of the Demultiplexer to the given value
	 * 
	 * @param newValue
	 * 				The new value for the delay
	 */
	public void changeDelay(double newValue)
	{
		delay=newValue;
	}
	/**
	 * Overrides the Wrapper's definition. Returns a string that represents the parameters of the Demultiplexer
	 * 
	 * @return
	 * 		The String representing the parameters of the Demultiplexer
	 */
	public String getSpecificParameters() {
	    // The field order here must match the indices read in loadWrapper: outputs, bus size,
	    // delay.
	    return Integer.toString(numOfOutputs)+SEPARATOR +
	    	   Integer.toString(busSize)+SEPARATOR +
	    	   Double.toString(delay)+SEPARATOR;
	}
	
	/**
	 * Overrides the Wrapper's definition. Creates a Demultiplexer from the given String
	 * 
	 * @param specificParameters
	 * 					The String with the parameters of the Demultiplexer
	 */
	public void loadWrapper(String[] specificParameters) throws SimException {
		// Both a wrong parameter count and a number that does not parse are reported as a
		// SimException.
		if (specificParameters.length==getNumberOfSpecificParameters())
		{
			try
			{
				// The output count is set first, which also recomputes the select width and the
				// grid size.
				setNumOfOutputs(Integer.valueOf(specificParameters[0]));
				setBusSize(Integer.valueOf(specificParameters[1]));
				delay=Double.valueOf(specificParameters[2]);
			}
			catch(NumberFormatException e)
			{
				throw new SimException("incorrect parameter type");
			}
		}
		else
			throw new SimException("incorrect number of parameters");
	}
	
	/**
	 * Overrides the Wrapper's definition. Returns how many parameters the Demultiplexer uses
	 * 
	 * @return
	 * 		The number of parameters
	 */
	public int getNumberOfSpecificParameters()
	{
		return 3;
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle 0 and not flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintNormal_0(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,2*gridGap,gridGap*(numOfOutputs+2));
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",gridGap+textGap,centerH+textGap);
		
		int fix = 0, size=1;
		// A bus wider than one bit is drawn as a 3-pixel line shifted by -1 so it stays centred on
		// the pin. A single bit is drawn as a 1-pixel line.
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(centerW+fix, 0, size, gridGap);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(0, centerH+fix, gridGap, size);
		
		// fix still holds the offset for the data bus width here, so the output stubs line up with
		// pins of busSize bits.
		int startH=3*gridGap, startHn=gridGap+fix, width=gridGap;
			
		int startW2=centerW+textGap;
		int startHn2=gridGap+textGap;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(loop), startW2, startHn2);
		}
		// Skips one grid step between the two halves of the outputs, matching the gap left for the
		// input pin.
		startHn += gridGap;
		startHn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(loop), startW2, startHn2);
		}
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 90 and not flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintNormal_90(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,gridGap*(2+numOfOutputs),2*gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW-textGap,3*gridGap-textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(0, centerH+fix, gridGap, size);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(centerW+fix, 3*gridGap, size, gridGap);
		
		int startW=gridGap+fix, startWn=0, height=gridGap;
			
		int startH2=2*gridGap;
		int startWn2=startW;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(loop), startWn2, startH2);
		}
		startW += gridGap;
		startWn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(loop), startWn2, startH2);
		}
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 180 and not flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintNormal_180(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,2*gridGap,gridGap*(numOfOutputs+2));
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW+textGap,centerH+textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(centerW+fix, gridGap*(numOfOutputs+3), size, gridGap);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(3*gridGap, centerH+fix, gridGap, size);
		
		int startH=0, startHn=gridGap+fix, width=gridGap;
			
		int startW2=gridGap+textGap;
		int startHn2=gridGap+textGap;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			// Labels are drawn in reverse here, matching the reversed pin order of the droped and
			// canDrop methods for this orientation.
			g.drawString(Integer.toString(numOfOutputs-1-loop), startW2, startHn2);
		}
		startHn += gridGap;
		startHn2 += gridGap;
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startW2, startHn2);
		}
	}
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 270 and not flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintNormal_270(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,gridGap*(numOfOutputs+2),2*gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW-textGap,2*gridGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(gridGap*(numOfOutputs+3), centerH+fix, gridGap, size);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(centerW+fix, 0, size, gridGap);
		
		int startW=gridGap+fix, startWn=3*gridGap, height=gridGap;
			
		int startH2=3*gridGap-textGap;
		int startWn2=startW;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startWn2, startH2);
		}
		startW += gridGap;
		startWn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startWn2, startH2);
		}
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 0 and flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintFlipped_0(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,2*gridGap,gridGap*(numOfOutputs+2));
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",gridGap+textGap,centerH+textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(centerW+fix, gridGap*(numOfOutputs+3), size, gridGap);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(0, centerH+fix, gridGap, size);

		int startH=3*gridGap, startHn=gridGap+fix, width=gridGap;
			
		int startW2=centerW+textGap;
		int startHn2=gridGap+textGap;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startW2, startHn2);
		}
		startHn += gridGap;
		startHn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startW2, startHn2);
		}
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 90 and flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintFlipped_90(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,gridGap*(2+numOfOutputs),2*gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW-textGap,2*gridGap-textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(0, centerH+fix, gridGap, size);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(centerW+fix, 0, size, gridGap);
		
		int startW=gridGap+fix, startWn=3*gridGap, height=gridGap;
			
		int startH2=3*gridGap-textGap;
		int startWn2=startW;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(loop), startWn2, startH2);
		}
		startW += gridGap;
		startWn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(loop), startWn2, startH2);
		}		
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 180 and flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintFlipped_180(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,2*gridGap,gridGap*(numOfOutputs+2));
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW+textGap,centerH+textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(centerW+fix, 0, size, gridGap);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(3*gridGap, centerH+fix, gridGap, size);
		
		int startH=0, startHn=gridGap+fix, width=gridGap;
			
		int startW2=gridGap+textGap;
		int startHn2=gridGap+textGap;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(loop), startW2, startHn2);
		}
		startHn += gridGap;
		startHn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startHn += gridGap;
			startHn2 += gridGap;
			
			g.fillRect(startH, startHn, width, size);
			g.drawString(Integer.toString(loop), startW2, startHn2);
		}
	}
	
	/**
	 * Overrides the Wrapper's definition. Draws the Demultiplexer needed when angle is 270 and flipped
	 * 
	 * @param g
	 * 		The Graphics to draw on
	 */
	public void paintFlipped_270(Graphics g) {
		if (isVisible()==false) return;
		
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int textGap=gridGap/4;
		
		int centerW=gridGap*getGridSize().width/2;
		int centerH=gridGap*getGridSize().height/2;
		
		g.setColor(brush);
		
		g.drawRect(gridGap,gridGap,gridGap*(numOfOutputs+2),2*gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*textGap));
		
		g.drawString("D",centerW-textGap,3*gridGap-textGap);
		
		int fix = 0, size=1;
		if (selectBusSize != 1)
		{
			size = 3;
			fix = -1;
		}
			
		g.fillRect(gridGap*(numOfOutputs+3), centerH+fix, gridGap+2*textGap, size);
		
		fix = 0;
		size=1;
		if (busSize != 1)
		{
			size = 3;
			fix = -1;
		}
		
		g.fillRect(centerW+fix, 3*gridGap, size, gridGap);
		
		int startW=gridGap+fix, startWn=0, height=gridGap;
			
		int startH2=2*gridGap;
		int startWn2=startW;
		
		for (int loop=0; loop<numOfOutputs/2; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startWn2, startH2);
		}
		startW += gridGap;
		startWn2 += gridGap;
		
		for (int loop=numOfOutputs/2; loop<numOfOutputs; loop++)
		{
			startW += gridGap;
			startWn2 += gridGap;
			
			g.fillRect(startW, startWn, size, height);
			g.drawString(Integer.toString(numOfOutputs-1-loop), startWn2, startH2);
		}
}
	
	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 0 and not flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropNormal_0() {
		boolean result=true;
		// The pin positions checked here must be the same ones dropedNormal_0 uses, including the
		// skipped middle row.
		int middle = numOfOutputs/2;
		
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+2+loop, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+3+loop, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2+middle, busSize);
		
		return result;
	}

	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 90 and not flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropNormal_90() {
		boolean result=true;
		int middle = numOfOutputs/2;
			
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+2+loop, gridLocation.y, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+3+loop, gridLocation.y, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2+middle, gridLocation.y+gridSize.height, busSize);
		
		return result;
	}
	
	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 180 and not flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropNormal_180() {
		boolean result=true;
		int middle = numOfOutputs/2;
		
		// At 180 degrees the outputs count down from the far edge, so output 0 ends up opposite
		// its position at angle 0.
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+gridSize.height-2-loop, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+gridSize.height-3-loop, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y+gridSize.height, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+2+middle, busSize);
		
		return result;
	}
	
	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 270 and not flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropNormal_270() {
		boolean result=true;
		int middle = numOfOutputs/2;

		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width-2-loop, gridLocation.y+gridSize.height, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width-3-loop, gridLocation.y+gridSize.height, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+2, selectBusSize);
	
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2+middle, gridLocation.y, busSize);
		
		return result;
	}

	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 0 and flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropFlipped_0() {
		boolean result=true;
		int middle = numOfOutputs/2;
		
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+gridSize.height-2-loop, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+gridSize.height-3-loop, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y+gridSize.height, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2+middle, busSize);

		return result;
	}

	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 90 and flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropFlipped_90() {
		boolean result=true;
		int middle = numOfOutputs/2;
			
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+2+loop, gridLocation.y+gridSize.height, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+3+loop, gridLocation.y+gridSize.height, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2+middle, gridLocation.y, busSize);
		
		
		return result;
	}

	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 180 and flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropFlipped_180() {
		boolean result=true;
		int middle = numOfOutputs/2;
		
		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2+loop, busSize);
		
		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+3+loop, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+2+middle, busSize);
		
		return result;
	}

	/**
	 * Overrides the Wrapper's definition. Checks whether the Demultiplexer can be dropped on the given location
	 * at angle 270 and flipped
	 * 
	 * @return
	 * 		If the Demux can be dropped or not
	 */
	protected boolean canDropFlipped_270() {
		boolean result=true;
		int middle = numOfOutputs/2;

		for (int loop=0; loop<middle && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width-2-loop, gridLocation.y, busSize);

		for (int loop=middle; loop<numOfOutputs && result; loop++)
			result=result && Wrapper.canDropJuncion(gridLocation.x+gridSize.width-3-loop, gridLocation.y, busSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width, gridLocation.y+2, selectBusSize);
		
		if (result)
			result=Wrapper.canDropJuncion(gridLocation.x+2+middle, gridLocation.y+gridSize.height, busSize);
		
		return result;
	}
	
	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 0 and not flipped and paints it black
	 */
	protected void dropedNormal_0() {
		// The first middle outputs sit at offset 2+loop and the rest at offset 3+loop. This skips
		// the row at 2+middle, where the data input is placed. For example with 4 outputs the
		// outputs are at rows 2, 3, 5, 6 and the input is at row 4.
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2+loop, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+3+loop, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2+middle, busSize);
		
		changeColor(Color.black);
	
		// Clearing oldBusSize lets the next property edit record the committed sizes again as the
		// ones to restore.
		oldBusSize = 0;
	}
	
	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 90 and not flipped and paints it black
	 */
	protected void dropedNormal_90() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+2+loop, gridLocation.y, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+3+loop, gridLocation.y, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+2+middle, gridLocation.y+gridSize.height, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}

	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 180 and not flipped and paints it black
	 */
	protected void dropedNormal_180() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y+gridSize.height-2-loop, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y+gridSize.height-3-loop, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+gridSize.height, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2+middle, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}

	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 270 and not flipped and paints it black
	 */
	protected void dropedNormal_270() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width-2-loop, gridLocation.y+gridSize.height, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width-3-loop, gridLocation.y+gridSize.height, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+2+middle, gridLocation.y, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}

	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 0 and flipped and paints it black
	 */
	protected void dropedFlipped_0() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+gridSize.height-2-loop, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+gridSize.height-3-loop, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+gridSize.height, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2+middle, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}
	
	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 90 and flipped and paints it black
	 */
	protected void dropedFlipped_90() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+2+loop, gridLocation.y+gridSize.height, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+3+loop, gridLocation.y+gridSize.height, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+2+middle, gridLocation.y, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}

	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 180 and flipped and paints it black
	 */
	protected void dropedFlipped_180() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y+2+loop, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y+3+loop, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2+middle, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}
	
	/**
	 * Overrides the Wrapper's definition. Creates the Demultiplexers pins at its location
	 * at angle 270 and flipped and paints it black
	 */
	protected void dropedFlipped_270() {
		int middle = numOfOutputs/2;
		output.setSize(numOfOutputs);
		
		for (int loop=0; loop<middle; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width-2-loop, gridLocation.y, busSize));
		
		for (int loop=middle; loop<numOfOutputs; loop++)
			output.changeItem(loop, Wrapper.setPinAt(gridLocation.x+gridSize.width-3-loop, gridLocation.y, busSize));
		
		select=Wrapper.setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2, selectBusSize);
		input=Wrapper.setPinAt(gridLocation.x+2+middle, gridLocation.y+gridSize.height, busSize);
		
		changeColor(Color.black);
	
		oldBusSize = 0;
	}
	
	/**
	 * Resizes the Demultiplexers grid size to fit the changes
	 */
	protected void adjustToChanges()
	{
		// The height (or width when rotated) is 2*(numOfOutputs/2)+4. For example 4 outputs give
		// 8, and 5 outputs also give 8 because of integer division.
		if (angle % 180 ==0)
			setGridSize(4, 2*(numOfOutputs/2)+4);
		else
			setGridSize(2*(numOfOutputs/2)+4, 4);
	}	

	// Used to check if the property window should be canceled
	private int oldBusSize =0, oldSelectSize;
	
	/**
	 * Overrides Wrapper's definition. Returns true
	 * 
	 * @return
	 * 		True
	 */
	public boolean hasProperties() {
		return true;
	}
	
	/**
	 * Overrides Wrapper's definition. Returns a property window for this Demultiplexer
	 */
	public Component getPropertyWindow()
	{
		// The window receives the select width rather than the output count, which matches how
		// respondToChanges reads it back.
		return new MuxProperties(busSize, selectBusSize, delay);
	}
	

	/**
	 * Overrides Wrapper's definition. Changes the delay, the bus size and the number of outputs to the values
	 * the user has chosen and repaints the Demultiplexer.
	 * 
	 * @param property
	 * 			The property window holding the chosen values
	 */
	public void respondToChanges(Component property) {	
		MuxProperties dp = (MuxProperties)property;
		delay = dp.getDelay();		
		
		// Only the first edit since the last drop or restore saves the original sizes. Repeated
		// edits in one property session therefore keep the true originals.
		if (oldBusSize==0)
		{
			oldBusSize = busSize;
			oldSelectSize = selectBusSize;
		}
		// The old footprint is erased before the sizes change, because the sizes decide the area
		// that gets erased.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(dp.getBusSize());
		// The window reports a select width, and the output count is 2 to that power. For example
		// a select width of 3 gives 8 outputs.
		setNumOfOutputs((int)Math.pow(2,dp.getInputSize()));
		CentralPanel.ACTIVE_GRID.paintComponent(this);				
	}
	
	public void restoreOriginalProperties() {
		
		// A zero oldBusSize means nothing has been saved, so there is nothing to restore.
		if (oldBusSize!=0)
		{
			setBusSize(oldBusSize);
			oldBusSize=0;
			// The output count is rebuilt from the saved select width. This always gives a power
			// of two.
			setNumOfOutputs((int)Math.pow(2,oldSelectSize));
		}
		
	}
	/*
	 * (non-Javadoc)
	 * @see sim.engine.EngineModule#writeVHDLEntity()
	 */
	@Override
	public void writeVHDLEntity(String path) {
		String filname = "gates.vhd";
		// The entity is appended to a shared gates.vhd file, and only when no line in it already
		// declares this entity.
		File flag = new File(path + "/" + filname);
		boolean exist = false;
		try {
			Scanner sc = new Scanner(flag);
			while(sc.hasNextLine())
			{
				String line = sc.nextLine();
				if(line.contains("entity " + getVHDLName() + " is"))
				{
					exist = true;
				}
			}
			sc.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(!exist)
		{
			Writer fw = null;
			try {
				fw = new FileWriter(path + "/" + filname, true);
				fw.write("\nlibrary IEEE;\n");
				fw.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				fw.write("use ieee.numeric_std.all;\n");
				fw.write("\nentity " + getVHDLName() + " is\n");
				fw.write("port(\n");
				// Each select port name is followed by a comma so that the data port names can
				// come right after it in the same declaration.
				for(int j = 0; j < selectBusSize; j++)
				{
					fw.write("s" + j + ",");
				}
				for(int i = 0; i < busSize; i++)
				{
					if(i != 0)
					{
						fw.write(",");
					}
					fw.write("x" + i);
				}
				fw.write(" : in std_logic;\n");
				// Output ports are declared for every select value, 2^selectBusSize of them, each
				// busSize bits wide.
				for(int j = 0; j < Math.pow(2, selectBusSize); j++)
				{
					if(j!=0)
					{
						fw.write(",");
					}
					for(int i = 0; i < busSize; i++)
					{
						if(i != 0)
						{
							fw.write(",");
						}
						fw.write("f" + j + "_" + i);
					}
				}
				fw.write(" : out std_logic);\n");
				fw.write("end " + getVHDLName() + ";\n\n");
				fw.write("architecture behav of " + getVHDLName() + " is\n");
				// The sel vector gathers the scalar select ports, with s0 as the least significant
				// bit, just as in evaluateOutput.
				fw.write("signal sel : std_logic_vector(" + (selectBusSize - 1) + " downto 0);\n");
				fw.write("begin\n");
				for(int j = 0; j < selectBusSize; j++)
				{
					fw.write("sel(" + j + ") <= s" + j + ";\n");
				}
				for(int i = 0; i < busSize; i++)
				{
					for(int j = 0; j < Math.pow(2, selectBusSize); j++)
					{
						// Every output bit is driven '0' unless its output number equals the
						// select value, which matches the simulation when all inputs are defined.
						fw.write("f" + j + "_" + i + " <= x" + i + " when to_integer(unsigned(sel))=" + j + " else '0';\n");
					}
				}
				fw.write("end behav;\n");
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/*
	 * (non-Javadoc)
	 * @see sim.engine.EngineModule#getVHDLName()
	 */
	@Override
	public String getVHDLName() {
		// The entity name encodes the select and bus widths, so each distinct size gets its own
		// entity in gates.vhd.
		return "DEMUX_SEL" + selectBusSize + "_DATA" + busSize;
	}
	
}
