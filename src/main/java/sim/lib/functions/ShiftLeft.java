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
 * Logic gate that shifts the bus left by one bit, taking the single-bit input
 * as the new bottom bit
 */
public class ShiftLeft extends Function1fat1thinIn1fatOut {

	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/ShiftLeftIcon.gif");

	@Override
	public Image getIcon() {
		return ICON;
	}

	@Override
	public String getBubbleHelp() {
		return "Shift left";
	}

	@Override
	protected Wrapper getCopy() {
		ShiftLeft result = new ShiftLeft();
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
		// The box spans one to three grids. The bus pins sit at two grids on top and bottom, and
		// the single bit comes in from the left at two grids.
		g.drawRect(gridGap, gridGap, twice - 1, twice);

		// Draw left control line
		g.drawLine(0, 2 * gridGap, gridGap, twice);

		// Draw IN line and OUT line
		g.fillRect(twice - 1, 0, 3, gridGap);
		g.fillRect(twice - 1, 3 * gridGap, 3, gridGap);

		// Draw shape inscription
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		FontMetrics fm = g.getFontMetrics(g.getFont());
		g.drawString("<<", twice - fm.stringWidth("<<") / 2,  twice + fm.getAscent() / 2);
	}

	@Override
	public void evaluateOutput(double currentTime, Data[] currentInputs,
			EnginePeer peer) {

		double time = delay + currentTime;

		// Inputs 0..busSize-1 are the bus, least significant first, and input busSize is the
		// single-bit pin: output bit 0 takes the single bit, output bit i takes bus bit i-1.
		for (int loop = 0; loop < busSize; loop++) {
			// Bus bit busSize - 1 feeds no output, so it is shifted out. E.g. busSize 4, bus 1011
			// (bit 3 first) with single bit 0 gives 0110.
			Data in = (loop == 0) ? currentInputs[busSize] : currentInputs[loop - 1];
			// Each output bit follows only its own source, so an undefined input makes just that
			// one output undefined.
			if (in.isUndefined()) {
				peer.setOutputPinUndefined(loop, time);
			} else {
				peer.setOutputPinValue(loop, in.getValue(), time);
			}
		}
	}

	@Override
	public void writeVHDLEntity(String path) {

		String fileName = "gates.vhd";

		// An entity is written only once; a line declaring it counts as written.
		File file = new File(path + "/" + fileName);
		boolean written = false;

		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// The trailing " is" stops one name from matching a longer one, e.g.
				// SHIFTLEFTbus_ent_4 inside SHIFTLEFTbus_ent_40.
				if (line.contains("entity " + getVHDLName() + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			// With no file yet, written stays false and the entity is written; FileWriter then
			// creates the file.
			e1.printStackTrace();
		}

		if (!written) {

			// building entity
			Writer writer = null;
			try {
				// Append mode keeps the entities already in the file.
				writer = new FileWriter(path + "/" + fileName, true);
				// The library clause is repeated for each entity, because a VHDL context clause
				// covers only the design unit that follows it.
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");

				// Entity Name
				writer.write("\nentity " + getVHDLName() + " is\n");

				// Port List: the bus, then C, then the outputs, in the peer's pin order
				writer.write("port( x0: in std_logic;\n");

				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				// C has no semicolon because each output port writes its separator first, so the
				// last port ends without one, as VHDL requires. E.g. busSize 2 gives ports x0, x1,
				// C, F0, F1.
				writer.write("C: in std_logic");
				for (int x = 0; x < busSize; x++) {
					writer.write(";\nF" + x + ": out std_logic");
				}
				writer.write("\n");
				writer.write(");\n");
				writer.write("end " + getVHDLName() + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + getVHDLName() + " is\n");

				// behaviour: output f(x) is driven by input x-1 and the bottom bit by C
				writer.write("begin\n");
				// VHDL names are case-insensitive, so f0 here drives port F0.
				writer.write("f0 <= C;\n");
				for (int x = 1; x < busSize; x++) {
					writer.write("f" + x + " <= x" + (x - 1) + ";\n");
				}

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
		return "SHIFTLEFTbus_ent_" + busSize;
	}

}
