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
 * this class represent x<constant it will output true if
 * x < the constant and false otherwise.
 */
public class LessThan extends CompareTo {
    /**
     * The icon is loaded once and shared by every instance.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/functions/LessThanIcon.gif");
    @Override
    public Image getIcon () {
        return ICON;
    }

    @Override
    public String getBubbleHelp () {
        return "Less than constant";
    }

    @Override
    protected Wrapper getCopy () {
        // The copy takes this gate's delay, bus size, constant and placement, so a pasted gate
        // compares against the same value.
        LessThan result = new LessThan ();
        result.changeDelay (delay);
        result.setBusSize (busSize);
        result.constant = constant;
        result.setGridLocation (getGridLocation());
        result.setGridSize (getGridSize());
        result.setAngle (getAngle());
        result.setFlipped (isFlipped());
        return result;
    }

    /**
     * paint the function on the given graphic.
     * @param g the given graphic.
     */
    @Override
    public void paint (Graphics g) {
        if (isVisible()) {
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            int increment = gridGap / 4;
            g.setColor(brush);
            // A two-grid box one grid down, with the bus pin on top at one grid across and the
            // output below the box from three to four grids.
            g.drawRect (0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
            g.fillRect (gridGap - 1, 0, 3, gridGap);
            g.drawLine (gridGap, 3 * gridGap, gridGap, 4 * gridGap);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, increment * 3));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            Shape old = g.getClip();
            // The constant is shown in hexadecimal, clipped to the box.
            String toDraw = "< " + Integer.toString(constant, 16);
            // The clip keeps a long constant inside the box. The old clip is put back afterwards
            // so that later painting is not cut to the box.
            g.setClip(0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
            g.drawString(toDraw, gridGap - fm.stringWidth(toDraw) / 2, 2 * gridGap + fm.getAscent() / 2);
            g.setClip(old);
        }
    }

    /**
     * evaluate the output.
     * @param currentTime the current time.
     * @param currentInputs the inputs given - flipped.
     * @param peer
     */
    @Override
    public void evaluateOutput (double currentTime, Data [] currentInputs, EnginePeer peer) {
        double time = delay + currentTime;
        boolean foundUndefined = false;
        int x = 0;
        // base is 2 to the power loop. E.g. bits 1, 0, 1, least significant first, give x = 1 + 4
        // = 5.
        int base = 1;
        // Input 0 is the least significant bit.
        for (int loop = 0; loop < busSize && !foundUndefined; loop++) {
            if (currentInputs [loop].isUndefined()) {
                foundUndefined = true;
            } else {
                if (currentInputs [loop].getValue()) {
                    x+=base;
                }
            }
            base*=2;
        }
        if (foundUndefined) {
            // Any undefined input bit makes the result undefined.
            peer.setOutputPinUndefined (0, time);
        } else {
            // output is 1 if x < constant
            peer.setOutputPinValue (0, x < constant, time);
        }
    }

    @Override
    public void writeVHDLEntity (String path) {
        // The constant is spliced in as a decimal integer, while paint shows it in hexadecimal.
        // E.g. constant 26 is drawn as "< 1a" but exported as "< 26".
        VHDLGeneral.write1busto1bitFunction(path, getVHDLName(), busSize, "to_integer(unsigned(x)) < " + constant);
    }

    /**
     * The name carries both bus size and constant, so each combination gets its own VHDL entity.
     */
    @Override
    public String getVHDLName () {
        return "LESSTHANbus_ent_" + busSize + "_" + constant;
    }
}
