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

/**
 * Logic gate that shifts the bus right by one bit, taking the single-bit input
 * as the new top bit
 */
public class ShiftRight extends Function1fat1thinIn1fatOut {

	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/ShiftRightIcon.gif");

	@Override
	public Image getIcon() {
		return ICON;
	}

	@Override
	public String getBubbleHelp() {
		return "Shift right";
	}

	@Override
	protected Wrapper getCopy() {
		ShiftRight result = new ShiftRight();
		result.changeDelay(delay);
		result.setBusSize(busSize);
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}

	@Override
	public void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}

		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int twice = 2 * gridGap;

		// Draw box
		g.setColor(brush);
		g.drawRect(gridGap, gridGap, twice - 1, twice);

		// Draw left control line
		g.drawLine(0, 2 * gridGap, gridGap, twice);

		// Draw right/IN line and right control line
		g.fillRect(twice - 1, 0, 3, gridGap); 			// IN line
		g.fillRect(twice - 1, 3 * gridGap, 3, gridGap); // Right control line

		// Draw shape inscription
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		FontMetrics fm = g.getFontMetrics(g.getFont());
		g.drawString(">>", twice - fm.stringWidth(">>") / 2,  twice + fm.getAscent() / 2);
	}

	@Override
	public void evaluateOutput(double currentTime, Data[] currentInputs,
			EnginePeer peer) {

		double time = delay + currentTime;

		// Shift right
		for (int loop = 0; loop < busSize; loop++) {
			// Inputs 0..busSize-1 are the bus and input busSize is C, so output bit i takes bus bit
			// i+1 and the top output bit takes C, as the VHDL below generates.
			if (currentInputs[loop + 1].isUndefined()) {
				peer.setOutputPinUndefined(loop, time);
			} else {
				peer.setOutputPinValue(loop, currentInputs[loop + 1].getValue(),time);
			}
		}
	}
	
	@Override
	public void writeVHDLEntity(String path) {
		
		String fileName = "gates.vhd";

		// The path is joined with a slash, so the file is looked up in the given directory.
		File file = new File(path + "/" + fileName);
		boolean written = false;

		// An entity is written only once. A line declaring it counts as already written. If
		// gates.vhd is missing, the trace is printed and the entity is written, creating the file.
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

			// building entity
			Writer writer = null;
			try {
				// The file is opened in append mode, so entities build up in one shared gates.vhd.
				// If a write fails, the writer stays open.
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");

				// Entity Name
				writer.write("\nentity " + getVHDLName() + " is\n");

				// Port List
				writer.write("port( x0: in std_logic;\n");

				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				// The last bus input ends with a semicolon, so C can close the input list. Each
				// output then adds its own leading separator, so no trailing semicolon appears
				// before ")".
				writer.write("C: in std_logic");
				for (int x = 0; x < busSize; x++) {
					writer.write(";\nF" + x + ": out std_logic");
				}
				writer.write("\n");
				writer.write(");\n");
				writer.write("end " + getVHDLName() + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + getVHDLName() + " is\n");

				// behaviour
				writer.write("begin\n");
				// Output f(x-1) is driven by input x, and the top output bit is driven by C, which
				// shifts the bus right by one.
				for (int x = 1; x < busSize; x++) {
					writer.write("f"+(x-1) + " <= x"+x+";\n");
				}
				writer.write("f"+(busSize-1) + " <= C;\n");

				// end
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	@Override
	public String getVHDLName() {
		return "SHIFTRIGHTbus_ent_"+busSize;
	}
	
}
