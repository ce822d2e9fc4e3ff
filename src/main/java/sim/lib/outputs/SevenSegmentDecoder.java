/*
 * A library part for a schematic simulator that turns a 4-bit input bus into seven segment
 * signals. It is placed on the grid in one of four rotations, optionally flipped. On drop it
 * creates a 4-wide input junction and a 7-wide output junction. createEnginePeer then wires their
 * nodes to a 4-in, 7-out engine peer, whose evaluateOutput computes each segment as a sum of
 * products. writeVHDLEntity emits the same equations as a VHDL entity, appended once to a shared
 * file.
 */
package sim.lib.outputs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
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

public class SevenSegmentDecoder extends RotatableFlippableWrapperPainted implements EngineModule
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/outputs/SevenSegmentDecoder.gif");
	public Image getIcon(){return ICON;}
	public Wrapper createWrapper(){return getCopy();}
	public Wrapper createWrapper(Point gridPosition)
	{
		SevenSegmentDecoder result=getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}
	public String getBubbleHelp(){return "7 segment decoder";}
	/**
	 * Accepts exactly one saved parameter, and it must be the literal "null", the same token
	 * getSpecificParameters writes before SEPARATOR.
	 */
	public void loadWrapper(String[] args)throws SimException
	{
		if(args.length==getNumberOfSpecificParameters())
		{
			if(!args[0].equals("null"))throw new SimException("incorrect parameter type");
		}
		else throw new SimException("incorrect number of parameters");
	}
	/**
	 * Copies only placement (grid location, size, angle, flip); the copy gets fresh placeholder
	 * junctions from the constructor, not this part's pins.
	 */
	public SevenSegmentDecoder getCopy()
	{
		SevenSegmentDecoder result=new SevenSegmentDecoder();
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}
	public void initializeGridSize(){setGridSize(4,4);}
	private Junction input;
	private Junction output;
	/**
	 * Scratch array for the seven segment results, overwritten on every evaluation; nothing else
	 * reads it between calls.
	 */
	private boolean[] value;
	public SevenSegmentDecoder()
	{
		// The width-1 junctions are placeholders; the droped* methods replace them with 4- and
		// 7-wide junctions from setPinAt.
		value=new boolean[7];
		input=new Junction(1);
		output=new Junction(1);
	}
	/**
	 * Detaches both pins while the part is being moved and shows it green; checkAfterSelected
	 * re-checks the pins once selection ends.
	 */
	public void selected()
	{
		input.removePin();
		output.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		checkPin(input);
		checkPin(output);
	}
	// Segment outputs as sum-of-products of the four input bits (inputs[3] is the most significant)
	public void evaluateOutput(double time,Data[] inputs,EnginePeer peer)
	{
		// Each product term pairs getValue() for a true bit with noValue() for a false one. For
		// example, if every input reports getValue() false and noValue() true, the term
		// inputs[1].noValue()&&inputs[0].noValue() makes value[0] true.
		value[0]=(inputs[3].getValue()&&inputs[1].getValue())||(inputs[2].getValue()&&inputs[0].noValue())||
				(inputs[1].noValue()&&inputs[0].noValue())||(inputs[3].getValue()&&inputs[2].noValue())||
				(inputs[3].noValue()&&inputs[2].getValue()&&inputs[1].noValue());
		value[1]=(inputs[3].getValue()&&inputs[1].getValue())||(inputs[3].getValue()&&inputs[2].getValue())||
				(inputs[3].getValue()&&inputs[0].noValue())||(inputs[1].getValue()&&inputs[0].noValue())||
				(inputs[3].noValue()&&inputs[2].noValue()&&inputs[0].noValue());
		value[2]=(inputs[3].noValue()&&inputs[1].getValue())||(inputs[2].getValue()&&inputs[1].getValue())||
				(inputs[3].getValue()&&inputs[0].noValue())||(inputs[1].getValue()&&inputs[0].noValue())||
				(inputs[3].noValue()&&inputs[2].noValue()&&inputs[0].noValue())||
				(inputs[3].noValue()&&inputs[2].getValue()&&inputs[0].getValue())||
				(inputs[3].getValue()&&inputs[2].noValue()&&inputs[1].noValue());
		value[3]=(inputs[3].getValue()&&inputs[2].noValue())||(inputs[1].getValue()&&inputs[0].noValue())||
				(inputs[3].getValue()&&inputs[0].getValue())||(inputs[3].noValue()&&inputs[2].getValue()&&inputs[1].noValue())||
				(inputs[3].noValue()&&inputs[2].noValue()&&inputs[1].getValue());
		value[4]=(inputs[3].getValue()&&inputs[1].noValue())||(inputs[3].getValue()&&inputs[2].noValue()&&inputs[0].getValue())||
				(inputs[2].getValue()&&inputs[1].noValue()&&inputs[0].getValue())||
				(inputs[2].getValue()&&inputs[1].getValue()&&inputs[0].noValue())||
				(inputs[3].noValue()&&inputs[2].noValue()&&inputs[1].getValue())||
				(inputs[3].noValue()&&inputs[2].noValue()&&inputs[0].noValue());
		value[5]=(inputs[3].noValue()&&inputs[2].noValue())||(inputs[2].noValue()&&inputs[1].noValue())||
				(inputs[3].noValue()&&inputs[1].noValue()&&inputs[0].noValue())||
				(inputs[3].noValue()&&inputs[1].getValue()&&inputs[0].getValue())||
				(inputs[3].getValue()&&inputs[2].noValue()&&inputs[0].noValue())||
				(inputs[3].getValue()&&inputs[1].noValue()&&inputs[0].getValue());
		// Same all-noValue example: inputs[2].noValue()&&inputs[1].noValue() is true, so value[6]
		// is true even though its first three terms are false.
		value[6]=(inputs[3].noValue()&&inputs[2].getValue())||(inputs[3].getValue()&&inputs[2].noValue())||
				(inputs[1].noValue()&&inputs[0].getValue())||(inputs[2].noValue()&&inputs[1].noValue())||
				(inputs[2].noValue()&&inputs[0].getValue());
		// All seven outputs are posted with the same time, in index order 0 to 6, matching output
		// node i set in createEnginePeer.
		for(int i=0;i<7;i++)peer.setOutputPinValue(i,value[i],time);
	}
	public void createEnginePeer(EnginePeerList peerList)
	{
		// Input node i feeds inputs[i] of evaluateOutput, so input node 3 is the most significant
		// bit. This needs the junctions to have at least 4 and 7 nodes, which holds only after a
		// droped* method has replaced the constructor's width-1 placeholders.
		EnginePeer enginePeer=new EnginePeer(4,7,this);
		for(int i=0;i<4;i++)enginePeer.setInputPin(i,input.getNodes().getItemAt(i));
		for(int i=0;i<7;i++)enginePeer.setOutputPin(i,output.getNodes().getItemAt(i));
		peerList.insertItem(enginePeer);
	}
	/**
	 * Nothing to clear, because each evaluation recomputes every segment from the current inputs
	 * alone.
	 */
	public void reset(){}
	public Wrapper getParentWrapper(){return this;}
	public String getSpecificParameters(){return "null"+SEPARATOR;}
	public int getNumberOfSpecificParameters(){return 1;}
	protected void paintNormal_0(Graphics g)
	{
		if(isVisible())
		{
			// Geometry works in grid gaps: the box spans gridGap to 3*gridGap, and increment is a
			// quarter gap. With gridGap 20: increment 5, twice 40, box 20..60, font size 15.
			int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();int increment=gridGap/4;int twice=2*gridGap;
			g.setColor(brush);
			g.drawRect(gridGap,gridGap,twice,twice);
			// Three-pixel-wide pin stubs centred on x=twice, from the top edge to the box and from
			// the box to the bottom edge. They sit where dropedNormal_0 places the pins, at grid
			// offset 2.
			g.fillRect(twice-1,0,3,gridGap);
			g.fillRect(twice-1,3*gridGap,3,gridGap);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*increment));
			FontMetrics fm=g.getFontMetrics(g.getFont());
			g.drawString("7 seg",twice-fm.stringWidth("7 seg")/2,twice+fm.getAscent()/2);
			// The "4" and "7" labels mark the bus widths next to the input stub (top) and output
			// stub (bottom).
			g.drawString("4",twice+increment,gridGap-increment);
			g.drawString("7",twice+increment,4*gridGap-increment);
		}
	}
	protected void paintNormal_90(Graphics g)
	{
		if(isVisible())
		{
			int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();int increment=gridGap/4;int twice=2*gridGap;
			g.setColor(brush);
			g.drawRect(gridGap,gridGap,twice,twice);
			// At 90 degrees the stubs run horizontally at y=twice, with the input on the left and
			// the output on the right.
			g.fillRect(0,twice-1,gridGap,3);
			g.fillRect(3*gridGap,twice-1,gridGap,3);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*increment));
			FontMetrics fm=g.getFontMetrics(g.getFont());
			g.drawString("7 seg",twice-fm.stringWidth("7 seg")/2,twice+fm.getAscent()/2);
			g.drawString("4",increment,twice-increment);
			g.drawString("7",3*gridGap+increment,twice-increment);
		}
	}
	protected void paintNormal_180(Graphics g)
	{
		if(isVisible())
		{
			int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();int increment=gridGap/4;int twice=2*gridGap;
			g.setColor(brush);
			g.drawRect(gridGap,gridGap,twice,twice);
			g.fillRect(twice-1,0,3,gridGap);
			g.fillRect(twice-1,3*gridGap,3,gridGap);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*increment));
			FontMetrics fm=g.getFontMetrics(g.getFont());
			g.drawString("7 seg",twice-fm.stringWidth("7 seg")/2,twice+fm.getAscent()/2);
			// Labels are swapped relative to 0 degrees because dropedNormal_180 puts the 7-wide
			// output on top.
			g.drawString("7",twice+increment,gridGap-increment);
			g.drawString("4",twice+increment,4*gridGap-increment);
		}
	}
	protected void paintNormal_270(Graphics g)
	{
		if(isVisible())
		{
			int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();int increment=gridGap/4;int twice=2*gridGap;
			g.setColor(brush);
			g.drawRect(gridGap,gridGap,twice,twice);
			g.fillRect(0,twice-1,gridGap,3);
			g.fillRect(3*gridGap,twice-1,gridGap,3);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*increment));
			FontMetrics fm=g.getFontMetrics(g.getFont());
			g.drawString("7 seg",twice-fm.stringWidth("7 seg")/2,twice+fm.getAscent()/2);
			// Mirror of 90 degrees: output label on the left, input label on the right, matching
			// dropedNormal_270.
			g.drawString("7",increment,twice-increment);
			g.drawString("4",3*gridGap+increment,twice-increment);
		}
	}
	/**
	 * A flip at 0 degrees swaps the top and bottom pins, which is exactly the 180-degree layout.
	 * Painting, drop checks and pin placement all delegate to it so the three stay consistent.
	 */
	protected void paintFlipped_0(Graphics g){paintNormal_180(g);}
	protected boolean canDropFlipped_0(){return canDropNormal_180();}
	protected void dropedFlipped_0(){dropedNormal_180();}
	protected void dropedNormal_0()
	{
		// Input bus at the top middle (x+2, y), output bus at the bottom middle (x+2, y+4), four
		// grid units apart to match the 4x4 grid size.
		input=setPinAt(gridLocation.x+2,gridLocation.y,4);
		output=setPinAt(gridLocation.x+2,gridLocation.y+4,7);
		changeColor(Color.black);
	}
	protected boolean canDropNormal_0()
	{
		// The output site is checked first; && then skips the input check if the output position
		// is already refused.
		boolean result=canDropJuncion(gridLocation.x+2,gridLocation.y+4,7);
		result=result&&canDropJuncion(gridLocation.x+2,gridLocation.y,4);
		return result;
	}
	/**
	 * A horizontal flip leaves the left/right pin layout at 90 degrees unchanged, so flipped and
	 * normal are identical here.
	 */
	protected void paintFlipped_90(Graphics g){paintNormal_90(g);}
	protected boolean canDropFlipped_90(){return canDropNormal_90();}
	protected void dropedFlipped_90(){dropedNormal_90();}
	protected boolean canDropNormal_90()
	{
		// Positions mirror dropedNormal_90: input at the left middle, output at the right middle.
		boolean result=canDropJuncion(gridLocation.x,gridLocation.y+2,4);
		result=result&&canDropJuncion(gridLocation.x+4,gridLocation.y+2,7);
		return result;
	}
	protected void dropedNormal_90()
	{
		input=setPinAt(gridLocation.x,gridLocation.y+2,4);
		output=setPinAt(gridLocation.x+4,gridLocation.y+2,7);
		changeColor(Color.black);
	}
	protected void adjustToChanges(){}
	/**
	 * Flipping the 180-degree layout restores the 0-degree one, the counterpart of the 0-degree
	 * delegation.
	 */
	protected void paintFlipped_180(Graphics g){paintNormal_0(g);}
	protected boolean canDropFlipped_180(){return canDropNormal_0();}
	protected void dropedFlipped_180(){dropedNormal_0();}
	protected boolean canDropNormal_180()
	{
		// Reverse of the 0-degree check: the 7-wide output goes on top and the 4-wide input on the
		// bottom.
		boolean result=canDropJuncion(gridLocation.x+2,gridLocation.y,7);
		result=result&&canDropJuncion(gridLocation.x+2,gridLocation.y+4,4);
		return result;
	}
	protected void dropedNormal_180()
	{
		input=setPinAt(gridLocation.x+2,gridLocation.y+4,4);
		output=setPinAt(gridLocation.x+2,gridLocation.y,7);
		changeColor(Color.black);
	}
	/**
	 * As at 90 degrees, the flipped 270-degree layout equals the normal one.
	 */
	protected boolean canDropFlipped_270(){return canDropNormal_270();}
	protected void dropedFlipped_270(){dropedNormal_270();}
	protected void paintFlipped_270(Graphics g){paintNormal_270(g);}
	protected boolean canDropNormal_270()
	{
		// Output on the left, input on the right: the reverse of 90 degrees.
		boolean result=canDropJuncion(gridLocation.x,gridLocation.y+2,7);
		result=result&&canDropJuncion(gridLocation.x+4,gridLocation.y+2,4);
		return result;
	}
	protected void dropedNormal_270()
	{
		input=setPinAt(gridLocation.x+4,gridLocation.y+2,4);
		output=setPinAt(gridLocation.x,gridLocation.y+2,7);
		changeColor(Color.black);
	}
	public void writeVHDLEntity(String path)
	{
		// Every entity is appended to one shared gates.vhd in the target directory. The path is
		// joined with a slash.
		String fileName="gates.vhd";
		File file = new File(path+"/"+fileName);
		boolean written=false;
		try
		{
			// Any line that contains getVHDLName() marks the entity as already written, so
			// repeated exports do not duplicate it. If the file does not exist yet, the exception
			// is printed, written stays false, and the append below creates the file.
			Scanner input=new Scanner(file);
			while(input.hasNextLine())
			{
				String line=input.nextLine();
				if(line.contains(getVHDLName()))written=true;
			}
			input.close();
		}
		catch(FileNotFoundException e){e.printStackTrace();}
		if(!written)
		{
			Writer writer=null;
			try
			{
				// The true flag opens the file in append mode, so entities from other parts
				// already in gates.vhd are kept.
				writer=new FileWriter(path+"/"+fileName,true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("\nentity "+getVHDLName()+" is\n");
				writer.write("port(\n");
				// Ports x0..x3 correspond to inputs[0..3] and f0..f6 to value[0..6], with x3 the
				// most significant bit.
				for(int x=0;x<4;x++)writer.write("x"+x+": in std_logic;\n");
				for(int f=0;f<6;f++)writer.write("f"+f+": out std_logic;\n");
				// f6 is written separately because the last port entry closes the port list with
				// ");" instead of ";".
				writer.write("f6: out std_logic);\n");
				writer.write("end "+getVHDLName()+";\n\n");
				writer.write("architecture behav of "+getVHDLName()+" is\n");
				writer.write("begin\n");
				// Each fN assignment has the same product terms as value[N] in evaluateOutput,
				// only in a different order. Any change to the simulation equations must be
				// mirrored here so the exported circuit behaves the same.
				writer.write("f0 <= '1' when (x1 = '0' and x0 = '0') or (x3 = '1' and x1 = '1') or (x3 = '1' and x2 = '0') or " +
						"(x2 = '1' and x0 = '0') or (x3 = '0' and x2 = '1' and x1 = '0') else '0';\n");
				writer.write("f1 <= '1' when (x3 = '1' and x2 = '1') or (x3 = '1' and x1 = '1') or (x3 = '1' and x0 = '0') or " +
						"(x1 = '1' and x0 = '0') or (x3 = '0' and x2 = '0' and x0 = '0') else '0';\n");
				writer.write("f2 <= '1' when (x1 = '1' and x0 = '0') or (x3 = '1' and x0 = '0') or (x2 = '1' and x1 = '1') or " +
						"(x3 = '0' and x1 = '1') or (x3 = '1' and x2 = '0' and x1 = '0') or " +
						"(x3 = '0' and x2 = '1' and x0 = '1') or (x3 = '0' and x2 = '0' and x0 = '0') else '0';\n");
				writer.write("f3 <= '1' when (x3 = '1' and x2 = '0') or (x1 = '1' and x0 = '0') or (x3 = '1' and x0 = '1') or " +
						"(x3 = '0' and x2 = '1' and x1 = '0') or (x3 = '0' and x2 = '0' and x1 = '1') else '0';\n");
				writer.write("f4 <= '1' when (x3 = '1' and x1 = '0') or (x3 = '1' and x2 = '0' and x0 = '1') or " +
						"(x2 = '1' and x1 = '0' and x0 = '1') or (x2 = '1' and x1 = '1' and x0 = '0') or " +
						"(x3 = '0' and x2 = '0' and x1 = '1') or (x3 = '0' and x2 = '0' and x0 = '0') else '0';\n");
				writer.write("f5 <= '1' when (x3 = '0' and x2 = '0') or (x2 = '0' and x1 = '0') or " +
						"(x3 = '0' and x1 = '0' and x0 = '0') or (x3 = '0' and x1 = '1' and x0 = '1') or " +
						"(x3 = '1' and x2 = '0' and x0 = '0') or (x3 = '1' and x1 = '0' and x0 = '1') else '0';\n");
				writer.write("f6 <= '1' when (x3 = '0' and x2 = '1') or (x3 = '1' and x2 = '0') or (x1 = '0' and x0 = '1') "
						+ "or (x2 = '0' and x1 = '0') or (x2 = '0' and x0 = '1') else '0';\n");
				writer.write("end behav;\n");
				writer.close();
			}catch (Exception e){e.printStackTrace();}
		}
	}
	/**
	 * This string is both the entity name written to gates.vhd and the text searched for when
	 * deciding whether the entity is already present.
	 */
	public String getVHDLName(){return "SevenSegmentEncoder";}
}
