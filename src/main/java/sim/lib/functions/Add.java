/*
 * Simulates and exports an adder block for the schematic editor: two buses of busSize bits each
 * are summed, with an optional carry-in pin, into a bus of the same width plus a carry-out pin.
 * evaluateOutput rebuilds each input bus as an integer from its bits, least significant first. It
 * adds them and writes the result bits back to the output pins after the component delay. paint
 * draws the block scaled to the current grid gap. writeVHDLEntity appends a matching ripple-carry
 * entity to gates.vhd in the given folder, named by getVHDLName so each width and carry-in variant
 * is written once.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

// Add two bus into another bus

public class Add extends Function2fat1thinIn1fat1thinOut {
	/**
	 * The icon is loaded once per class and shared by every Add instance.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/AddUnitIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Add unit";
	}

	/**
	 * The copy carries over delay, bus width, the carry-in setting and placement (location, size,
	 * angle, flip), so it simulates, exports and draws like the original.
	 */
	protected Wrapper getCopy() {
		Add result = new Add();
		result.changeDelay(this.delay);
		result.setBusSize(this.busSize);
		result.setCarryIn(this.carryin);
		result.setGridLocation(this.getGridLocation());
		result.setGridSize(this.getGridSize());
		result.setAngle(this.getAngle());
		result.setFlipped(this.isFlipped());
		return result;
	}

	/**
	 * All coordinates scale from the grid gap in quarter steps. With a gap of 16 the body spans x
	 * 20 to 76 between y 16 and 48, the two input stubs are centred at x 32 and 64, and the output
	 * stub is at x 48.
	 */
	public void paint(Graphics g) {
		if (this.isVisible()) {
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap / 4;
			int tripple = 3 * gridGap;
			// draw the block shape using the brush tool
			g.setColor(this.brush);
			g.drawLine(gridGap + increment, gridGap, 10 * increment, gridGap);
			g.drawLine(14 * increment, gridGap, 19 * increment, gridGap);
			// The two slanted lines form the top notch, meeting at three gaps across and one and a
			// half gaps down.
			g.drawLine(10 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(14 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(gridGap + increment, tripple, 19 * increment, tripple);
			g.drawLine(gridGap + increment, gridGap, gridGap + increment, tripple);
			g.drawLine(19 * increment, gridGap, 19 * increment, tripple);
			// The left stub is always drawn beside the "Co" label; the right stub appears only
			// when the carry-in pin exists, beside the "Ci" label.
			g.drawLine(0, 2 * gridGap, gridGap + increment, 2 * gridGap);
			if (this.carryin == true) {
				g.drawLine(19 * increment, 2 * gridGap, 6 * gridGap, 2 * gridGap);
			}
			g.fillRect(2 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(4 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(tripple - 1, tripple, 3, gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("+", tripple - fm.stringWidth("+") / 2, 10 * increment);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 8));
			g.drawString("Co", 6 * increment, 9 * increment);
			if (this.carryin == true) {
				g.drawString("Ci", 15 * increment, 9 * increment);
			}
		}
	}

	/**
	 * Inputs 0..busSize-1 are x bits, busSize..2*busSize-1 are y bits, and index 2*busSize is the
	 * carry-in when enabled. Output pins 0..busSize-1 take the sum bits and pin busSize takes the
	 * carry out, all scheduled at currentTime plus delay.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		int x = 0, y = 0, base = 1, loop;
		boolean foundUndefined = false;
		// first determine if either of the inputs contain any undefined
		// junctions
		// if none are then figure out what they are
		for (loop = 0; loop < this.busSize && foundUndefined == false; loop++) {
			if (currentInputs[loop].isUndefined() == false && currentInputs[loop + this.busSize].isUndefined() == false) {
				if (currentInputs[loop].getValue() == true)
					x = x + base;
				if (currentInputs[loop + this.busSize].getValue() == true)
					y = y + base;
			} else
				foundUndefined = true;
			base = base * 2;
		}
		// see if carryin has a value of 1
		if (this.carryin == true) {
			// The carry-in is folded into x as a plus one before the two buses are summed.
			if (currentInputs[2 * this.busSize].isUndefined() == false) {
				if (currentInputs[2 * this.busSize].getValue() == true) {
					x = x + 1;
				}
			}
		}
		// if some of the inputs are undefined then set all outputs to undefined
		if (foundUndefined == true) {
			// Uses <= rather than <, so the carry-out pin at index busSize is also made undefined.
			for (loop = 0; loop <= this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		}
		// otherwise produce correct output
		else {
			// add inputs together and convert to binary
			x = x + y;
			// Example with busSize 4: x 9 and y 8 give 17, binary "10001". Its length 5 exceeds 4,
			// so carry out is true, and the low four characters drive pins 0 to 3 as 1, 0, 0, 0.
			String bitValue = Integer.toBinaryString(x);
			// set cout if the binary value is too big for bus
			peer.setOutputPinValue(this.busSize, bitValue.length() > this.busSize, time);
			// Padding to busSize keeps the index bitValue.length()-1-loop non-negative for small
			// sums, so 5 becomes "0101". A longer string's extra leading bit is never read by the
			// loop below.
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			// set outputs according to the binary value
			for (loop = 0; loop < this.busSize; loop++) {
				peer.setOutputPinValue(loop, bitValue.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}

	/**
	 * Reads the whole file first and appends only if no matching entity declaration was found. If
	 * the file does not exist, the scan fails with its stack trace printed and written stays
	 * false, so the FileWriter in append mode then creates the file.
	 */
	public void writeVHDLEntity(String path) {
		String fileName = "gates.vhd";
		// Paths are joined with a slash, which Java takes as the separator on every system.
		File file = new File(path + "/" + fileName);
		boolean written = false;
		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// The entity is written only once per file: a line declaring an entity with this
				// exact name, which encodes the bus size, counts as already written.
				if (line.contains("entity " + this.getVHDLName() + " is")) {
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
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use IEEE.numeric_std.all;\n"); // to
																											// perform
																											// maths
				writer.write("\nentity " + this.getVHDLName() + " is\n");
				// Ports are x0.., y0.., the optional cin, F0..F(n-1) and cout. Semicolons go only
				// between ports, so the last F port gets its semicolon from the cout line. VHDL
				// names are case-insensitive, so the F ports match the f assignments below.
				writer.write("port( x0: in std_logic;\n");
				for (int x = 1; x < this.busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				for (int x = 0; x < this.busSize; x++) {
					writer.write("y" + x + ": in std_logic;\n");
				}
				if (this.carryin == true) {
					writer.write("cin: in std_logic;\n");
				}
				for (int x = 0; x < this.busSize; x++) {
					writer.write("F" + x + ": out std_logic");
					if (x != this.busSize - 1)
						writer.write(";\n");
				}
				writer.write(";\ncout: out std_logic\n"); // one
																						// extra
																						// port
																						// for
																						// carry
																						// out
				writer.write(");\n");
				writer.write("end " + this.getVHDLName() + ";\n\n");
				writer.write("architecture behav of " + this.getVHDLName() + " is\n");
				// c(k) is the carry into bit k: c(1) comes from bit 0, and c(busSize) drives cout.
				writer.write("signal c: std_logic_vector(" + this.busSize + " downto 1);\n"); // carry
																																			// wires
				writer.write("begin\n");
				// sum of bit 0
				if (this.carryin == true) {
					// With a carry-in, bit 0 is a full adder. f0 is '0' when an even number of x0,
					// y0 and cin are '1', and c(1) is '0' when at most one of them is '1'.
					writer.write("f0 <= 'Z' when x0 = 'Z' or y0 = 'Z' or cin = 'Z' else\n");
					writer
							.write("      '0' when (x0 = '0' and y0 = '0' and cin ='0') or (x0 = '1' and y0 = '1' and "
									+ "cin = '0') or (x0 = '1' and y0 = '0' and cin = '1') or (x0 = '0' and y0 = '1' and "
									+ "cin = '1') else '1';\n");
					writer.write("c(1) <= 'Z' when (x0 = 'Z' and y0 = 'Z' and cin ='0') or (x0 = 'Z' and y0 = '0' and "
							+ "cin = 'Z') or (x0 = '0' and y0 = 'Z' and cin = 'Z') or (x0 = 'Z' and y0 = 'Z' and cin = 'Z') "
							+ "else\n");
					writer.write("        '0' when (x0 = '0' and y0 = '0' and cin ='0') or (x0 = '1' and y0 = '0' and "
							+ "cin = '0') or (x0 = '0' and y0 = '1' and cin = '0') or (x0 = '0' and y0 = '0' and "
							+ "cin = '1') else '1';\n");
				} else {
					// Without a carry-in, bit 0 is a half adder: f0 is x0 xor y0 and c(1) is x0
					// and y0.
					writer.write("f0 <= 'Z' when x0 = 'Z' or y0 = 'Z' else\n");
					writer.write("      '0' when (x0 = '0' and y0 = '0') or (x0 = '1' and y0 = '1') else '1';\n");
					writer.write("c(1) <= 'Z' when (x0 = 'Z' or y0 = 'Z') else\n");
					writer.write("        '1' when (x0 = '1' and y0 = '1') else '0';\n");
				}
				// rest of the bits
				for (int x = 1; x < this.busSize; x++) {
					// Each higher bit repeats the full-adder expressions with c(x) in place of cin
					// and drives c(x+1), forming the ripple chain up to cout.
					writer.write("f" + x + " <= 'Z' when x" + x + " = 'Z' or y" + x + " = 'Z' or c(" + x + ") ='Z' else\n");
					writer.write("      '0' when (x" + x + " = '0' and y" + x + " = '0' and c(" + x + ") ='0') or (x" + x
							+ " = '1' and y" + x + " = '1' and c(" + x + ") = '0') or (x" + x + " = '1' and y" + x
							+ " = '0' and c(" + x + ") = '1') or (x" + x + " = '0' and y" + x + " = '1' and c(" + x
							+ ") = '1') else '1';\n");
					writer.write("c(" + (x + 1) + ") <= 'Z' when (x" + x + " = 'Z' and y" + x + " = 'Z' and c(" + x
							+ ") ='0') or (x" + x + " = 'Z' and y" + x + " = '0' and c(" + x + ") = 'Z') or " + "(x" + x
							+ " = '0' and y" + x + " = 'Z' and c(" + x + ") = 'Z') or (x" + x + " = 'Z' and y" + x
							+ " = 'Z' and c(" + x + ") = 'Z') else\n");
					writer.write("        '0' when (x" + x + " = '0' and y" + x + " = '0' and c(" + x + ") ='0') or (x"
							+ x + " = '1' and y" + x + " = '0' and c(" + x + ") = '0') or (x" + x + " = '0' and y" + x
							+ " = '1' and c(" + x + ") = '0') or (x" + x + " = '0' and y" + x + " = '0' and c(" + x
							+ ") = '1') else '1';\n");
				}
				// connect the last carry signal to cout
				writer.write("cout <= c(" + this.busSize + ");\n");
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getVHDLName() {
		// Example: busSize 8 with carry-in gives "ADDbus_ent_8_cin", so the two variants of one
		// width are written as separate entities.
		return "ADDbus_ent_" + this.busSize + (this.carryin ? "_cin" : "");
	}
}
