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
import sim.lib.wires.Junction;

/**
 * This elemente models a shift register. It has two input pins to shift the
 * register in different directions, two output pins to retrieve values that 
 * are above the boundary of the register, and two pins to input values from
 * outside to make it possible to rotate values. 
 */
public class ShiftRegister extends RegisterStructure {
	private static Image ICON = GuiFileLink.getImage("sim/lib/memory/ShiftRegisterIcon.gif");
	
	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Shift Register";
	}
	
	public ShiftRegister() {
		name = "Shift Register";
	}

	/**
	 * The copy takes delay, bus size and placement but not the stored contents.
	 */
	protected Wrapper getCopy() {
		ShiftRegister result = new ShiftRegister();
		result.changeDelay(delay);
		result.setBusSize(busSize);
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}

	public void paint(Graphics g) {
		if(isVisible()) {
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap / 4;
			int x, y, width, height;
			x = y = gridGap;
			width = 8 * gridGap;
			height = 5 * gridGap;
			int center = x + width / 2;
			int wireLen = gridGap;
			g.setColor(brush);
			g.drawRect(x, y, width, height);
			Shape old = g.getClip();
			// The title is clipped to a 6-gap strip, so a long name cannot draw over the border.
			width = 6 * gridGap;
			x = center - width / 2;
			g.setClip(x, y, width, height);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			x = center - fm.stringWidth(name) / 2;
			y = 2 * gridGap;
			g.drawString(name, x, y);
			g.setClip(old);
			int offset = 0;
			int thickness = 1;
			// A multi-bit bus is drawn as a 3-pixel line shifted one pixel left so it stays
			// centred.
			if(busSize != 1) {
				offset = -1;
				thickness = 3;
			}
			x = center + offset;
			y = 0;
			g.fillRect(x, y, thickness, wireLen);
			y = wireLen + height;
			g.fillRect(x, y, thickness, wireLen);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			fm = g.getFontMetrics(g.getFont());
			String str = "<<";
			x = gridGap;
			y = 3 * gridGap;
			g.drawLine(x - wireLen, y, x, y);
			g.drawString(str, x + increment, y + increment);
			str = "iL";
			y += gridGap;
			g.drawLine(x - wireLen, y, x, y);
			g.drawString(str, x + increment, y + increment);
			str = "oL";
			y += gridGap;
			g.drawLine(x - wireLen, y, x, y);
			g.drawString(str, x + increment, y + increment);
			str = "ld";
			x = 9 * gridGap;
			y = 2 * gridGap;
			g.drawLine(x, y, x + wireLen, y);
			g.drawString(str, x - fm.stringWidth(str) - increment, y + increment);
			str = ">>";
			y += gridGap;
			g.drawLine(x, y, x + wireLen, y);
			g.drawString(str, x - fm.stringWidth(str) - increment, y + increment);
			str = "iR";
			y += gridGap;
			g.drawLine(x, y, x + wireLen, y);
			g.drawString(str, x - fm.stringWidth(str) - increment, y + increment);
			str = "oR";
			y += gridGap;
			g.drawLine(x, y, x + wireLen, y);
			g.drawString(str, x - fm.stringWidth(str) - increment, y + increment);
			width = 3 * gridGap;
			height = 2 * gridGap;
			x = center - width / 2;
			y = 6 * gridGap - height;
			g.setColor(WrapperPainted.BACKGROUND);
			g.fillRect(x, y, width, height);
			g.setColor(brush);
			g.drawRect(x, y, width, height);
			// Clipping to the value box keeps a long hex string inside the box.
			g.setClip(x, y, width, height);
			x = center - fm.stringWidth(value) / 2;
			y = 6 * gridGap - height / 2 + increment;
			g.drawString(value, x, y);
			g.setClip(old);
		}
	}
	

    public String getValue() {
		return value;
	}

	public int getHex() {
		return hex;
	}

	private Junction RE = null;	//Junction for the right enable pin (gets shifted when being high)
	private Junction LE = null;	//Junction for the left enable pin (gets shifted when gettinx high)
	private Junction iR = null;	//if RE goes high, this value is taken and shifted into the highest position of the register
	private Junction oR = null;	//"lowest" value in register, gets shifted to outside with output oR when RE goes high
	private Junction iL = null;	//if LE goes high, this value is taken and shifted into the lowest position of the register
	private Junction oL = null;	//"highest" value in register, gets shifted to outside when LE goes high

	protected boolean pastLE;		//previous value of the left enable pin
	protected boolean pastRE;		//previous value of the right enable pin
	
	private double leGoesHigh;		//time when LE goes high
	private double reGoesHigh;		//time when RE goes high
	
	private boolean handleShift;	//only per shift (LE or RE going high), handleShift = false can be set to true
									//enables one passing through the shifting segment per shift

	public boolean canDrop() {
		// Checks the same pin spots that droped() uses. The bus pins take busSize wires; the
		// control and serial pins take one wire each.
		boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 3, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 4, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 5, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 2, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 3, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 4, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 5, 1);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
		result = result && Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y + 7, busSize);
		return result;
	}

	public void droped() {
		// The order here sets pin positions: LE, iL and oL on the left at rows 3 to 5; clock, RE,
		// iR and oR on the right at rows 2 to 5; the buses at top and bottom centre.
		LE = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 3, 1);
		iL = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 4, 1);
		oL = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 5, 1);
		clock = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 2, 1);
		RE = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 3, 1);
		iR = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 4, 1);
		oR = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 5, 1);
		input = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
		output = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y + 7, busSize);
		changeColor(Color.black);
		oldValue = null;
		oldStore = null;
	}

	/**
	 * Pins are detached while the part is being moved and checked again in checkAfterSelected.
	 */
	public void selected() {
		input.removePin();
		output.removePin();
		clock.removePin();
		RE.removePin();
		LE.removePin();
		iL.removePin();
		oL.removePin();
		iR.removePin();
		oR.removePin();
		changeColor(Color.green);
	}

	public void checkAfterSelected() {
		Wrapper.checkPin(input);
		Wrapper.checkPin(output);
		Wrapper.checkPin(clock);
		Wrapper.checkPin(RE);
		Wrapper.checkPin(LE);
		Wrapper.checkPin(iL);
		Wrapper.checkPin(oL);
		Wrapper.checkPin(iR);
		Wrapper.checkPin(oR);
	}

	/**
	 * Edge-triggered step: clock loads the parallel input, RE shifts toward index 0 and emits
	 * store[0] on oR, LE shifts toward the top and emits store[busSize - 1] on oL. Input layout:
	 * 0..busSize-1 data, then clock, RE, iR, LE, iL; output layout: 0..busSize-1 data, then oR,
	 * oL.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, 
			EnginePeer peer) {
		double time = delay + currentTime;
		boolean foundUndefined = false;
		boolean update = false;
		int hex = 0;
		int base = 1;
		// Clock
		if(!currentInputs[busSize].isUndefined()) {
			if(!pastClock && currentInputs[busSize].getValue())
				clkGoesHigh = currentTime;
			pastClock = currentInputs[busSize].getValue();
		}
		else
			pastClock = true;
		
		//enable shifting right
		if(!currentInputs[busSize + 1].isUndefined()) {				//currentInput[RE]
			if(!pastRE && currentInputs[busSize + 1].getValue()) {	//if RE goes high, i.e past RE was low
				reGoesHigh = currentTime;
				handleShift = false;
			}
			pastRE = currentInputs[busSize + 1].getValue();
		}
		else
			pastRE = true;
		
		//enable shifting left
		if(!currentInputs[busSize + 3].isUndefined()) {				//currentInput[LE]
			if(!pastLE && currentInputs[busSize + 3].getValue()) {	//if LE goes high, i.e. past LE was low
				leGoesHigh = currentTime;
				handleShift = false;
			}
			pastLE = currentInputs[busSize + 3].getValue();
		}
		else
			pastLE = true;
		
		// A clock edge at the same time as a shift edge loads first, then the shift acts on the
		// loaded values, because handleShift is reset here.
		if(clkGoesHigh == currentTime) {							//if clock goes high, load new values into register 
			for(int loop = 0; loop < busSize; loop++) {
				if(currentInputs[loop].isUndefined())
					store[loop] = 2;
				else if(currentInputs[loop].getValue())
					store[loop] = 1;
				else 
					store[loop] = 0;
			}
			handleShift = false;
			update = true;
		}
		
		boolean shiftRight = reGoesHigh == currentTime; 	//shifting register to the right
		boolean shiftLeft = leGoesHigh == currentTime;	//shifting register to the left
		// If RE and LE rise at the same time the XOR is false, so neither shift happens.
		// handleShift lets only one shift run per rising edge even if this method is called again
		// at the same time.
		if(shiftRight ^ shiftLeft && !handleShift) {
			handleShift = true;
			if(shiftRight) {
				//modifie outR
				if(store[0] == 2)
					peer.setOutputPinUndefined(busSize, time);
				else
					peer.setOutputPinValue(busSize, store[0] == 1, time);
				//shift register
				for(int loop = 0; loop < busSize - 1; loop++)
					store[loop] = store[loop + 1];
				//modifie oL
				peer.setOutputPinUndefined(busSize + 1, time);
				//read in new value from iR
				if(currentInputs[busSize + 2].isUndefined())
					store[busSize - 1] = 2;
				else 
					if(currentInputs[busSize + 2].getValue())
						store[busSize - 1] = 1;
					else 
						store[busSize - 1] = 0;
			} else {
				//modifie outL
				if(store[busSize - 1] == 2)
					peer.setOutputPinUndefined(busSize + 1, time);
				else
					peer.setOutputPinValue(busSize + 1, store[busSize - 1] == 1, time);
				//modifie outR
				peer.setOutputPinUndefined(busSize, time);
				//shift register
				for(int loop = busSize - 1; loop > 0; loop--)
					store[loop] = store[loop - 1];
				//read in new value from iL
				if(currentInputs[busSize + 4].isUndefined())
					store[0] = 2;
				else if(currentInputs[busSize + 4].getValue())
					store[0] = 1;
				else
					store[0] = 0;
			}
			update = true;
		} else if(update) {
			peer.setOutputPinUndefined(busSize + 1, time);
			peer.setOutputPinUndefined(busSize, time);
		}
		if(update) {
			hex = 0;
	        base = 1;
	        // Packs store into hex digits four bits at a time, lowest nibble first, and builds the
	        // string right to left. Example: busSize 8 with store low-to-high 1,0,1,0,0,0,0,1
	        // gives nibble 0 = 5 and nibble 1 = 8, so value "85". When busSize is a multiple of 4
	        // the last pass reads no bits.
	        for(int loop = 0; loop < (busSize / 4) + 1; loop++) {
	            for(int index = loop * 4; index < 4 * (loop + 1) && index < busSize; index++) {
	            	if (store[index] == 2) {
	            		foundUndefined = true;
	            		peer.setOutputPinUndefined(index, time);
	                } else if (store[index] == 1) {
	                    hex += base;
	                    peer.setOutputPinValue(index, true, time);
	                } 
	                else {
	                    peer.setOutputPinValue(index, false, time);
	                }
	            base *= 2;
	            }
	            if (loop == 0) {
	                if (foundUndefined) {
	                    value = "-";
	                    this.hex = 0;
	                }
	                else {
	                    value = Integer.toHexString(hex);
	                    this.hex = hex;
	                }
	            } else {
	                // A nibble holding any undefined bit shows as "-". Only the lowest nibble sets
	                // this.hex; higher nibbles are kept out of it.
	                if (foundUndefined) {
	                    value = "-" + value;
	                }
	                else if (value.length() < valueLenght){
	                    value = Integer.toHexString(hex) + value;
	                }
	            }
	            // Reset per nibble, so that base restarts at 1 for each hex digit.
	            hex = 0;
	            base = 1;
	            foundUndefined = false;
	        }
	        value = value.toUpperCase();
	        CentralPanel.ACTIVE_GRID.paintComponent(this);
		}
	}

	/**
	 * Resets the edge state before a run. Setting handleShift to true blocks a shift until a real
	 * RE or LE rising edge clears it. The -1 times cannot match any simulation time.
	 */
	public void createEnginePeer(EnginePeerList epl) {
		pastClock = false; 
		clkGoesHigh = -1;
		pastLE = false;
		leGoesHigh = -1;
		pastRE = false;
		reGoesHigh = -1;
		handleShift = true;
		// busSize + 5 inputs and busSize + 2 outputs; the pin indices must match those read in
		// evaluateOutput.
		EnginePeer ep = new EnginePeer(busSize + 5, busSize + 2, this);
		int loop;
		for(loop = 0; loop < busSize; loop++) {
			ep.setInputPin(loop, input.getNodes().getItemAt(loop));
			ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
		}
		ep.setInputPin(busSize, clock.getNodes().getItemAt(0));
		ep.setInputPin(busSize + 1, RE.getNodes().getItemAt(0));
		ep.setInputPin(busSize + 2, iR.getNodes().getItemAt(0));
		ep.setInputPin(busSize + 3, LE.getNodes().getItemAt(0));
		ep.setInputPin(busSize + 4, iL.getNodes().getItemAt(0));
		ep.setOutputPin(busSize, oR.getNodes().getItemAt(0));
		ep.setOutputPin(busSize + 1, oL.getNodes().getItemAt(0));
		// The data outputs start from the current store, and oR and oL start undefined.
		for(loop = 0; loop < busSize; loop++) {
			if(store[loop] == 2)
				ep.setOutputPinUndefined(loop, 0);
			else
				ep.setOutputPinValue(loop, store[loop] == 1, 0);
		}
		ep.setOutputPinUndefined(busSize + 1, 0);
		ep.setOutputPinUndefined(busSize, 0);
		epl.insertItem(ep);
	}
	public void writeVHDLEntity(String path) {
		String fileName = "gates.vhd";
		File file = new File(path + "/" + fileName);
		boolean written = false;
		
		// Scans gates.vhd and skips writing if any line already declares this entity. If the
		// file is missing, the error is printed and the entity is appended to a new file.
		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.contains("entity " + getVHDLName() + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if (!written) { 
			Writer writer = null;
			try {
				
				// Opens in append mode, so entities for other bus sizes already in the file are
				// kept.
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use ieee.numeric_std.all;\n");

				// Entity
				writer.write("\nentity " + getVHDLName() + " is\n");
				writer.write("port(\n");

				for (int i = 0; i < busSize; i++) {
					if (i != 0)
						writer.write(",");
					writer.write("x" + i);
				}
				writer.write(" ,clk, ren, inr, len, inl : in std_logic;\n");
				
				for (int i = 0; i < busSize; i++) {
					if (i != 0)
						writer.write(",");
					writer.write("f" + i);
				}
				writer.write(" : inout std_logic;\n");
				writer.write("outr, outl");
				 
				writer.write(" : out std_logic);\n");
				writer.write("end " + getVHDLName() + ";\n\n");

				// Architecture
				writer.write("architecture behav of " + getVHDLName()
						+ " is\n");
				writer.write("begin\n");
				writer.write("process (clk,ren,len) is\n");
				writer.write("begin\n");
				// Mirrors evaluateOutput: the clock takes priority, then ren, then len. Data bits
				// are declared inout because the process reads them while shifting.
				writer.write("if(rising_edge(clk)) then\n");
				for (int i = 0; i < busSize; i++) 
					writer.write("f" + i + " <= " + "x" + i + ";\n");
				writer.write("elsif(rising_edge(ren)) then\n");
				writer.write("outr <= f0;\n");
				for (int i = 0; i < busSize - 1; i++) 
					writer.write("f" + i + " <= " + "f" + (i + 1) + ";\n");
				writer.write("f"+(busSize - 1)+" <= inr;\n");
				writer.write("elsif(rising_edge(len)) then\n");
				writer.write("outl <= f"+(busSize - 1)+";\n");
				for (int i = 0; i < busSize - 1; i++) 
					writer.write("f" + (i + 1) + " <= " + "f" + i + ";\n");
				writer.write("f0 <= inl;\n");
				writer.write("end if;\n");
				writer.write("end process;\n");
				writer.write("end behav;\n");

				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public String getVHDLName() {
		// The bus size is part of the name, so each width gets its own entity.
		return "SHIFTREGISTER_" + this.busSize;
	}
}
