/*
 * Models the two's complement negation of a bus, both in simulation and as generated VHDL.
 * evaluateOutput reads the input bits as an unsigned number x, least significant first. After the
 * delay it drives the busSize output pins with the low busSize bits of 2^busSize - x, so an input
 * of 0 gives 0. writeVHDLEntity appends an equivalent entity to gates.vhd under the given path,
 * unless the entity named by getVHDLName for this bus size is already declared there.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * this class represent the two's complement negation of a bus x.
 * it will output 2^n - x, for example input = 0001 and output 1111.
 */
public class Negate extends Function1in1fatOut {
    private static Image ICON = GuiFileLink.getImage("sim/lib/functions/NegateIcon.gif");;
    @Override
    public Image getIcon () {
        return ICON;
    }

    @Override
    public String getBubbleHelp () {
        return "Negate";
    }

    @Override
    protected Wrapper getCopy () {
        // Carries over the delay, bus size and placement (location, size, angle, flip) to a new
        // instance.
        Negate result = new Negate ();
        result.changeDelay (delay);
        result.setBusSize (busSize);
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
            // The font height is three quarters of a grid gap; for example, a gap of 20 gives a
            // size of 15.
            int increment = gridGap / 4;
            g.setColor(brush);
            g.drawRect (0, gridGap, 2 * gridGap - 1, 2 * gridGap - 1);
            g.fillRect (gridGap - 1, 0, 3, gridGap);
            g.fillRect (gridGap - 1, 3 * gridGap, 3, gridGap);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, increment * 3));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            // A single underscore is centred horizontally in the box, with its baseline on the
            // box's middle line at 2 * gridGap.
            g.drawString("_", gridGap - fm.stringWidth("_") / 2, 2 * gridGap);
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
        int value = 0;
        int base = 1;
        boolean foundUndefined = false;
        // Pin loop has weight 2^loop; the scan stops at the first undefined bit.
        for (int loop = 0; loop < busSize && !foundUndefined; loop++) {
            if (currentInputs [loop].isUndefined()) {
                foundUndefined = true;
            } else {
                if (currentInputs [loop].getValue()) {
                    value+=base;
                }
            }
            base *= 2;
        }
        if (foundUndefined) {
            // All busSize outputs are marked undefined when any input bit is undefined.
            for (int loop = 0; loop < busSize; loop++) {
                peer.setOutputPinUndefined(loop, time);
            }
            return;
        } else {
            // For busSize 4, input 1 gives 15 and input 5 gives 11, while input 0 gives 16, which
            // needs five bits.
            value = (int) Math.pow(2, busSize) - value;
            String bitValue = Integer.toBinaryString(value);
            // Pads short results with leading zeros; 16 is already longer than busSize, so nothing
            // is added to it.
            for (int loop = bitValue.length(); loop < busSize; loop++) {
                bitValue = "0" + bitValue;    // fills 0 at left side.
            }
            for (int loop = 0; loop < busSize; loop++) {
                // Indexing from the string's own end, not from busSize, takes the lowest busSize
                // bits. For example, 11 is 1011, giving pins 0 to 3 the values 1, 1, 0, 1. And 16
                // is 10000, whose leading 1 is never read, so the output is 0000.
                peer.setOutputPinValue(loop, (bitValue.charAt(bitValue.length() - 1 - loop) == '1'), time);
            }       
        }
    }

    @Override
    public void writeVHDLEntity (String path) {
        String fileName = "gates.vhd";
        File file = new File(path + "/" + fileName);
        boolean written = false;
        try {
            // A missing gates.vhd is printed and leaves written false, so the writer below creates
            // the file.
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // A line declaring this entity counts as already written, so each width is emitted
                // once.
                if (line.contains("entity " + getVHDLName() + " is")) {
                    written = true;
                }
            }
            scanner.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace ();
        }
        if (!written) {
            Writer writer = null;
            try {
                // Append mode keeps entities already written by other components.
                writer = new FileWriter (path + "/" + fileName, true);
                writer.write ("\n");
                writer.write ("library IEEE;\n");
                writer.write ("use IEEE.STD_LOGIC_1164.ALL;\n");
                writer.write ("use IEEE.numeric_std.all;\n");
                writer.write ("use ieee.std_logic_unsigned.all;\n");
                writer.write ("\n");
                writer.write ("entity " + getVHDLName() + " is\n");
                writer.write ("port( x0: in std_logic;\n");
                for (int x = 1; x < busSize; x++) {
                    writer.write ("x" + x + ": in std_logic;\n");
                }
                for (int x = 0; x < busSize; x++) {
                    // Only the last output port omits the semicolon, as VHDL port lists require.
                    writer.write ("F" + x + ": out std_logic");
                    if (x == busSize - 1) {
                        writer.write("\n");
                    } else {
                        writer.write (";\n");
                    }
                }
                writer.write (");\n");
                writer.write ("end " + getVHDLName() + ";\n");
                writer.write ("\n");
                writer.write ("architecture behav of " + getVHDLName() + " is\n");
                writer.write ("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
                // f is one bit wider than x so that 2^busSize itself fits; for busSize 4 it is 5
                // bits holding 16 - x, so 16 - 0 gives 10000.
                writer.write ("signal f: std_logic_vector(" + busSize + " downto 0);\n");
                writer.write ("begin\n");
                for (int x = 0; x < busSize; x++) {
                    writer.write ("x(" + x + ") <= x" + x + ";\n");
                }
                writer.write ("f <= std_logic_vector(to_unsigned(" + (int) Math.pow(2, busSize) + ",f'length)) - x;\n");
                for (int x = 0; x < busSize; x++) {
                    // Only the low busSize bits of f reach the F ports, which matches the
                    // simulated result; f0 and F0 are the same identifier in VHDL.
                    writer.write ("f" + x + " <= f(" + x + ");\n");
                }
                writer.write ("end behav;\n");
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public String getVHDLName () {
        // There is one entity per bus size, since the generated logic depends only on busSize.
        return "NEGATEbus_ent_" + busSize;
    }

}
