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

// Outputs 1 when the two buses hold the same value

public class Equal extends Function2in1thinOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/EqualIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Equal";
	}

	/**
	 * The copy takes delay, bus size, grid place and size, angle and flip from this unit.
	 */
	protected Wrapper getCopy() {
		Equal result = new Equal();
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
			// A single thin line marks the one-bit output, unlike the bars of the bus inputs.
			g.drawLine(twice, tripple, twice, 4 * gridGap);
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.drawString("=", twice - fm.stringWidth("=") / 2, 10 * increment);
		}
	}

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time = this.delay + currentTime;
		boolean foundUndefined = false;
		// A defined differing pair decides the result even after undefined bits: bit 0 undefined,
		// bit 1 being 1 in x and 0 in y gives 0.
		boolean foundDifferent = false;
		// Bit loop of x is input loop and bit loop of y is input loop + busSize. The scan stops
		// at the first defined bit pair that differs, because a known difference decides the
		// output even when other bits are undefined.
		for (int loop = 0; loop < this.busSize && !foundDifferent; loop++) {
			// The scan goes on past undefined bits, so foundUndefined only matters when no defined
			// pair differs.
			if (currentInputs[loop].isUndefined() || currentInputs[loop + this.busSize].isUndefined())
				foundUndefined = true;
			else
				foundDifferent = currentInputs[loop].getValue() != currentInputs[loop + this.busSize].getValue();
		}
		// Difference wins over undefined, and only fully defined, fully equal buses give 1.
		if (foundDifferent)
			peer.setOutputPinValue(0, false, time);
		else if (foundUndefined)
			peer.setOutputPinUndefined(0, time);
		else
			peer.setOutputPinValue(0, true, time);
	}

	public void writeVHDLEntity(String path) {
		// The VHDL compares the whole buses, giving 1 only when every bit matches.
		VHDLGeneral.write2busto1bitFunction(path, this.getVHDLName(), this.busSize, "x = y");
	}

	public String getVHDLName() {
		return "ISEQUALbus_ent_" + this.busSize;
	}
}
