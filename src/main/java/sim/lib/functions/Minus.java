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

// Subtract one bus from another bus: f = x - y (- borrow in), with a borrow out

public class Minus extends Function2fat1thinIn1fat1thinOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/MinusIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Minus unit";
	}

	protected Wrapper getCopy() {
		Minus result = new Minus();
		result.changeDelay(this.delay);
		result.setBusSize(this.busSize);
		// The borrow-in flag is copied too, since it changes the pin count, the drawing and the
		// VHDL name.
		result.setCarryIn(this.carryin);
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
			// draw the block shape using the brush tool, the same outline as the adder
			g.setColor(this.brush);
			g.drawLine(gridGap + increment, gridGap, 10 * increment, gridGap);
			g.drawLine(14 * increment, gridGap, 19 * increment, gridGap);
			g.drawLine(10 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(14 * increment, gridGap, tripple, 6 * increment);
			g.drawLine(gridGap + increment, tripple, 19 * increment, tripple);
			g.drawLine(gridGap + increment, gridGap, gridGap + increment, tripple);
			g.drawLine(19 * increment, gridGap, 19 * increment, tripple);
			g.drawLine(0, 2 * gridGap, gridGap + increment, 2 * gridGap);
			// The borrow-in pin line on the right exists only when the gate has a borrow in.
			if (this.carryin == true) {
				g.drawLine(19 * increment, 2 * gridGap, 6 * gridGap, 2 * gridGap);
			}
			// The two bus inputs sit on top at two and four grids, and the result bus sits below
			// at three grids.
			g.fillRect(2 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(4 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(tripple - 1, tripple, 3, gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("-", tripple - fm.stringWidth("-") / 2, 10 * increment);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 8));
			g.drawString("Bo", 6 * increment, 9 * increment);
			if (this.carryin == true) {
				g.drawString("Bi", 15 * increment, 9 * increment);
			}
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		int x = 0, y = 0, base = 1, loop;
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
		// As in the adder, an undefined borrow in counts as 0.
		if (this.carryin == true) {
			// The borrow in is input 2 * busSize. It is added to y, so it takes one more off: e.g.
			// 5 - 3 with borrow in gives 1.
			if (currentInputs[2 * this.busSize].isUndefined() == false && currentInputs[2 * this.busSize].getValue() == true)
				y = y + 1;
		}
		if (foundUndefined == true) {
			// pin busSize, the borrow out, becomes undefined too
			for (loop = 0; loop <= this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		} else {
			// The borrow out is taken from the full signed difference, before it is cut to busSize
			// bits.
			x = x - y;
			// a negative difference raises the borrow out
			peer.setOutputPinValue(this.busSize, x < 0, time);
			// A negative value gives its two's complement string, so reading the low busSize
			// characters wraps the difference, e.g. busSize 4, 2 - 3 gives 1111.
			String bitValue = Integer.toBinaryString(x);
			// Padding only matters for non-negative results. E.g. busSize 4, 5 - 3 gives "10",
			// padded to "0010".
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			for (loop = 0; loop < this.busSize; loop++) {
				// Output pin loop reads the character loop places from the right, so pin 0 gets
				// the least significant bit.
				peer.setOutputPinValue(loop, bitValue.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}

	public void writeVHDLEntity(String path) {
		// f has busSize + 1 bits; its top bit is 1 exactly when the difference is negative, which
		// is the borrow out.
		if (this.carryin == true)
			VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize, "f <= ('0' & x) - ('0' & y) - cin_vect;", true, true);
		else
			VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize, "f <= ('0' & x) - ('0' & y);", false, true);
	}

	public String getVHDLName() {
		// With a borrow in the entity has one more port, so it gets its own name.
		if (this.carryin == true)
			return "MINUSCINbus_ent_" + this.busSize;
		return "MINUSbus_ent_" + this.busSize;
	}
}
