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

// Outputs 1 when the first bus is less than or equal to the second

public class LessOrEqual extends Function2in1thinOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/LessOrEqualIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Less or equal";
	}

	/**
	 * The copy takes delay, bus size, grid place and size, angle and flip from this unit.
	 */
	protected Wrapper getCopy() {
		LessOrEqual result = new LessOrEqual();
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
			// draw the block shape using the brush tool; the output is a single line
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
			// A single thin line marks the one-bit output.
			g.drawLine(twice, tripple, twice, 4 * gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("<", twice - fm.stringWidth("<") / 2, 10 * increment);
			// the underscore under the sign makes it read as "or equal"
			g.drawString("_", twice - fm.stringWidth("<") / 2, 10 * increment + 2);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		// Example on 4 bits: x and y both 6 give 1; x 7 and y 6 give 0.
		int x = 0, y = 0, base = 1;
		boolean foundUndefined = false;
		// Bit loop of x is input loop and bit loop of y is input loop + busSize, least
		// significant first; any undefined bit makes the output undefined.
		for (int loop = 0; loop < this.busSize && !foundUndefined; loop++) {
			// One undefined bit stops the scan, since any unknown bit could change the comparison.
			if (currentInputs[loop].isUndefined() || currentInputs[loop + this.busSize].isUndefined())
				foundUndefined = true;
			else {
				if (currentInputs[loop].getValue())
					x = x + base;
				if (currentInputs[loop + this.busSize].getValue())
					y = y + base;
			}
			// The weight doubles after every pair.
			base = base * 2;
		}
		if (foundUndefined)
			peer.setOutputPinUndefined(0, time);
		else
			// output is 1 if x <= y
			peer.setOutputPinValue(0, x <= y, time);
	}

	public void writeVHDLEntity(String path) {
		// The VHDL compares both buses as unsigned numbers, as evaluateOutput does.
		VHDLGeneral.write2busto1bitFunction(path, this.getVHDLName(), this.busSize, "unsigned(x) <= unsigned(y)");
	}

	public String getVHDLName() {
		// The name carries the bus size, so each width gets its own VHDL entity.
		return "LESSOREQUALbus_ent_" + this.busSize;
	}
}
