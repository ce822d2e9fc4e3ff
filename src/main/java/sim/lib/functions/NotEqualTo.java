package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Logic gate that outputs a 1 only when the binary bus does not represent the
 * object's int constant
 */
public class NotEqualTo extends CompareTo {

	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/NotEqualToIcon.gif");

	@Override
	public Image getIcon() {
		return ICON;
	}

	@Override
	public String getBubbleHelp() {
		return "Not equal to constant";
	}

	@Override
	protected Wrapper getCopy() {
		NotEqualTo result = new NotEqualTo();
		result.changeDelay(delay);
		result.setBusSize(busSize);
		result.constant = constant;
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

		// Draw main box
		g.setColor(brush);
		g.drawRect(0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);

		// Draw top stub line
		g.fillRect(gridGap - 1, 0, 3, gridGap); // top line

		// Draw bottom stub line
		g.drawLine(gridGap, 3 * gridGap, gridGap, 4 * gridGap);

		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		FontMetrics fm = g.getFontMetrics(g.getFont());

		Shape old = g.getClip();
		// The constant is shown in hex, so 255 appears as "= ff"; the "/" drawn over the "=" turns
		// it into a not-equal sign.
		String toDraw = "= " + Integer.toString(constant, 16);

		// Clipping to the box keeps a long constant on a small grid from spilling outside the
		// outline; the old clip is restored afterwards.
		g.setClip(0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
		g.drawString(toDraw, gridGap - fm.stringWidth(toDraw) / 2, 2 * gridGap + fm.getAscent()/2 );
		// The slash is centred on where the "=" starts in the centred string, offset by the width
		// difference between "=" and "/".
		g.drawString("/", gridGap - (fm.stringWidth(toDraw) - fm.stringWidth("=") + fm.stringWidth("/")) / 2, 2 * gridGap + fm.getAscent()/2 );
		g.setClip(old);

	}

	@Override
	public void evaluateOutput(double currentTime, Data[] currentInputs,
			EnginePeer peer) {

		double time = delay + currentTime;

		// The constant is left-padded with zeros to busSize bits, so 5 on a 4-bit bus gives
		// "0101". A constant wider than the bus is not cut, and its extra high bits are never
		// compared.
		String binary = Integer.toBinaryString(constant);
		for (int loop = binary.length(); loop < busSize; loop++) {
			binary = "0" + binary;
		}

		// Check if anything is undefined or if the value equals the constant
		boolean foundUndefined = false;
		boolean foundDifferent = false;
		// The loop stops at the first defined mismatch, because a known difference decides the
		// output even when other bits are undefined.
		for (int loop = 0; loop < busSize && !foundDifferent; loop++) {
			if (currentInputs[loop].isUndefined()) {
				foundUndefined = true;
			} else if (currentInputs[loop].getValue()) {
				// Input index 0 is the least significant bit, so it is compared with the last
				// character of the binary string.
				foundDifferent = binary.charAt(binary.length() - 1 - loop) == '0';
			} else {
				foundDifferent = binary.charAt(binary.length() - 1 - loop) == '1';
			}
		}

		// A definite difference outranks undefined bits. Only when every defined bit matches does
		// an undefined bit make the output undefined.
		if (foundDifferent) {
			// The inputs are different from the constant
			peer.setOutputPinValue(0, true, time);
		} else if (foundUndefined) {
			// Unable to determine whether the inputs equal the constant
			peer.setOutputPinUndefined(0, time);
		} else {
			// The inputs are the same as the constant
			peer.setOutputPinValue(0, false, time);
		}
	}

	@Override
	public void writeVHDLEntity(String path) {
		
		// Negative constants print with a minus sign here, while the simulation compares their
		// two's-complement bits.
		VHDLGeneral.write1busto1bitFunction(path, getVHDLName(), busSize, "x /= "+constant);
		
	}

	@Override
	public String getVHDLName() {
		return "NOTEQUALTObus_ent_"+busSize+"_"+Integer.toHexString(constant);
	}
	
}
