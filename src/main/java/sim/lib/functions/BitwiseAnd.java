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

// bitwise AND operation on two input buses to get another bus

public class BitwiseAnd extends Function2in1fatOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/AndUnitIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "AND unit";
	}

	protected Wrapper getCopy() {
		BitwiseAnd result = new BitwiseAnd();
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
			g.fillRect(gridGap - 1, 0, 3, gridGap);
			g.fillRect(3 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(twice - 1, tripple, 3, gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("and", twice - fm.stringWidth("and") / 2, 10 * increment);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		int x = 0, y = 0, base = 1, loop;
		boolean foundUndefined = false;
		// first determine if either of the inputs contain any undefined
		// junctions
		// if none are then figure out what they are
		for (loop = 0; loop < this.busSize && foundUndefined == false; loop++) {
			// Bit loop of x is input loop and bit loop of y is input loop + busSize, least
			// significant first; any undefined bit stops the scan and makes every output
			// undefined.
			if (currentInputs[loop].isUndefined() == false && currentInputs[loop + this.busSize].isUndefined() == false) {
				if (currentInputs[loop].getValue() == true)
					x = x + base;
				if (currentInputs[loop + this.busSize].getValue() == true)
					y = y + base;
			} else
				foundUndefined = true;
			// base doubles per bit, so x and y are ints and the bus must stay within 31 bits.
			base = base * 2;
		}
		// if some of the inputs are undefined then set all outputs to undefined
		if (foundUndefined == true) {
			// Only busSize pins exist here, so the loop stops at < busSize, unlike the adder's
			// extra carry out pin.
			for (loop = 0; loop < this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		}
		// otherwise produce correct output
		else {
			// anding the inputs
			x = x & y;
			String bitValue = Integer.toBinaryString(x);
			// AND never makes a result wider than its inputs, so padding to busSize is all that is
			// needed before reading bits from the right.
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			// set outputs according to the binary value
			for (loop = 0; loop < this.busSize; loop++) {
				// Bit loop of the result is read from the end of the string, e.g. busSize 4, 0110
				// and 0011 give "10", padded "0010", so only pin 1 is set.
				peer.setOutputPinValue(loop, bitValue.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}

	@Override
	public void writeVHDLEntity(String path) {
		// The shared writer emits the two-input bus entity with the single assignment as its body.
		VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize, "f <= x and y;", false, false);
	}

	public String getVHDLName() {
		return "ANDbus_ent_" + this.busSize;
	}
}
