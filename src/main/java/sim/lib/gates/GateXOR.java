package sim.lib.gates;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.Random;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.Settings;
import sim.SimException;
import sim.VHDLExporter;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

/**
 *          This class defines methods and variables used in XOR gate
 */
public class GateXOR extends RotatableFlippableWrapperPainted implements EngineModule
{
	/**
	 * Loaded once for the class and shared by every instance.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/gates/XorIcon.gif");

	/**
	 *  Returns the Image object that is displayed in the Menu of the CentralPanel
	 */
	public Image getIcon()
	{
		return ICON;
	}

	/**
	 * Creates a new GateXOR with the
	 * same settings as this object and returns this new object.
	 *
	 * @return The new GateXOR object
	 */
	public Wrapper createWrapper()
	{
		return getCopy();
	}

	/**
	 * Creates a new GateXOR at the specified
	 * gridPosition with the same properties as this object.
	 *
	 * @param gridPosition The grid Position that this wrapper is to be dropped in the
	 * CentralPanel.
	 *
	 * @return The new GateXOR at the specified grid position
	 */
	public Wrapper createWrapper(Point gridPosition)
	{
		GateXOR result=(GateXOR)getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}

	/**
	 * This method is used to display some help in the bubble help
	 * display of the CentralPanel's menu.
	 *
	 * @return "XOR gate"
	 */
	public String getBubbleHelp()
	{
		return "XOR gate";
	}

	/**
	 * This method is used for creating copies of this object.
	 *
	 * @return The new GateXOR object 
	 */
	protected Wrapper getCopy()
	{
		// Junctions are not copied, so the copy gets its own pins only when dropped.
		GateXOR result=new GateXOR();
		result.setOutputInvert(invertOutput);
		result.setInput1Invert(invertInput1);
		result.setInput2Invert(invertInput2);
		result.setGridSize(getGridSize());
		result.setGridLocation(getGridLocation());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		result.changeDelay(delay);
		return result;
	}
	
	/**
	 * This method initializes the dimension of the wrapper.
	 */
	public void initializeGridSize()
	{
		// Six cells wide and four high at angle 0, with inputs at rows 1 and 3 of column 0 and the
		// output at row 2 of column 6.
		setGridSize(6,4);
	}
	
	private Junction input1=null;
	private Junction input2=null;
	private Junction output=null;
	
	private boolean invertOutput=false;
	private boolean invertInput1=false;
	private boolean invertInput2=false;
	
	public void setOutputInvert(boolean invert)
	{
		invertOutput=invert;
	}
	
	public void setInput1Invert(boolean invert)
	{
		invertInput1=invert;
	}
	
	public void setInput2Invert(boolean invert)
	{
		invertInput2=invert;
	}
	
	/**
	 * When this gate is selected, its Terminals are removed and the color changes to
	 * green.
	 */
	public void selected()
	{
		// The junctions are set only by the droped methods, so this requires the gate to have been
		// dropped first.
		input1.removePin();
		input2.removePin();
		output.removePin();
		changeColor(Color.green);
	}
	
	/**
	 * After this wrapper is selected and deselected, its Terminals are checked for safety.
	 */
	public void checkAfterSelected()
	{
		Wrapper.checkPin(input1);
		Wrapper.checkPin(input2);
		Wrapper.checkPin(output);
	}
	
	/**
	 * The propagation delay of the gate.
	 */
	protected double delay=1;
	
