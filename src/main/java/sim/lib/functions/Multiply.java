package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

// Multiply two buses into another bus, with an overflow output

public class Multiply extends Function2in1fat1thinOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/MultiplyIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Multiply unit";
	}

	protected Wrapper getCopy() {
		Multiply result = new Multiply();
		result.changeDelay(this.delay);
		result.setBusSize(this.busSize);
		result.setGridLocation(this.getGridLocation());
		result.setGridSize(this.getGridSize());
		result.setAngle(this.getAngle());
		result.setFlipped(this.isFlipped());
		return result;
	}

	public void paint(Graphics g) {
		if (this.isVisible()) {
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap / 4;
			int tripple = 3 * gridGap;
			// draw the block shape using the brush tool, the adder's outline without a carry in
			g.setColor(this.brush);
			g.drawLine(gridGap + increment, gridGap, 10 * increment, gridGap);
			g.drawLine(14 * increment, gridGap, 19 * increment, gridGap);
			g.drawLine(10 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(14 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(gridGap + increment, tripple, 19 * increment, tripple);
			g.drawLine(gridGap + increment, gridGap, gridGap + increment, tripple);
			g.drawLine(19 * increment, gridGap, 19 * increment, tripple);
			g.drawLine(0, 2 * gridGap, gridGap + increment, 2 * gridGap);
			g.fillRect(2 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(4 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(tripple - 1, tripple, 3, gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("*", tripple - fm.stringWidth("*") / 2, 10 * increment);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 8));
			g.drawString("Ov", 6 * increment, 9 * increment);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		// base is a long too, so bits from position 31 up still get their weight.
		long x = 0, y = 0, base = 1;
		int loop;
		boolean foundUndefined = false;
		// Bit loop of x is input loop and bit loop of y is input loop + busSize, least
		// significant first; any undefined bit makes every output undefined.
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
		if (foundUndefined == true) {
			// pin busSize, the overflow, becomes undefined too
			for (loop = 0; loop <= this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		} else {
			// the product of two busSize wide values needs up to 2 * busSize bits, so it is kept
			// in a long
			x = x * y;
			// Long.toBinaryString has no leading zeros, so its length is the product's bit width.
			// E.g. busSize 4, 5 * 4 = 20 = "10100" has five characters, so overflow is 1 and the
			// outputs show 0100. A product of 0 gives "0".
			String bitValue = Long.toBinaryString(x);
			// overflow when the product does not fit in the bus; the outputs keep its low bits
			peer.setOutputPinValue(this.busSize, bitValue.length() > this.busSize, time);
			// Short products are padded with zeros so that every output pin has a character to
			// read.
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			for (loop = 0; loop < this.busSize; loop++) {
				// Pin loop reads the character loop places from the right, so pin 0 gets the least
				// significant bit.
				peer.setOutputPinValue(loop, bitValue.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}

	/**
	 * resize keeps the low busSize bits. The overflow bit is 1 when shifting the full product
	 * right by busSize leaves anything, the same test as the string length in evaluateOutput.
	 */
	public void writeVHDLEntity(String path) {
		// f has busSize + 1 bits: the low busSize bits of the product and, on top, the overflow.
		VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize,
				"f(" + (this.busSize - 1) + " downto 0) <= std_logic_vector(resize(unsigned(x) * unsigned(y), " + this.busSize + "));\n"
				+ "f(" + this.busSize + ") <= '0' when shift_right(unsigned(x) * unsigned(y), " + this.busSize + ") = 0 else '1';",
				false, true);
	}

	public String getVHDLName() {
		return "MULTIPLYbus_ent_" + this.busSize;
	}
}
