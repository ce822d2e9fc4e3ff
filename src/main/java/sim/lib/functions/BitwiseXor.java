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

// bitwise XOR operation on two input buses to get another bus

public class BitwiseXor extends Function2in1fatOut {
	
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/XorUnitIcon.gif");
	
	public Image getIcon() {
		return ICON;
	}
	
	public String getBubbleHelp() {
		return "XOR unit";
	}
	
	protected Wrapper getCopy() {
		BitwiseXor result = new BitwiseXor();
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
			g.drawString("xor", twice - fm.stringWidth("xor") / 2, 10 * increment);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs,
			EnginePeer peer) {
		double time = this.delay + currentTime;
		int x = 0, y = 0, base = 1, loop;
		boolean foundUndefined = false;
		
		// first determine if either of the inputs contain any undefined junctions
		// if none are then figure out what they are
		for (loop = 0; loop < this.busSize && foundUndefined == false; loop++) {
			// Bit loop of x is input loop and bit loop of y is input loop + busSize, least
			// significant first; one undefined bit makes all outputs undefined.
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
			for (loop = 0; loop < this.busSize; loop++) {
				peer.setOutputPinUndefined(loop, time);
			}
		}
		// otherwise produce correct output
		else {
			// Xoring the inputs
			x = x ^ y;
			String bitValue = Integer.toBinaryString(x);
			// XOR never widens the result past busSize, so left padding alone lines the string up
			// with pin numbers.
			while (bitValue.length() < this.busSize)
				bitValue = "0" + bitValue;
			// set outputs according to the binary value
			for (loop = 0; loop < this.busSize; loop++) {
				// Bit loop of the result is taken from the right end, e.g. busSize 4, 0110 xor
				// 0011 gives "101", padded "0101", so pins 0 and 2 are set.
				peer.setOutputPinValue(loop, bitValue
						.charAt(bitValue.length() - 1 - loop) == '1', time);
			}
		}
	}
	
	@Override
	public void writeVHDLEntity(String path) {
		// The shared writer emits the two-input bus entity with this single assignment as its
		// body.
		VHDLGeneral.write2busto1busFunction(path, this.getVHDLName(), this.busSize, "f <= x xor y;", false, false);
	}
	
	public String getVHDLName() {
	    return "XORbus_ent_" + this.busSize;
	}
}