	/**
	 * This method is used for calculating the new values to be given to the outputs based on the inputs values.
	 */
	public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer)
	{
		// The output is scheduled delay after the current time, so at time 10 with the default
		// delay 1 it lands at 11.
		double time=delay+currentTime;
		Random random = new Random();
		time=delay+currentTime;
		
		// Jitter is added only when random timing is on and the gate has a nonzero delay, so a
		// zero-delay gate keeps its exact timing. The extra amount lies in [0, Settings.delay).
		if (sim.Random.RANDOM && delay!=0)
		{
			time+=random.nextDouble()*Settings.delay;
		}
		// An undefined value on either input makes the output undefined at the same scheduled
		// time, and the inversion flags are not applied to it.
		if (currentInputs[0].isUndefined() || (currentInputs[1].isUndefined()))
		{
			peer.setOutputPinUndefined(0,time);
		}
		else
		{
			// Inversion flags are folded in with XOR, so each set flag flips the result. With
			// inputs true and false, invertInput1 set and the others clear, this gives
			// true^true^false = false. Input 0 is input1 and input 1 is input2, as wired in
			// createEnginePeer.
			peer.setOutputPinValue(
			0,
			invertOutput^(currentInputs[0].getValue()^invertInput1^(currentInputs[1].getValue()^invertInput2)),
			time);
		}
	}
	
	/**
	 * This method creates the engine Peer for this Wrapper and inserts it into the 
	 * provided EnginePeerList.
	 *
	 * param epl The EnginePeer list that this Engine Peer is going to be inserted in.
	 */
	public void createEnginePeer(EnginePeerList epl)
	{
		// Two inputs and one output. The pin indexes here set the order of currentInputs in
		// evaluateOutput: 0 is input1 and 1 is input2. The junctions must already exist, so this
		// works only after one of the droped methods has run. Each pin connects through the first
		// node of its junction.
		EnginePeer ep=new EnginePeer(2,1,this);
		ep.setInputPin(0,input1.getNodes().getItemAt(0));
		ep.setInputPin(1,input2.getNodes().getItemAt(0));
		ep.setOutputPin(0,output.getNodes().getItemAt(0));
		epl.insertItem(ep);
	}

	/**
	 * This method resets the gate.
	 */
	public void reset()
	{

	}
	
	/**
	 * This methods returns this object's Wrapper.
	 *
	 * @return This Wrapper's parent Wrapper
	 */
	public Wrapper getParentWrapper()
	{
		return this;
	}

	/**
	 * This method returns the delay of the gate.
	 */
	public double getDelay()
	{
		return delay;
	}

	/**
	 * This method changes the delay of the gate.
	 */
	public void changeDelay(double newValue)
	{
		delay=newValue;
	}

	/**
	 * This method returns a string of the specific parameters of this wrapper.
	 *
	 * @return Specific Parameters of this Wrapper
	 */
	public String getSpecificParameters()
	{
		// Field order here is delay, invertOutput, invertInput1, invertInput2, and it must match
		// the indexes read in loadWrapper. The count must equal getNumberOfSpecificParameters.
		// With the defaults this yields "1.0", "false", "false", "false", each followed by
		// SEPARATOR.
		return Double.toString(delay) + SEPARATOR +
		invertOutput + SEPARATOR + invertInput1 + SEPARATOR + invertInput2 + SEPARATOR;
	}

	/**
	 * This method load reads the string\String[] array and loads the specific properties
	 * to this wrapper.
	 *
	 * @param specificParameters The specific properties of this wrapper.
	 */
	public void loadWrapper(String[] specificParameters)
	throws SimException
	{
		// The array length is checked before any parsing, so a short array fails with this message
		// and never reaches the index reads.
		if(specificParameters.length != getNumberOfSpecificParameters())
		{
			throw new SimException("incorrect number of parameters");
		}
    
		try
		{
			delay=Double.valueOf(specificParameters[0]).doubleValue();
			// Boolean.valueOf never throws, and any text other than "true", ignoring case, loads
			// as false. Only the delay parse can raise NumberFormatException.
			setOutputInvert(Boolean.valueOf(specificParameters[1]).booleanValue());
			setInput1Invert(Boolean.valueOf(specificParameters[2]).booleanValue());
			setInput2Invert(Boolean.valueOf(specificParameters[3]).booleanValue());
		}
		catch(NumberFormatException e)
		{
			throw new SimException("incorrect parameter type");
		}
	}
    
	/**
	 * This method returns the number of specific parameters that a wrapper has.
	 *
	 * @return The number of specific parameters
	 */
	public int getNumberOfSpecificParameters()
	{
		// Must stay equal to the number of fields written by getSpecificParameters and read by
		// loadWrapper.
		return 4;
	}
	
	/**
	 * This method draws this wrapper with an angle of 0, in the Graphics parameter that
	 * was supplied and has no flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */
	protected void paintNormal_0(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// This is integer division, so with gridGap 20: size 5, size2 10, size6 120, gap 40. Input
		// lines sit at y 20 and 60 and the output at y 40, on the pin rows of dropedNormal_0.
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			// With inversion the output line starts at 20*size+1, after a bubble of diameter size2
			// drawn from 18*size+1. With gridGap 20 the bubble spans x 91 to 101 and the line runs
			// from 101 to 120.
			g.drawLine(20*size+1,gap,size6,gap);
			g.drawOval(18*size+1,7*size,size2,size2);
		}
		else
		{
			g.drawLine(18*size,gap,size6,gap);
		}
		
		if(invertInput1)
		{
			g.drawLine(0,gridGap,gridGap-1,gridGap);
			g.drawOval(gridGap-1,3*size,size2,size2);
		}
		else
		{
			g.drawLine(0,gridGap,6*size,gridGap);
		}
		
		if(invertInput2)
		{
			g.drawLine(0,gridGap*3,gridGap-1,gridGap*3);
			g.drawOval(gridGap-1,11*size,size2,size2);
		}
		else
		{
			g.drawLine(0,gridGap*3,6*size,gridGap*3);
		}
		
		// Every curve is a full oval limited by a clip rectangle. The original clip is restored
		// before each straight line and at the end, otherwise later lines and other components
		// would be drawn through the last clip.
		Shape old=g.getClip();
		
		// The two back curves are the same oval offset by 2*size. The first, shifted left, is the
		// extra arc that sets an XOR symbol apart from OR.
		g.setClip(6*size,3*size,18*size,10*size+1);
		g.drawOval(-size,0,gap,4*gridGap);
		g.setClip(gap,3*size,4*gridGap,10*size);
		g.drawOval(size,0,gap,4*gridGap);
		
		g.setClip(old);
		// The bottom and top edges of the body are at y 13*size and 3*size, each joined to a front
		// curve drawn from the matching half of an oval.
		g.drawLine(gap,13*size,11*size,13*size);
		g.setClip(11*size,gap,4*gridGap,gap);
		g.drawOval(size2,-5*size,17*size,18*size);
		
		g.setClip(old);
		g.drawLine(gap,3*size,11*size,3*size);
		g.setClip(11*size,0,4*gridGap,gap);
		g.drawOval(size2,3*size,17*size,18*size);
		
		
		g.setClip(old);
	}
	
	/**
	 * This method draws this wrapper with an angle of 90, in the Graphics parameter that
	 * was supplied and has no flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintNormal_90(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gap,gridGap-1,gap,0);
			g.drawOval(7*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(gap,6*size,gap,0);
		}
		
		if(invertInput1)
		{
			g.drawLine(gridGap,size6,gridGap,20*size+1);
			g.drawOval(3*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(gridGap,size6,gridGap,18*size);
		}
		
		if(invertInput2)
		{
			g.drawLine(3*gridGap,size6,3*gridGap,20*size+1);
			g.drawOval(11*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(3*gridGap,size6,3*gridGap,18*size);
		}
		
		Shape old=g.getClip();
		
		g.setClip(3*size,0,10*size+1,18*size);
		g.drawOval(0,17*size,4*gridGap,gap);
		g.setClip(3*size,0,10*size,4*gridGap);
		g.drawOval(0,15*size,4*gridGap,gap);
		
		g.setClip(old);
		g.drawLine(13*size,4*gridGap,13*size,13*size);
		g.setClip(gap,-3*size,gap,4*gridGap);
		g.drawOval(-5*size,5*size,18*size,17*size);
		
		g.setClip(old);
		g.drawLine(3*size,4*gridGap,3*size,13*size);
		g.setClip(0,-3*size,gap,4*gridGap);
		g.drawOval(3*size,5*size,18*size,17*size);
		
		
		g.setClip(old);
	}

	/**
	 * This method draws this wrapper with an angle of 180, in the Graphics parameter that
	 * was supplied and has no flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintNormal_180(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gridGap-1,gap,0,gap);
			g.drawOval(gridGap-1,7*size,size2,size2);
		}
		else
		{
			g.drawLine(6*size,gap,0,gap);
		}
		
		if(invertInput2)
		{
			g.drawLine(size6,gridGap,20*size+1,gridGap);
			g.drawOval(18*size+1,3*size,size2,size2);
		}
		else
		{
			g.drawLine(size6,gridGap,18*size,gridGap);
		}
		
		if(invertInput1)
		{
			g.drawLine(size6,3*gridGap,20*size+1,3*gridGap);
			g.drawOval(18*size+1,11*size,size2,size2);
		}
		else
		{
			g.drawLine(size6,3*gridGap,18*size,3*gridGap);
		}
		
		Shape old=g.getClip();
		
		g.setClip(0,3*size,18*size,10*size+1);
		g.drawOval(17*size,0,gap,4*gridGap);
		g.setClip(0,3*size,4*gridGap,10*size);
		g.drawOval(15*size,0,gap,4*gridGap);
		
		g.setClip(old);
		g.drawLine(4*gridGap,13*size,13*size,13*size);
		g.setClip(-3*size,gap,4*gridGap,gap);
		g.drawOval(5*size,-5*size,17*size,18*size);
		
		g.setClip(old);
		g.drawLine(4*gridGap,3*size,13*size,3*size);
		g.setClip(-3*size,0,4*gridGap,gap);
		g.drawOval(5*size,3*size,17*size,18*size);
		
		
		g.setClip(old);
	}
	
	/**
	 * This method draws this wrapper with an angle of 270, in the Graphics parameter that
	 * was supplied and has no flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintNormal_270(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gap,20*size+1,gap,size6);
			g.drawOval(7*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(gap,18*size,gap,size6);
		}
		
		if(invertInput2)
		{
			g.drawLine(gridGap,0,gridGap,gridGap-1);
			g.drawOval(3*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(gridGap,0,gridGap,6*size);
		}
		
		if(invertInput1)
		{
			g.drawLine(3*gridGap,0,3*gridGap,gridGap-1);
			g.drawOval(11*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(3*gridGap,0,3*gridGap,6*size);
		}
		
		
		Shape old=g.getClip();
		
		g.setClip(3*size,6*size,10*size+1,18*size);
		g.drawOval(0,-size,4*gridGap,gap);
		g.setClip(3*size,gap,10*size,4*gridGap);
		g.drawOval(0,size,4*gridGap,gap);
		
		g.setClip(old);
		g.drawLine(13*size,gap,13*size,11*size);
		g.setClip(gap,11*size,gap,4*gridGap);
		g.drawOval(-5*size,size2,18*size,17*size);
		
		g.setClip(old);
		g.drawLine(3*size,gap,3*size,11*size);
		g.setClip(0,11*size,gap,4*gridGap);
		g.drawOval(3*size,size2,18*size,17*size);
		
		
		g.setClip(old);
	}
	
	/**
	 * This method draws this wrapper with an angle of 0, in the Graphics parameter that
	 * was supplied and has flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintFlipped_0(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(20*size+1,gap,size6,gap);
			g.drawOval(18*size+1,7*size,size2,size2);
		}
		else
		{
			g.drawLine(18*size,gap,size6,gap);
		}
		
		if(invertInput2)
		{
			g.drawLine(0,gridGap,gridGap-1,gridGap);
			g.drawOval(gridGap-1,3*size,size2,size2);
		}
		else
		{
			g.drawLine(0,gridGap,6*size,gridGap);
		}
		
		if(invertInput1)
		{
			g.drawLine(0,gridGap*3,gridGap-1,gridGap*3);
			g.drawOval(gridGap-1,11*size,size2,size2);
		}
		else
		{
			g.drawLine(0,gridGap*3,6*size,gridGap*3);
		}
		
		Shape old=g.getClip();
		
		g.setClip(6*size,3*size,18*size,10*size+1);
		g.drawOval(-size,0,gap,4*gridGap);
		g.setClip(gap,3*size,4*gridGap,10*size);
		g.drawOval(size,0,gap,4*gridGap);
		
		g.setClip(old);
		g.drawLine(gap,13*size,11*size,13*size);
		g.setClip(11*size,gap,4*gridGap,gap);
		g.drawOval(size2,-5*size,17*size,18*size);
		
		g.setClip(old);
		g.drawLine(gap,3*size,11*size,3*size);
		g.setClip(11*size,0,4*gridGap,gap);
		g.drawOval(size2,3*size,17*size,18*size);
		
		
		g.setClip(old);
	}
	
	/**
	 * This method draws this wrapper with an angle of 90, in the Graphics parameter that
	 * was supplied and has flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintFlipped_90(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gap,20*size+1,gap,size6);
			g.drawOval(7*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(gap,18*size,gap,size6);
		}
		
		if(invertInput1)
		{
			g.drawLine(gridGap,0,gridGap,gridGap-1);
			g.drawOval(3*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(gridGap,0,gridGap,6*size);
		}
		
		if(invertInput2)
		{
			g.drawLine(3*gridGap,0,3*gridGap,gridGap-1);
			g.drawOval(11*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(3*gridGap,0,3*gridGap,6*size);
		}
		
		
		Shape old=g.getClip();
		
		g.setClip(3*size,6*size,10*size+1,18*size);
		g.drawOval(0,-size,4*gridGap,gap);
		g.setClip(3*size,gap,10*size,4*gridGap);
		g.drawOval(0,size,4*gridGap,gap);
		
		g.setClip(old);
		g.drawLine(13*size,gap,13*size,11*size);
		g.setClip(gap,11*size,gap,4*gridGap);
		g.drawOval(-5*size,size2,18*size,17*size);
		
		g.setClip(old);
		g.drawLine(3*size,gap,3*size,11*size);
		g.setClip(0,11*size,gap,4*gridGap);
		g.drawOval(3*size,size2,18*size,17*size);
		
		
		g.setClip(old);
	}
	
	/**
	 * This method draws this wrapper with an angle of 180, in the Graphics parameter that
	 * was supplied and has flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintFlipped_180(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gridGap-1,gap,0,gap);
			g.drawOval(gridGap-1,7*size,size2,size2);
		}
		else
		{
			g.drawLine(6*size,gap,0,gap);
		}
		
		if(invertInput1)
		{
			g.drawLine(size6,gridGap,20*size+1,gridGap);
			g.drawOval(18*size+1,3*size,size2,size2);
		}
		else
		{
			g.drawLine(size6,gridGap,18*size,gridGap);
		}
		
		if(invertInput2)
		{
			g.drawLine(size6,3*gridGap,20*size+1,3*gridGap);
			g.drawOval(18*size+1,11*size,size2,size2);
		}
		else
		{
			g.drawLine(size6,3*gridGap,18*size,3*gridGap);
		}
		
		Shape old=g.getClip();
		
		g.setClip(0,3*size,18*size,10*size+1);
		g.drawOval(17*size,0,gap,4*gridGap);
		g.setClip(0,3*size,4*gridGap,10*size);
		g.drawOval(15*size,0,gap,4*gridGap);
		
		g.setClip(old);
		g.drawLine(4*gridGap,13*size,13*size,13*size);
		g.setClip(-3*size,gap,4*gridGap,gap);
		g.drawOval(5*size,-5*size,17*size,18*size);
		
		g.setClip(old);
		g.drawLine(4*gridGap,3*size,13*size,3*size);
		g.setClip(-3*size,0,4*gridGap,gap);
		g.drawOval(5*size,3*size,17*size,18*size);
		
		
		g.setClip(old);
	}

	/**
	 * This method draws this wrapper with an angle of 270, in the Graphics parameter that
	 * was supplied and has flip symmetry.
	 *
	 * @param g The Graphics object that the wrapper will be draw upon.
	 */	
	protected void paintFlipped_270(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size=gridGap/4;
		int size2=2*size;
		int size6=6*gridGap;
		int gap=2*gridGap;
		
		g.setColor(brush);
		if(invertOutput)
		{
			g.drawLine(gap,gridGap-1,gap,0);
			g.drawOval(7*size,gridGap-1,size2,size2);
		}
		else
		{
			g.drawLine(gap,6*size,gap,0);
		}
		
		if(invertInput2)
		{
			g.drawLine(gridGap,size6,gridGap,20*size+1);
			g.drawOval(3*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(gridGap,size6,gridGap,18*size);
		}
		
		if(invertInput1)
		{
			g.drawLine(3*gridGap,size6,3*gridGap,20*size+1);
			g.drawOval(11*size,18*size+1,size2,size2);
		}
		else
		{
			g.drawLine(3*gridGap,size6,3*gridGap,18*size);
		}
		
		Shape old=g.getClip();
		
		g.setClip(3*size,0,10*size+1,18*size);
		g.drawOval(0,17*size,4*gridGap,gap);
		g.setClip(3*size,0,10*size,4*gridGap);
		g.drawOval(0,15*size,4*gridGap,gap);
		
		g.setClip(old);
		g.drawLine(13*size,4*gridGap,13*size,13*size);
		g.setClip(gap,-3*size,gap,4*gridGap);
		g.drawOval(-5*size,5*size,18*size,17*size);
		
		g.setClip(old);
		g.drawLine(3*size,4*gridGap,3*size,13*size);
		g.setClip(0,-3*size,gap,4*gridGap);
		g.drawOval(3*size,5*size,18*size,17*size);
		
		
		g.setClip(old);
	}


	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and no flip symmetry.
	 */
	protected boolean canDropNormal_0()
	{
		boolean result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+3,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+6,gridLocation.y+2,1);
		return result;
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current selected angle and no flip symmetry.
	 */
	protected boolean canDropNormal_90()
	{
		boolean result=Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y+6,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+3,gridLocation.y+6,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y,1);
		return result;
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position,
	 * given the Wrapper's current angle and no flip symmetry.
	 */
	protected boolean canDropNormal_180()
	{
		boolean result=Wrapper.canDropJuncion(gridLocation.x+6,gridLocation.y+1,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+6,gridLocation.y+3,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,1);
		return result;
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and no flip symmetry.
	 */
	protected boolean canDropNormal_270()
	{
		boolean result=Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+3,gridLocation.y,1);
		if (result) result=Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+6,1);
		return result;
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and flip symmetry.
	 */
	protected boolean canDropFlipped_0()
	{
		// Flipping at 0 degrees swaps input1 and input2 between rows 1 and 3 but leaves the
		// occupied cells the same.
		return canDropNormal_0();
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and flip symmetry.
	 */
	protected boolean canDropFlipped_90()
	{
		// Flipped at 90 degrees uses the same three pin cells as normal at 270: inputs at columns
		// 1 and 3 of the top row and the output at column 2 of the bottom row. Only which input is
		// input1 differs, and that does not matter for a placement check.
		return canDropNormal_270();
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and flip symmetry.
	 */
	protected boolean canDropFlipped_180()
	{
		return canDropNormal_180();
	}

	/**
	 * This method determines if the wrapper can be dropped in the current grid position, 
	 * given the Wrapper's current angle and flip symmetry.
	 */
	protected boolean canDropFlipped_270()
	{
		// Flipped at 270 occupies the same pin cells as normal at 90, with input1 and input2
		// swapped.
		return canDropNormal_90();
	}
  
	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and no flip symmetry.
	 */	
	protected void dropedNormal_0()
	{
		input1=Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
		input2=Wrapper.setPinAt(gridLocation.x,gridLocation.y+3,1);
		output=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+2,1);
		changeColor(Color.black);
	}
	
	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and no flip symmetry.
	 */	
	protected void dropedNormal_90()
	{
		input1=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+6,1);
		input2=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y+6,1);
		output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y,1);
		changeColor(Color.black);
	}

	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and no flip symmetry.
	 */	
	protected void dropedNormal_180()
	{
		input1=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+3,1);
		input2=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+1,1);
		output=Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,1);
		changeColor(Color.black);
	}
	
	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and no flip symmetry.
	 */	
	protected void dropedNormal_270()
	{
		input1=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y,1);
		input2=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,1);
		output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+6,1);
		changeColor(Color.black);
	}

	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and flip symmetry.
	 */	
	protected void dropedFlipped_0()
	{
		// Compared with dropedNormal_0, input1 and input2 trade rows, and paintFlipped_0 draws the
		// invertInput1 bubble on row 3 to match.
		input1=Wrapper.setPinAt(gridLocation.x,gridLocation.y+3,1);
		input2=Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
		output=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+2,1);
		changeColor(Color.black);
	}
	
	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and flip symmetry.
	 */	
	protected void dropedFlipped_90()
	{
		input1=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,1);
		input2=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y,1);
		output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+6,1);
		changeColor(Color.black);
	}

	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and flip symmetry.
	 */	
	protected void dropedFlipped_180()
	{
		input1=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+1,1);
		input2=Wrapper.setPinAt(gridLocation.x+6,gridLocation.y+3,1);
		output=Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,1);
		changeColor(Color.black);
	}
	
	/**
	 * This method initializes the Wrapper's terminals, given the Wrapper's current angle
	 * and flip symmetry.
	 */	
	protected void dropedFlipped_270()
	{
		input1=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y+6,1);
		input2=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+6,1);
		output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y,1);
		changeColor(Color.black);
	}

    /**
	 * This method is called to adjust the Wrapper's settings, given the Wrapper's current
	 * angle.
	 */
	protected void adjustToChanges()
	{
		// At 0 and 180 degrees the gate is 6 cells wide and 4 high, and at 90 and 270 the two are
		// swapped. This matches the pin offsets used by the drop methods.
		if ((angle%180)==0)
		{
			setGridSize(6,4);
		}
		else
		{
			setGridSize(4,6);
		}
	}
	
	public boolean hasProperties()
	{
		return true;
	}
	
	/**
	 * This method constructs a Component that is used for the properties
	 * of the Wrapper.
	 *
	 * @return The component that has the properties about this wrapper
	 */
	public Component getPropertyWindow()
	{
		// The window starts from the current delay and flags, and nothing changes on the gate
		// until respondToChanges.
		return new XorProperties(delay,invertInput1,invertInput2,invertOutput);
	}
	
	/**
	 * A Component object must be provided that was checked by the Component.equals() method
	 * and returned true compared with the Component used for the properties window.
	 *
	 * @param property An object that responded "true" to the Component.equals() method
	 * against the Component used for the properties window.
	 */
	public void respondToChanges(Component property)
	{
		// The old drawing is erased before the fields change, so inversion bubbles that are turned
		// off are removed along with the old shape. The cast requires the component to come from
		// getPropertyWindow.
		CentralPanel.ACTIVE_GRID.eraseComponent(this,false);
		XorProperties x=(XorProperties)property;
		delay=x.getDelay();
		invertInput1=x.getInvertInput1();
		invertInput2=x.getInvertInput2();
		invertOutput=x.getInvertOutput();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	private class XorProperties extends Container implements ActionListener, FocusListener
	{
		private TextField editDelay=new TextField(10);
		private Checkbox input1=new Checkbox("Invert Input 1");
		private Checkbox input2=new Checkbox("Invert Input 2");
		private Checkbox output=new Checkbox("Invert Output");
		/**
		 * This is the last accepted delay. Text that is negative or not a number is replaced by
		 * this value.
		 */
		private double old;
		
		private Label simulation=new Label("Simulation");
		private Label pins=new Label("Pins");
		
		/**
		 * Constructor for the XorProperties.
		 */
		public XorProperties(double initial,boolean invertInput1,boolean invertInput2,boolean invertOutput)
		{
			setLayout(new BorderLayout(0,15));
			input1.setState(invertInput1);
			input2.setState(invertInput2);
			output.setState(invertOutput);
			old=initial;
			editDelay.addActionListener(this);
			editDelay.addFocusListener(this);
			editDelay.setText(Double.toString(initial));

			//Pins BorderLayout(North)
			Panel big=new Panel(new BorderLayout(0,15));
			Panel p=new Panel(new BorderLayout());
			p.add(pins,BorderLayout.WEST);
			p.add(new SimSeparator(),BorderLayout.CENTER);			
			big.add(p,BorderLayout.NORTH);
			// The grid fills row by row: input1 and output on the first row, and input2 alone on
			// the second.
			p=new Panel(new GridLayout(2,2));
			p.add(input1);
			p.add(output);
			p.add(input2);
			big.add(p,BorderLayout.CENTER);
			add(big,BorderLayout.NORTH);

			//Simulation BorderLayout(Center)
			big=new Panel(new BorderLayout(0,15));
			p=new Panel(new BorderLayout());
			p.add(simulation,BorderLayout.WEST);
			p.add(new SimSeparator(),BorderLayout.CENTER);			
			big.add(p,BorderLayout.NORTH);
			p=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
			p.add(new Label("Propagation Delay"));
			p.add(editDelay);
			big.add(p,BorderLayout.CENTER);
			add(big,BorderLayout.CENTER);
		}
	
		/**
		 * Sets the size of this component once it has been added.
		 */
		public void addNotify()
		{
			super.addNotify();
			// Sized after super.addNotify, when the child components have peers and report real
			// preferred sizes. The height sums two checkbox rows, the delay field, the two section
			// headers and three 15-pixel vertical gaps: one from the outer layout and one in each
			// section, hence 45.
			setSize(290,2*input1.getPreferredSize().height+editDelay.getPreferredSize().height+2*simulation.getPreferredSize().height+45);
		}

		/**
		 * This method is called after the specified action is performed
		 *
		 * @param e The action event.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				double newDelay=Double.valueOf(editDelay.getText()).doubleValue();
				if (newDelay<0)
				{
					// Negative delays are refused, and the field shows the last accepted value
					// again.
					editDelay.setText(Double.toString(old));
				}
				else
				{
					old=newDelay;
				}
			}
			catch(NumberFormatException nfe)
			{
				editDelay.setText(Double.toString(old));
			}
		}
	
		/**
		 * This method is called when this component gains focus.
		 *
		 * FocusEvent e The event that caused this method call.
		 */
		public void focusGained(FocusEvent e)
		{
		}

		/**
		 * This method is called when this component loses focus.
		 *
		 * FocusEvent e The event that caused this method call.
		 */
		public void focusLost(FocusEvent e)
		{
			try
			{
				double newDelay=Double.valueOf(editDelay.getText()).doubleValue();
				if (newDelay<0)
				{
					editDelay.setText(Double.toString(old));
				}
				else
				{
					old=newDelay;
					editDelay.setText(editDelay.getText());
				}
			}
			catch(NumberFormatException nfe)
			{
				editDelay.setText(Double.toString(old));
			}
		}
		
		/**
		 * This method returns the new delay value for the XOR gate
		 */
		public double getDelay()
		{
			try
			{
				// The text is read again so that a valid value typed without pressing Enter or
				// leaving the field still takes effect. Invalid text falls back to the last
				// accepted value.
				double newDelay=Double.valueOf(editDelay.getText()).doubleValue();
				if (newDelay>=0)
				{
					old=newDelay;
				}
			}
			catch(NumberFormatException e)
			{
			}
			return old;
		}
		
		public boolean getInvertInput1()
		{
			return input1.getState();
		}

		public boolean getInvertInput2()
		{
			return input2.getState();
		}
		
		public boolean getInvertOutput()
		{
			return output.getState();
		}
		
		/**
		 * This method returns the dimension of this component's
		 * preferred size.
		 *
		 * @return The Dimension object containing the size of the Component
		 */
		public Dimension getPreferredSize()
		{
			// Preferred, minimum and maximum all return the size set in addNotify, so layouts keep
			// the window at that fixed size.
			return getSize();
		}
		
		/**
		 * This method returns the dimension of this component's
		 * minimum size.
		 *
		 * @return The Dimension object containing the size of the Component
		 */
		public Dimension getMinimumSize()
		{
			return getSize();
		}
		
		/**
		 * This method returns the dimension of this component's
		 * maximum size.
		 *
		 * @return The Dimension object containing the size of the Component
		 */
		public Dimension getMaximumSize()
		{
			return getSize();
		}
	}
	
	public void writeVHDLEntity(String path)
	{
		String fileName="gates.vhd";
		
		File file = new File(path+"/"+fileName);
		String line;
		boolean written=false;
		Scanner scanner;

		try
		{
			// Any line that contains the entity name, anywhere in it, counts as already written,
			// so the entity is appended to gates.vhd at most once. If the file does not exist the
			// exception is printed and written stays false, so the entity is written.
			scanner=new Scanner(file);
			while (scanner.hasNextLine())
			{
				line=scanner.nextLine();
				if (line.contains(getVHDLName()))
				{
					written=true;
				}
			}
			scanner.close();
		}
		catch(FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

		if (!written)
		{
			VHDLExporter.writeLib(path);
			
			FileWriter writer=null;
			
			try
			{
				// Opened in append mode after writeLib, so existing content stays and the entity
				// goes at the end. Paths are joined with a slash.
				writer=new FileWriter(path+"/"+fileName,true);
				
				// With 2 inputs the entity is named XOR_ent_2, which must equal getVHDLName or the
				// check above never finds it. The generated body is "F<=x0 xor x1;".
				int nrInputs=2;
				
				writer.write("\nentity XOR_ent_"+nrInputs+" is\n");
				writer.write("port( x0: in std_logic;\n");
				for (int x=1;x<nrInputs;++x)
				{
					writer.write("x"+x+": in std_logic;\n");
				}
				writer.write("F: out std_logic);\n");
				writer.write("end XOR_ent_"+nrInputs+";\n\n");
				
				writer.write("architecture behav of XOR_ent_"+nrInputs+" is\n");
				writer.write("begin\n");
				writer.write("F<=x0");
				for (int x=1;x<nrInputs;++x)
				{
					writer.write(" xor x"+x);
				}
				writer.write(";\n");
				writer.write("end behav;\n");
				
				writer.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String getVHDLName()
	{
		// Must match the entity name built in writeVHDLEntity, since that method looks for this
		// string to avoid writing the entity twice.
		return "XOR_ent_2";
	}
}
