/*
 * Tests whether a bus equals a fixed constant. evaluateOutput compares each input bit with the
 * constant's binary digits and, after the configured delay, drives one output pin true, false or
 * undefined. paint draws a box labelled with the constant in hexadecimal. getCopy clones every
 * setting when a new instance is placed. writeVHDLEntity emits an entity whose name, from
 * getVHDLName, encodes the bus size and the constant.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

public class EqualTo extends CompareTo {
	
	private static Image ICON=GuiFileLink.getImage("sim/lib/functions/EqualToIcon.gif");
	
	// -------------------------------------------------------------------------------------
	// RENDERING
	// -------------------------------------------------------------------------------------
	
	public Image getIcon () {return ICON;};
	public String getBubbleHelp () {return "Equal to constant";};
	
	/**
	 * Copies the delay, bus width, constant, position, size, angle and flip, so the clone matches
	 * this instance both in simulation and on screen.
	 */
	protected Wrapper getCopy () {
		EqualTo result = new EqualTo();
		result.changeDelay(delay);
		result.setBusSize(busSize);
		result.constant=constant;
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	};
	
	// this procedure should draw iself to the graphics passed to it
    public void paint(Graphics g) {
    if (isVisible()) {
    	// All sizes scale with the grid gap; with a gap of 16 the box is 31 pixels square and
    	// starts 16 pixels down, and the label font is 12 points.
    	int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    	int increment=gridGap/4;
        g.setColor(brush);
        g.drawRect(0,gridGap,2*gridGap-1, 2*gridGap-1);
        g.fillRect(gridGap-1,0,3,gridGap);
        //inputs
        g.drawLine(gridGap,3*gridGap,gridGap,4*gridGap);
        // Internal text
        g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*increment));
        FontMetrics fm = g.getFontMetrics(g.getFont());
        Shape old = g.getClip();
        // The constant is shown in hexadecimal, so 255 appears as "= ff".
        String toDraw = "= " + Integer.toString(constant,16);
        // Clipping to the box keeps a long label from painting over neighbouring parts; the
        // previous clip is restored afterwards.
        g.setClip(0,gridGap,2*gridGap-1, 2*gridGap-1);
        // Centres the label horizontally on x = gridGap and puts its baseline half an ascent below
        // the box's middle.
        g.drawString(toDraw,gridGap - fm.stringWidth(toDraw)/2,2*gridGap+fm.getAscent()/2);
        g.setClip(old);
    }}
    
	//  --------------------------------------------------------------------------------------------------
	// SIMULATION PROCEDURES
	//  --------------------------------------------------------------------------------------------------

	/**
	 * This procedure returns the correct output of the logic function given the current inputs
	 */
	public void evaluateOutput(double currentTime,Data currentInputs[], EnginePeer peer) {
		// Output changes are scheduled delay time units after the inputs are seen.
		double time=delay+currentTime;
	    String binary=Integer.toBinaryString(constant);
	    // Leading zeros pad the constant to busSize so that charAt(binary.length()-1-loop) is bit
	    // loop; for example, 5 on 8 bits becomes "00000101".
	    for (int loop=binary.length(); loop<busSize; loop++) binary="0"+binary;
	    // A defined mismatch outranks undefined bits: the loop stops at the first differing bit,
	    // so the output is false even if undefined bits were seen earlier. For constant 5 on 4
	    // bits with inputs 1,0,1,0 from bit 0 up, no bit differs and the output is true.
	    boolean foundUndefined=false;
	    boolean foundDifferent=false;
	    for (int loop=0; loop<busSize && !foundDifferent; loop++)
	    	if (currentInputs[loop].isUndefined()) {
	    		foundUndefined=true;
	    	} else {
	    		// Input index loop is bus bit loop, least significant first, matched against the
	    		// padded string counted from its right end.
	    		if (currentInputs[loop].getValue())
	    			foundDifferent=binary.charAt(binary.length()-1-loop)=='0';
	    		else
	    			foundDifferent=binary.charAt(binary.length()-1-loop)=='1';
	    	};
	    if (foundDifferent) peer.setOutputPinValue(0,false, time);
	    	else if (foundUndefined) peer.setOutputPinUndefined(0, time);
	    	else peer.setOutputPinValue(0,true, time);
	
	}
    
	//  --------------------------------------------------------------------------------------------------
	// VHDL
	//  --------------------------------------------------------------------------------------------------
	
	/** this method is supposed to write the code that defines the module to the specified file appender*/
	public void writeVHDLEntity (String path) {
		// The VHDL body compares the unsigned bus value with the decimal constant.
		VHDLGeneral.write1busto1bitFunction(path, getVHDLName(),busSize,"to_integer(unsigned(x)) = "+constant);
	};
	
	/**
	 * Both bus size and constant are in the name, so differently configured instances get distinct
	 * entities; for example, 8 bits with constant 5 gives EQUALTObus_ent_8_5.
	 */
	public String getVHDLName () { return "EQUALTObus_ent_"+busSize+"_"+constant;};


}
