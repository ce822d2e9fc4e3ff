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
 * this class represent x>=constant it will output true if
 * if >= the constant and false otherwise.
 */
public class GreaterOrEqualThan extends CompareTo {
    /**
     * The icon is loaded once and shared by every instance.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/functions/GreaterOrEqualThanIcon.gif");;
    @Override
    public Image getIcon () {
        return ICON;
    }

    @Override
    public String getBubbleHelp () {
        return "Greater or equal than constant";
    }

    @Override
    protected Wrapper getCopy () {
        // The copy carries the delay, bus size, constant and placement, so a pasted part compares
        // against the same value.
        GreaterOrEqualThan result = new GreaterOrEqualThan ();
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
            // The font size is three quarters of the grid gap. For example, a gap of 20 gives
            // increment 5 and a 15 point font.
            int increment = gridGap / 4;
            g.setColor(brush);
            g.drawRect (0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
            g.fillRect (gridGap - 1, 0, 3, gridGap);
            g.drawLine (gridGap, 3 * gridGap, gridGap, 4 * gridGap);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, increment * 3));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            Shape old = g.getClip();
            // The constant is shown in hexadecimal. For example, 26 is drawn as "> 1a".
            String toDraw = "> " + Integer.toString(constant, 16);
            // Clipping to the box keeps a long constant from drawing outside the body. The
            // previous clip is restored afterwards.
            g.setClip(0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
            g.drawString(toDraw, gridGap - fm.stringWidth(toDraw) / 2, 2 * gridGap + fm.getAscent() / 2);
            // The underscore is drawn under the start of the label, so ">" reads as greater or
            // equal.
            g.drawString("_", gridGap - fm.stringWidth(toDraw) / 2, 2 * gridGap + fm.getAscent() / 2 - fm.getDescent() + 1);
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
        int base = 1;
        // Input 0 is the least significant bit. For example, inputs 1,0,1 give x = 1 + 4 = 5. The
        // loop stops at the first undefined bit.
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
            // Any undefined input bit makes the whole comparison undefined.
            peer.setOutputPinUndefined (0, time);
        } else {
            // output is 1 if x >= constant 
            peer.setOutputPinValue (0, x >= constant, time);
        }
    }

    @Override
    public void writeVHDLEntity (String path) {
        // The generated VHDL compares the unsigned bus value with the same constant the simulation
        // uses.
        VHDLGeneral.write1busto1bitFunction(path, getVHDLName(), busSize, "to_integer(unsigned(x)) >= " + constant);
    }
    
    @Override
    public String getVHDLName () {
        // The name includes the bus size and the constant, so each width and constant gets its own
        // entity in the shared file.
        return "GREATEROREQUALTHANbus_ent_" + busSize + "_" + Integer.toHexString(constant);
    }    
}
