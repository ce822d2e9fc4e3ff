/*
 * Models an incrementer for a bus of busSize bits with an extra carry output, both in simulation
 * and as generated VHDL. evaluateOutput reads the input pins as an unsigned number, least
 * significant bit first. After the delay it drives pins 0 to busSize-1 with the sum and pin
 * busSize with the carry. writeVHDLEntity appends a matching entity to gates.vhd under the given
 * path, unless an entity with the same name, built from the bus size by getVHDLName, is already
 * declared there.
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
 * this class represent f=x+1.
 */
public class Increment extends Function1in1fat1thinOut {
    private static Image ICON = GuiFileLink.getImage("sim/lib/functions/IncrementIcon.gif");;
    @Override
    public Image getIcon () {
        return ICON;
    }

    @Override
    public String getBubbleHelp () {
        return "Increment";
    }

    @Override
    protected Wrapper getCopy () {
        // Builds a fresh instance that carries over the delay, bus size and placement (location,
        // size, angle, flip).
        Increment result = new Increment ();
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
            int increment = gridGap / 4;
            // The box spans x from gridGap to 3*gridGap and y from gridGap to 3*gridGap, so twice
            // is its centre on both axes; the stubs and the label are placed around that point.
            int twice = 2 * gridGap;
            g.setColor(brush);
            g.drawRect (gridGap, gridGap, twice - 1, twice);
            g.drawLine (0, 2 * gridGap, gridGap, twice);
            g.fillRect (twice - 1, 0, 3, gridGap);
            g.fillRect (twice - 1, 3 * gridGap, 3, gridGap);
            // The font height is three quarters of a grid gap; for example, a gap of 20 gives
            // increment 5 and a size of 15.
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, increment * 3));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            // Centres the label horizontally on twice and puts its baseline half an ascent below
            // the box's middle line.
            g.drawString("+1", twice - fm.stringWidth("+1") / 2, twice + fm.getAscent() / 2);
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
        // All outputs are scheduled delay time units after the current time.
        double time = delay + currentTime;
        int value = 0;
        int base = 1;
        boolean foundUndefined = false;
        // Bit loop has weight base = 2^loop, so pin 0 is the least significant bit; for busSize 4
        // with only pins 0 and 2 high, value is 1 + 4 = 5. The scan stops at the first undefined
        // bit.
        for (int loop = 0; loop < busSize && !foundUndefined; loop++) {
            if (currentInputs[loop].isUndefined()) {
                foundUndefined = true;
            } else {
                if (currentInputs[loop].getValue()) {
                    value += base;
                }
            }
            base *= 2;
        }
        if (foundUndefined) {
            // Uses <= so that the carry pin, index busSize, is marked undefined along with the
            // busSize sum pins.
            for (int loop = 0; loop <= busSize; loop++) {
                peer.setOutputPinUndefined(loop, time);
            }
            return;
        } else {
            value++;
            // For busSize 4 the limit is 16: inputs 0 to 14 give 1 to 15, which fit, while input
            // 15 gives 16 and takes the overflow branch.
            if (value < Math.pow(2, busSize)) { // the result fits in the bus
                peer.setOutputPinValue(busSize, false, time);  // so the carry is 0
                // toBinaryString omits leading zeros, so the string is padded to busSize
                // characters; for example, 6 becomes 110 and then 0110.
                String bitValue = Integer.toBinaryString(value);
                for (int loop = bitValue.length(); loop < busSize; loop++) {
                    bitValue = "0" + bitValue;    // fills 0 at left side.
                }
                for (int loop = 0; loop < busSize; loop++) {
                    // The string is most significant first, so pin loop reads character
                    // busSize-1-loop; for 0110, pins 0 to 3 get 0, 1, 1, 0.
                    peer.setOutputPinValue(loop, (bitValue.charAt(busSize - 1 - loop) == '1'), time);
                }
                return;
            } else {  // overflow: the output wraps to 0 and the carry is 1
                // Only 2^busSize can land here, since the input is at most 2^busSize - 1, so every
                // sum bit is 0.
                peer.setOutputPinValue(busSize, true, time);
                for (int loop = 0; loop < busSize; loop++) {
                    peer.setOutputPinValue(loop, false, time);
                }
                return;
            }
        }
    }
    
    @Override
    public void writeVHDLEntity (String path) {
        String VHDLName = getVHDLName();
        int busSize = this.busSize;
        String fileName = "gates.vhd";
        File file = new File(path + "/" + fileName);
        boolean written = false;
        try {
            // If gates.vhd does not exist yet, the exception is printed and written stays false,
            // so the FileWriter below creates the file.
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // A line declaring this entity counts as already written, so each bus size is
                // emitted only once.
                if (line.contains("entity " + VHDLName + " is")) {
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
                // Opens in append mode so that entities already written for other components and
                // bus sizes stay in the file.
                writer = new FileWriter (path + "/" + fileName, true);
                writer.write ("\n");
                writer.write ("library IEEE;\n");
                writer.write ("use IEEE.STD_LOGIC_1164.ALL;\n");
                writer.write ("use IEEE.numeric_std.all;\n");
                writer.write ("use ieee.std_logic_unsigned.all;\n");
                writer.write ("\n");
                writer.write ("entity " + VHDLName + " is\n");
                // The ports are x0 to x(busSize-1) in, F0 to F(busSize-1) out, and c out; c has no
                // trailing semicolon because it is last in the list.
                writer.write ("port( x0: in std_logic;\n");
                for (int x = 1; x < busSize; x++) {
                    writer.write ("x" + x + ": in std_logic;\n");
                }
                for (int x = 0; x < busSize; x++) {
                    writer.write ("F" + x + ": out std_logic;\n");
                }
                writer.write ("c : out std_logic\n");
                writer.write (");\n");
                writer.write ("end " + VHDLName + ";\n");
                writer.write ("\n");
                writer.write ("architecture behav of " + VHDLName + " is\n");
                // Internal vectors let the arithmetic work on the whole bus while the ports stay
                // single bits.
                writer.write ("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
                writer.write ("signal f: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
                writer.write ("begin\n");
                for (int x = 0; x < busSize; x++) {
                    writer.write ("x(" + x + ") <= x" + x + ";\n");
                }
                // Mirrors evaluateOutput: when x equals 2^busSize - 1 (15 for busSize 4), f is
                // zero and c is 1; otherwise f is x + 1 and c is 0.
                writer.write ("f <= std_logic_vector(to_unsigned(0,f'length)) when x = std_logic_vector(to_unsigned(" + (int)(Math.pow(2, busSize) - 1) +",x'length)) else\n");
                writer.write ("x + std_logic_vector(to_unsigned(1,f'length));\n");
                writer.write ("c <= '1' when x = std_logic_vector(to_unsigned(" + (int)(Math.pow(2, busSize) - 1) + ",x'length)) else\n");
                writer.write ("'0';\n");
                // VHDL identifiers are not case sensitive, so f0 here names the F0 output port.
                for (int x = 0; x < busSize; x++) {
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
        return "INCREMENTbus_ent_" + busSize;
    }

}
