package sim.lib.memory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;

/*This class defines the wrapper of the register*/

public class Register extends RegisterStructure{
	/**
	 * Loaded once and shared by every register instance.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RegisterIcon.gif");// Loads the icon from image
	/*Returns the icon*/
	@Override
	public Image getIcon()
	{
		return ICON;
	}
	
	/*returns the string for bubble help menu*/ 
	@Override
	public String getBubbleHelp()
	{
		return "Register";
	}
	
	/*Constructor*/
	public Register(){
		name = "Register";
	}
	
	/*Returns a copy of the initial register with same parameters*/
	@Override
	protected Wrapper getCopy(){
		Register result = new Register();
		result.name=name;
		// setBusSize resets value to zeros, so value has to be copied after it, never before. The
		// stored bits are not carried over: the copy starts with an all-zero store.
		result.changeDelay(delay);
		result.setBusSize(busSize);
		result.value = getValue();
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}
	
	/*the function regulating the drawing of the Register GUI*/
	
	@Override
	public void paint(Graphics g){
		
		if(isVisible()){
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();// Gets the current grid gap from the Grid class
			int increment=(gridGap/4);// Standard increment of 1/4th of a grid gap
			int x=gridGap;// x coordinate of the left of the body
			int y=gridGap;// y coordinate of the top of the body
			int width = 8*gridGap;// total width of the register
			int height = 5*gridGap;// total height of the register
			int wireLen=gridGap;// Length of middle wire of the Register
			int center=x+(width/2);// x coordinate of the centre of the body
			g.setColor(brush);// Current drawing colour of the wrapper
			g.drawRect(x,y,width,height);// Draws the body of the register
			Shape old=g.getClip();// Gets current context.
			width = 6*gridGap;// New width of 6 grid divisions
			x=center-(width/2);// x coordinate changed to new value
			g.setClip(x,y,width,height);// Context set to region specified in the parameters
			g.setFont(new Font(Wrapper.FONT_NAME,Font.BOLD,3*increment));// New bold font of 3/4 of a gridgap
			FontMetrics fm = g.getFontMetrics(g.getFont());// font metrics are picked up from the current font
			// The name is centred on the body, and the clip set above limits it to the middle six
			// grid gaps, so a long name is cut off at both ends.
			x=center-fm.stringWidth(name)/2;// string is centred by width of the particular string
			y=2*gridGap+2*increment;
			g.drawString(name,x,y);// Drawn the name
			g.setClip(old);// Old context set
			int offset = 0;// Offset set to 0;
			int thickness = 1;// thickness set to 1
			// A multi-bit bus is drawn three pixels wide, and the -1 offset keeps that line
			// centred on the pin.
			if(busSize != 1){
				offset = -1;
				thickness = 3;
			}/*If the size of the bus is not 1 the offset is set to -1 and thickness is set to 3 to create a BOLD line*/
			x = center+offset;// x coordinate at the centre of the box
			
			y=0;// Top of the height
			g.fillRect(x,y,thickness,wireLen);
			y=wireLen+height;// Bottom of the height
			g.fillRect(x,y,thickness,wireLen);//Filled middle wire
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));// New Font for load. Plain font with 3/4 of a gridgap
			fm = g.getFontMetrics(g.getFont());// Font metrics calculated
			x=9*gridGap;
			y=3*gridGap;
			g.drawLine(x,y,x+wireLen,y);
			g.drawString("ld",x-fm.stringWidth("ld")-increment,y+increment);
			width = 3*gridGap;// New width of 3 gridgap
			height = 2*gridGap; // New height of 2 gridgap 
			x=center-(width/2);// Adjust x co-ordinate
			y=(6*gridGap)-height;// Adjust y co-ordinate
			g.setColor(WrapperPainted.BACKGROUND);// Colour set to 'background colour'
			g.fillRect(x,y,width,height);// Box filled with background colour
			g.setColor(brush);// Colour set back to the drawing colour
			g.drawRect(x,y,width,height);// Dark rectangle drawn
			g.setClip(x,y,width,height);// Context set to inside the rectangle
			// The value is centred in the lower box. The clip keeps a value wider than the box
			// inside it.
			x=(x+(width/2)-(fm.stringWidth(value)/2));
			y=(6*gridGap)-(height/2)+increment;
			g.drawString(value,x,y);
			g.setClip(old);
		}	
	}
	
	
	/*Checks if a component can be dropped (canDrop() method)*/
	@Override
	public boolean canDrop(){
		// Clock pin at the right edge, row 3, one bit wide. Data in at top centre and data out at
		// row 7, both busSize wide. These positions must match droped().
		boolean result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+3,1);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+(gridSize.width/2),gridLocation.y,busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+(gridSize.width/2),gridLocation.y+7,busSize);

		return result;
	}
	
	/*Refer to Wrapper class (void> droped() method)*/
	@Override
	public void droped(){
		// Pin positions must stay identical to the ones checked in canDrop().
		clock=Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+3,1);
		input=Wrapper.setPinAt(gridLocation.x+gridSize.width/2,gridLocation.y,busSize);
		output=Wrapper.setPinAt(gridLocation.x+gridSize.width/2,gridLocation.y+7,busSize);
		changeColor(Color.black);
		// Clearing the snapshot lets the next property edit record a fresh state for
		// restoreOriginalProperties().
		oldValue=null;
		oldStore=null;
	}
	
	/*Refer to Wrapper class (void >selected() method*/
	
	@Override
	public void selected(){
		input.removePin();
		output.removePin();
		clock.removePin();
		changeColor(Color.green);
	}
	
	/*Refer to Wrapper class(void>checkafterselected() method*/
	
	@Override
	public void checkAfterSelected(){
		Wrapper.checkPin(input);
		Wrapper.checkPin(output);
		Wrapper.checkPin(clock);
	}
	
	/*getValue() returns the value in register*/
	public String getValue(){
		return value;
	}
	
	/*gethex() returns hex version of the register value*/ 
	public int getHex(){
		return hex;
	}
	
	/*Refer to Engine module>evaluateOutput(double time, Data[] inputs, EnginePeer ep)*/
	@Override
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer){
		// Inputs 0 to busSize-1 are data and input busSize is the clock, as wired in
		// createEnginePeer().
		double time = delay + currentTime;// Time at which the outputs change
		boolean foundUndefined = false;
		int hex = 0;
		int base = 1;//Much like 2^n
		if(currentInputs[busSize].isUndefined() == false){
			if(pastClock == false && currentInputs[busSize].getValue() == true){
				clkGoesHigh = currentTime;
			}
			pastClock = currentInputs[busSize].getValue();
		}else{
			pastClock = true;
		}
		boolean undef = false;
	
		// Latches only in the evaluation at the instant of a low-to-high clock edge. The uppercase
		// and repaint below also happen only then.
		if(clkGoesHigh == currentTime){
		// Bits are taken four at a time, one hex digit per group, lowest digit first. Example with
		// 8 bits: bits 0..3 = 1,0,1,0 give 5, and bits 4..7 all high give F, so the value is "F5".
		// Here the count is busSize/4+1 = 3, and the third group holds no bits.
		for(int loop = 0;loop < (busSize/4)+1;loop++){
			for(int index = (loop*4);index < 4*(loop+1) && index < busSize;index++){
				if(currentInputs[index].isUndefined()){
					foundUndefined = true;
					undef = true;
					peer.setOutputPinUndefined(index,time);
					store[index] = 2;
				}else if(currentInputs[index].getValue()){
					hex = hex + base;
					peer.setOutputPinValue(index,true,time);
					store[index] = 1;
				}else{
					peer.setOutputPinValue(index,false,time);
					store[index] = 0;
				}
				// Place value doubles per bit and restarts at 1 for each digit.
				base = base*2;
			}
			if(loop == 0){
				if(foundUndefined){
					value = "-";
					this.hex = 0;
				}else{
					value = Integer.toHexString(hex);
					this.hex = hex;
				}
			}else{
				if(foundUndefined){
					// An undefined group shows as "-" for the whole digit.
					value = '-'+value;
				}else{
					// The length check stops the empty extra group from prepending a "0" beyond
					// valueLenght.
					if(value.length()<valueLenght){
						value = Integer.toHexString(hex) +value;
					}
				}
			}
			hex = 0;
			base = 1;
			foundUndefined = false;
		}
		
		
		value = value.toUpperCase();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
		}
	}
	
	
	
	
	/*Refer to Engine module>createEnginePeer(EnginePeerList epl)*/
	@Override
	public void createEnginePeer( EnginePeerList epl){
		// pastClock false lets a clock that is already high at the first evaluation count as a
		// rising edge. -1 marks that no edge has been latched yet.
		pastClock = false;
		clkGoesHigh = -1;
		// busSize data inputs plus one clock input, and busSize outputs.
		EnginePeer ep = new EnginePeer(busSize+1,busSize,this);
		for(int loop = 0;loop < busSize;loop++){
			ep.setInputPin(loop, input.getNodes().getItemAt(loop));
			ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
	
		}
		ep.setInputPin(busSize, clock.getNodes().getItemAt(0));
		// Outputs start out driving the stored bits: 2 is undefined, 1 is high, 0 is low.
		for(int loop = 0;loop < busSize;loop++){
			if(store[loop] == 2){
				ep.setOutputPinUndefined(loop,0);
			}else{
				ep.setOutputPinValue(loop, store[loop]==1, 0);
			}
		}
		
		epl.insertItem(ep);
	}
	
	
	/*Refer to VHDLEditor Method-void>writeVHDLEntity(String path)*/
	@Override
	public void writeVHDLEntity(String path){
		String fileName = "gates.vhd";
		boolean written = false;
		// Built with a slash separator.
		File file = new File(path + "/" + fileName);
		try {
			// Skips writing if an existing line already declares this entity. A missing file just
			// leaves written false, and the FileWriter below then creates it.
			Scanner scanner = new Scanner(file);
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if(line.contains("entity " + this.getVHDLName() + " is")){
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(written == false){
			Writer writer = null;
			try {
				// Opened in append mode, so earlier entities in the file are kept.
				writer = new FileWriter(path + "/" +fileName,true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("\nentity " + this.getVHDLName()+" is\n");
				writer.write("port( \n");
				for(int i = 0;i<busSize;i++){
					if(i!=0){
						writer.write(",");
					}
					writer.write("x"+i);
				}
				writer.write(" : in std_logic;\n");
				writer.write("clk : in std_logic;\n");
				for(int i = 0;i<busSize;i++){
					if(i!=0){
						writer.write(",");
					}
					writer.write("f"+i);
				}
				writer.write(" : out std_logic);\n");
				writer.write("end "+this.getVHDLName()+";\n\n");
				writer.write("architecture behav of "+this.getVHDLName()+" is\n");
				writer.write("begin\n");
				writer.write("process (clk) is\n");
				writer.write("begin\n");
				// The generated entity copies every x input to its f output on the rising clock
				// edge.
				writer.write("if(rising_edge(clk)) then\n");
				for(int i = 0;i<busSize;i++){
					writer.write("f"+i+" <= "+"x"+i+";\n");
				}
				writer.write("end if;\n");
				writer.write("end process;\n");
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*Refer to VHDLEditor Method-String >getVHDLName() i.e. name of the entity*/
	@Override
	public String getVHDLName(){
		// One entity per bus width, so registers of equal width share it.
		return "REGISTER_"+busSize;
	}
	
}
