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

// Divide one bus by another bus, giving the whole quotient on another bus

public class Divide extends Function2in1fatOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/DivideIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Divide unit";
	}

	/**
	 * The copy takes delay, bus size, grid place and size, angle and flip from this unit.
	 */
	protected Wrapper getCopy() {
		Divide result = new Divide();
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
			// Integer division: a grid gap of 10 gives increment 2, so the body spans x from 2 to
			// 19*2-10 = 28.
			int increment = gridGap / 4;
			int twice = 2 * gridGap;
			int tripple = 3 * gridGap;
			// draw the block shape using the brush tool
			g.setColor(this.brush);
			g.drawLine(increment, gridGap, 10 * increment - gridGap, gridGap);
			g.drawLine(14 * increment - gridGap, gridGap, 19 * increment - gridGap, gridGap);
			g.drawLine(10 * increment - gridGap, gridGap, twice, 6 * increment);
			g.drawLine(14 * increment - gridGap, gridGap, twice, 6 * increment);
			g.drawLine(increment, tripple, 19 * increment - gridGap, tripple);
			g.drawLine(increment, gridGap, increment, tripple);
			g.drawLine(19 * increment - gridGap, gridGap, 19 * increment - gridGap, tripple);
			// Pins are 3-pixel bars one grid gap long, centred on columns gridGap and 3*gridGap;
			// the output bar below marks a bus.
			g.fillRect(gridGap - 1, 0, 3, gridGap);
			g.fillRect(3 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(twice - 1, tripple, 3, gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("/", twice - fm.stringWidth("/") / 2, 10 * increment);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		// base is the weight of the current bit: 1, 2, 4 and so on.
		int x = 0, y = 0, base = 1, loop;
		boolean foundUndefined = false;
		// Bit loop of x is input loop and bit loop of y is input loop + busSize, least
		// significant first; any undefined bit makes every output undefined.
		for (loop = 0; loop < this.busSize && foundUndefined == false; loop++) {
			// The first undefined bit in either bus ends the loop, leaving x and y partly summed
			// and unused.
			if (currentInputs[loop].isUndefined() == false && currentInputs[loop + this.busSize].isUndefined() == false) {
				if (currentInputs[loop].getValue() == true)
					x = x + base;
				if (currentInputs[loop + this.busSize].getValue() == true)
					y = y + base;
			} else
				foundUndefined = true;
			base = base * 2;
		}
		// a division by zero has no result, so it is treated like an undefined input
		if (foundUndefined == true || y == 0) {
			for (loop = 0; loop < this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		} else {
			// the quotient is never larger than x, so it always fits in the bus
			x = x / y;
			// Example: x 7 and y 2 give 3, so on a 4-bit bus the string becomes "0011".
			String bitValue = Integer.toBinaryString(x);
			// Padding to busSize digits lets the loop below index from the end of the string
			// without going below zero.
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			for (loop = 0; loop < this.busSize; loop++) {
				// Output loop takes the character loop places from the right, so output 0 is the
				// least significant bit.
				peer.setOutputPinValue(loop, bitValue.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}

	public void writeVHDLEntity(String path) {
		// The VHDL body uses the same unsigned whole division as evaluateOutput.
		VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize, "f <= std_logic_vector(unsigned(x) / unsigned(y));", false, false);
	}

	public String getVHDLName() {
		return "DIVIDEbus_ent_" + this.busSize;
	}
}
