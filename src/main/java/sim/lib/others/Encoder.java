/*
 * Models an encoder part for the schematic simulator: it has 2^n one-bit inputs and an n-bit
 * output bus, where n is outputBusSize and defaults to 3. setBusSize derives the input count and
 * the grid footprint. For each of the eight rotation and flip cases, a canDrop method checks grid
 * junctions, a droped method claims them, and a paint method draws stubs at the same spots, so
 * each trio must stay in step. createEnginePeer wires those junction nodes into an engine peer,
 * and evaluateOutput then drives the index of the single high input, in binary, onto the output
 * bus after the delay. Bus size and delay pass through the parameter strings, the property window
 * and writeVHDLEntity, which emits a matching entity per bus size.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * The painted-wrapper base class dispatches to the eight paint, canDrop and droped variants;
 * EngineModule lets the simulation engine call evaluateOutput through the peer built in
 * createEnginePeer.
 */
public class Encoder extends RotatableFlippableWrapperPainted implements EngineModule {

    @Override
    public Image getIcon() {
        return GuiFileLink.getImage("sim/lib/others/Encoder.gif");
    }

    @Override
    public Wrapper createWrapper() {
        return this.getCopy();
    }

    @Override
    public Wrapper createWrapper(final Point gridPosition) {
        // The copy gets the source's location from getCopy, and that location is then replaced by
        // the requested grid position.
        final Encoder result = this.getCopy();
        result.setGridLocation(gridPosition);
        return result;
    }

    @Override
    public String getBubbleHelp() {
        return "Encoder";
    }

    /**
     * Bus size 3 gives 8 inputs and, at angle 0, a 4 by 9 grid footprint via adjustToChanges.
     */
    public Encoder() {
        super();
        this.setBusSize(3);
    }

    @Override
    protected Encoder getCopy() {
        // setBusSize runs first so numOfInputs is derived; the later setGridSize call then
        // overwrites the derived size with the source's exact size. Junctions are not copied, so
        // the copy only gets pins when it is dropped.
        final Encoder result = new Encoder();
        result.setBusSize(this.outputBusSize);
        result.changeDelay(this.delay);
        result.setFont(this.getFont());
        result.setGridLocation(this.getGridLocation());
        result.setGridSize(this.getGridSize());
        result.setAngle(this.getAngle());
        result.setFlipped(this.isFlipped());
        return result;
    }

    /**
     * A fixed 4 by 6 footprint; adjustToChanges sets the size from the input count whenever
     * setBusSize runs.
     */
    @Override
    public void initializeGridSize() {
        this.setGridSize(4, 6);
    }

    /**
     * One-bit placeholder; every droped method replaces it with a junction outputBusSize wide at
     * the output position.
     */
    private Junction output = new Junction(1);
    /**
     * One junction per input, sized to numOfInputs and filled by the droped methods; index k here
     * is input pin k of the engine peer.
     */
    private JunctionList input = new JunctionList();
    /**
     * Kept equal to 2^outputBusSize by setBusSize, e.g. bus size 3 gives 8 inputs.
     */
    private int numOfInputs;
    private int outputBusSize;
    /**
     * Each input junction is a single bit, so the peer has numOfInputs * 1 input pins and each
     * input cell is checked with width 1.
     */
    private static int INPUT_BUS_SIZE = 1;

    public void setBusSize(final int size) {
        this.outputBusSize = size;
        // Math.pow returns a double, and the cast gives the exact power for the small bus sizes
        // used, e.g. 2^4 = 16.0 becomes 16.
        this.numOfInputs = (int) Math.pow(2, this.outputBusSize);
        // The footprint depends on numOfInputs, so it is recomputed right after the count changes.
        this.adjustToChanges();
    }

    /**
     * While the part is selected, the pins are taken off the output and each input junction and
     * the part turns green; checkAfterSelected runs Wrapper.checkPin over the same junctions
     * afterwards.
     */
    @Override
    public void selected() {
        this.output.removePin();
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.getItemAt(loop).removePin();
        }
        this.changeColor(Color.green);
    }

    @Override
    public void checkAfterSelected() {
        Wrapper.checkPin(this.output);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            Wrapper.checkPin(this.input.getItemAt(loop));
        }
    }

    /**
     * Propagation delay added to the engine's current time for every output event; it defaults to
     * 1 and is set through changeDelay, loadWrapper or the property window.
     */
    protected double delay = 1;

    @Override
    public void evaluateOutput(final double currentTime, final Data[] currentInputs, final EnginePeer peer) {
        // assume ideal encoder
        boolean foundUndefined = false;
        // All output bits of one evaluation are scheduled at the same time, currentTime + delay.
        final double time = currentTime + this.delay;
        int position = -1;
        int loop;
        // The scan stops early as soon as foundUndefined is set, either by an undefined input or
        // by a second high input. The inputs after that point are not read.
        for (loop = 0; loop < this.numOfInputs && !foundUndefined; loop++) {
            if (currentInputs[loop].isUndefined()) {
                foundUndefined = true;
            } else {
                // position keeps the index of the first high input; a second high input ends the
                // scan with an undefined result, because the index would be ambiguous.
                if (currentInputs[loop].getValue()) {
                    if (position != -1) {
                        // two active inputs, cannot determine
                        foundUndefined = true;
                    } else {
                        position = loop;
                    }
                }
            }
        }
        // No high input at all, e.g. every input low, also gives an undefined output rather than
        // code 0.
        if (position == -1) {
            foundUndefined = true;
        }

        // Every output bit is set undefined at the delayed time, and nothing else is written.
        if (foundUndefined) {
            for (loop = 0; loop < this.outputBusSize; loop++) {
                peer.setOutputPinUndefined(loop, time);
            }
            return;
        } else {
            // Writes position in binary, least significant bit first on output pin 0. For position
            // 5 and bus size 3: 5%2=1 sets pin 0 true, 2%2=0 sets pin 1 false, and 1%2=1 sets pin
            // 2 true, giving 101.
            loop = 0;
            while (loop < this.outputBusSize && position != 0) {
                if (position % 2 == 1) {
                    peer.setOutputPinValue(loop, true, time);
                } else {
                    peer.setOutputPinValue(loop, false, time);
                }
                position /= 2;
                loop++;
            }
            // Bits above the highest set bit are driven false. For position 1 and bus size 3, the
            // first loop ends after pin 0, so pins 1 and 2 become false here; position 0 makes
            // every pin false.
            while (loop < this.outputBusSize) {
                peer.setOutputPinValue(loop, false, time);
                loop++;
            }
        }
    }

    @Override
    public void createEnginePeer(final EnginePeerList epl) {
        // The peer has one input pin per input bit and one output pin per output bit. Its pin
        // indices are the ones evaluateOutput reads from currentInputs and writes through peer.
        final EnginePeer ep = new EnginePeer(this.numOfInputs * INPUT_BUS_SIZE, this.outputBusSize, this);
        int position;
        int index;
        int loop;

        // Input pins are numbered junction by junction, so pin index = junction index *
        // INPUT_BUS_SIZE + node index; with one-bit inputs, pin k is node 0 of input junction k.
        position = 0;
        for (index = 0; index < this.numOfInputs; index++) {
            for (loop = 0; loop < INPUT_BUS_SIZE; loop++) {
                ep.setInputPin(position, this.input.getItemAt(index).getNodes().getItemAt(loop));
                position++;
            }
        }

        position = 0;
        // Output pin i is node i of the output bus junction, so node 0 carries the least
        // significant bit written by evaluateOutput.
        for (index = 0; index < this.outputBusSize; index++) {
            ep.setOutputPin(position, this.output.getNodes().getItemAt(index));
            position++;
        }
        epl.insertItem(ep);
    }

    /**
     * evaluateOutput keeps no state between calls, so there is nothing to clear here.
     */
    @Override
    public void reset() {
    }

    @Override
    public Wrapper getParentWrapper() {
        return this;
    }

    public double getDelay() {
        return this.delay;
    }

    public void changeDelay(final double newValue) {
        this.delay = newValue;
    }

    @Override
    public String getSpecificParameters() {
        // Produces the bus size, a separator, the delay and a trailing separator, e.g. bus 3 and
        // delay 1 give "3", SEPARATOR, "1.0", SEPARATOR; loadWrapper reads these back as elements
        // 0 and 1.
        return new StringBuilder(String.valueOf(Integer.toString(this.outputBusSize))).append(Wrapper.SEPARATOR).append(Double.toString(this.delay)).append(Wrapper.SEPARATOR).toString();
    }

    @Override
    public void loadWrapper(final String[] specificParameters) throws SimException {
        // The parameter count must equal the two values written by getSpecificParameters, or a
        // SimException is thrown.
        if (specificParameters.length == this.getNumberOfSpecificParameters()) {
            try {
                // setBusSize is used instead of a plain field write, so numOfInputs and the
                // footprint are rebuilt from the loaded size.
                this.setBusSize(Integer.valueOf(specificParameters[0]));
                this.delay = Double.valueOf(specificParameters[1]);
            } catch (final NumberFormatException e) {
                // A NumberFormatException from either parse becomes a SimException.
                throw new SimException("incorrect parameter type");
            }
        } else {
            throw new SimException("incorrect number of parameters");
        }
    }

    @Override
    public int getNumberOfSpecificParameters() {
        return 2;
    }

    /**
     * Angle 0, normal: the outputs are on the right, the inputs are on the left, and input 0 is at
     * the top.
     */
    @Override
    protected void paintNormal_0(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;

            g.setColor(this.brush);

            // paint out "E"
            final int height = this.numOfInputs * gridGap;
            // The body is numOfInputs grid gaps tall and 2 wide. With gridGap 12 and 8 inputs:
            // increment 3, height 96, width 24, xOffset 12, yOffset 6, middle 48, rightEdge 36.
            final int width = 2 * gridGap;
            final int xOffset = gridGap;
            final int yOffset = 2 * increment;
            final int middle = height / 2;
            final int rightEdge = xOffset + width;

            // The two diagonals cut one grid gap off the top and bottom at the output side, so the
            // outline narrows toward the output.
            g.drawRect(xOffset, yOffset, width, height);
            g.drawLine(xOffset, yOffset, xOffset + width, yOffset + gridGap);
            g.drawLine(xOffset, yOffset + height, xOffset + width, yOffset + height - gridGap);

            // The label font is 3/4 of a grid gap, e.g. 9 points for gridGap 12.
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));

            // if single bus, draw a thin line, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            // Label widths are measured with the component's own font, not with the font just set
            // on g.
            final FontMetrics fm = this.getFontMetrics(this.getFont());
            // A bus wider than one bit gets a 3-pixel stub spanning middle-1 to middle+1, centred
            // where the single-bit stub would be.
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            // The output stub runs one grid gap to the right of the body, at the row where
            // dropedNormal_0 places the output junction.
            g.fillRect(rightEdge, middle + offset, cableLen, inThickness);
            // "E" is right-aligned one increment inside the right edge.
            g.drawString("E", rightEdge - increment - fm.stringWidth("E"), middle + yOffset);

            // draw the drawing lines and the labels
            int up = gridGap;
            final int outThickness = 1;
            final int textOffset = xOffset + increment;
            // Input k's stub runs from x 0 to gridGap at y = (k+1)*gridGap. That is grid row y+1+k
            // from dropedNormal_0, so labels count down from 0 at the top, e.g. 12, 24, ..., 96
            // for gridGap 12.
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), textOffset, up + yOffset);
                g.fillRect(0, up, cableLen, outThickness);

                up += gridGap;
            }
        }
    }

    /**
     * Angle 90, normal: the output stub is at the top and the inputs hang below the body, with
     * input 0 leftmost.
     */
    @Override
    protected void paintNormal_90(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int width = this.numOfInputs * gridGap;
            final int height = 2 * gridGap;
            final int yOffset = gridGap;
            final int xOffset = 2 * increment;
            final int middle = width / 2;

            g.drawRect(xOffset, yOffset, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawLine(xOffset + gridGap, yOffset, xOffset, yOffset + height);
            g.drawLine(xOffset + width - gridGap, yOffset, xOffset + width, yOffset + height);

            // if single bus, draw a thin cable, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            // The output stub runs from y 0 down to the body at x = middle, matching the output
            // junction at gridLocation.x + numOfInputs/2.
            g.fillRect(middle + offset, 0, inThickness, cableLen);
            g.drawString("E", xOffset + middle, yOffset + height / 2 - increment);

            // display the drawing lines and the labels
            int left = gridGap;
            final int outThickness = 1;
            final int bottomEdge = yOffset + height;
            final int textOffset = bottomEdge - increment;
            // Input k is drawn at x = (k+1)*gridGap below the bottom edge, matching column x+1+k
            // in dropedNormal_90.
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), left, textOffset);
                g.fillRect(left, bottomEdge, outThickness, cableLen);

                left += gridGap;
            }
        }
    }

    /**
     * Angle 180, normal: the output is on the left, the inputs are on the right, and input 0 is at
     * the bottom.
     */
    @Override
    protected void paintNormal_180(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int height = this.numOfInputs * gridGap;
            final int width = 2 * gridGap;
            final int xOffset = gridGap;
            final int yOffset = 2 * increment;
            final int middle = height / 2;
            g.drawRect(xOffset, yOffset, width, height);
            g.drawLine(xOffset, yOffset + gridGap, xOffset + width, yOffset);
            g.drawLine(xOffset, yOffset + height - gridGap, xOffset + width, yOffset + height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));

            // if single bus, draw a thin line, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            final FontMetrics fm = this.getFontMetrics(this.getFont());
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            // The output stub is drawn from x 0 to the body's left side, at the same middle row as
            // angle 0.
            g.fillRect(0, middle + offset, cableLen, inThickness);
            g.drawString("E", xOffset + increment, middle + yOffset);

            // draw the drawing lines and the labels
            int bottom = this.numOfInputs * gridGap;
            final int outThickness = 1;
            final int rightEdge = xOffset + width;
            final int textOffset = rightEdge - increment;
            for (int index = 0; index < this.numOfInputs; index++) {
                // text must be drawn depending on width to be right aligned
                // draw text at the width of the gate minus the width of text
                // minus increment
                g.drawString(Integer.toString(index), textOffset - fm.stringWidth(Integer.toString(index)), bottom + yOffset);
                g.fillRect(rightEdge, bottom, cableLen, outThickness);
                bottom -= gridGap;
            }
        }
    }

    /**
     * Angle 270, normal: the output stub is below the body, the inputs are above it, and input 0
     * is rightmost.
     */
    @Override
    protected void paintNormal_270(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int width = this.numOfInputs * gridGap;
            final int height = 2 * gridGap;
            final int yOffset = gridGap;
            final int xOffset = 2 * increment;
            final int middle = width / 2;
            g.drawRect(xOffset, yOffset, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawLine(xOffset, yOffset, xOffset + gridGap, yOffset + height);
            g.drawLine(xOffset + width, yOffset, xOffset + width - gridGap, yOffset + height);

            // if single bus, draw a thin cable, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            // The output stub starts at the body's bottom edge and runs one grid gap down.
            g.fillRect(middle + offset, yOffset + height, inThickness, cableLen);
            g.drawString("E", xOffset + middle, height + yOffset - increment);

            // display the drawing lines and the labels
            int right = this.numOfInputs * gridGap;
            final int outThickness = 1;
            final int topEdge = yOffset;
            // With yOffset equal to gridGap, the labels sit just above the body's top edge plus
            // one gap, e.g. y 21 for gridGap 12.
            final int textOffset = 2 * topEdge - increment;
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), right, textOffset);
                g.fillRect(right, 0, outThickness, cableLen);
                right -= gridGap;
            }
        }
    }

    /**
     * Angle 0, flipped: the geometry is the same as paintNormal_0, but the input numbering runs
     * upward, with input 0 at the bottom.
     */
    @Override
    protected void paintFlipped_0(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;

            g.setColor(this.brush);

            // paint out "E"
            final int height = this.numOfInputs * gridGap;
            final int width = 2 * gridGap;
            final int xOffset = gridGap;
            final int yOffset = 2 * increment;
            final int middle = height / 2;
            final int rightEdge = xOffset + width;

            g.drawRect(xOffset, yOffset, width, height);
            g.drawLine(xOffset, yOffset, xOffset + width, yOffset + gridGap);
            g.drawLine(xOffset, yOffset + height, xOffset + width, yOffset + height - gridGap);

            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));

            // if single bus, draw a thin line, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            final FontMetrics fm = this.getFontMetrics(this.getFont());
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            g.fillRect(rightEdge, middle + offset, cableLen, inThickness);
            g.drawString("E", rightEdge - increment - fm.stringWidth("E"), middle + yOffset);

            // draw the drawing lines and the labels
            int bottom = this.numOfInputs * gridGap;
            final int outThickness = 1;
            final int textOffset = xOffset + increment;
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), textOffset, bottom + yOffset);
                g.fillRect(0, bottom, cableLen, outThickness);
                bottom -= gridGap;
            }
        }
    }

    /**
     * Angle 90, flipped: the output stub is below the body and the inputs are above it, with input
     * 0 leftmost.
     */
    @Override
    protected void paintFlipped_90(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int width = this.numOfInputs * gridGap;
            final int height = 2 * gridGap;
            final int yOffset = gridGap;
            final int xOffset = 2 * increment;
            final int middle = width / 2;

            g.drawRect(xOffset, yOffset, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawLine(xOffset, yOffset, xOffset + gridGap, yOffset + height);
            g.drawLine(xOffset + width, yOffset, xOffset + width - gridGap, yOffset + height);

            // if single bus, draw a thin cable, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            g.fillRect(middle + offset, yOffset + height, inThickness, cableLen);
            g.drawString("E", xOffset + middle, height + yOffset - increment);

            // display the drawing lines and the labels
            int left = gridGap;
            final int outThickness = 1;
            final int topEdge = yOffset;
            final int textOffset = 2 * topEdge - increment;
            // Input k is at x = (k+1)*gridGap along the top, matching column x+1+k at row
            // gridLocation.y in dropedFlipped_90.
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), left, textOffset);
                g.fillRect(left, 0, outThickness, cableLen);
                left += gridGap;
            }
        }
    }

    /**
     * Angle 180, flipped: the output is on the left, the inputs are on the right, and input 0 is
     * at the top.
     */
    @Override
    protected void paintFlipped_180(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int height = this.numOfInputs * gridGap;
            final int width = 2 * gridGap;
            final int xOffset = gridGap;
            final int yOffset = 2 * increment;
            final int middle = height / 2;
            g.drawRect(xOffset, yOffset, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawLine(xOffset, yOffset + gridGap, xOffset + width, yOffset);
            g.drawLine(xOffset, yOffset + height - gridGap, xOffset + width, yOffset + height);

            // if single bus, draw a thin line, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            final FontMetrics fm = this.getFontMetrics(this.getFont());
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            g.fillRect(0, middle + offset, cableLen, inThickness);
            g.drawString("E", xOffset + increment, middle + yOffset);

            // draw the drawing lines and the labels
            int up = gridGap;
            final int outThickness = 1;
            final int rightEdge = xOffset + width;
            final int textOffset = rightEdge - increment;
            // Input k is at y = (k+1)*gridGap on the right, matching row y+1+k in
            // dropedFlipped_180; the labels are right-aligned against the body edge.
            for (int index = 0; index < this.numOfInputs; index++) {
                // text must be drawn depending on width to be right aligned
                // draw text at the width of the gate minus the width of text
                // minus increment
                g.drawString(Integer.toString(index), textOffset - fm.stringWidth(Integer.toString(index)), up + yOffset);
                g.fillRect(rightEdge, up, cableLen, outThickness);
                up += gridGap;
            }
        }
    }

    /**
     * Angle 270, flipped: the output stub is above the body, the inputs are below it, and input 0
     * is rightmost.
     */
    @Override
    protected void paintFlipped_270(final Graphics g) {
        if (this.isVisible()) {
            final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            final int increment = gridGap / 4;
            g.setColor(this.brush);

            // paint out "E"
            final int width = this.numOfInputs * gridGap;
            final int height = 2 * gridGap;
            final int yOffset = gridGap;
            final int xOffset = 2 * increment;
            final int middle = width / 2;
            g.drawRect(xOffset, yOffset, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawLine(xOffset + gridGap, yOffset, xOffset, yOffset + height);
            g.drawLine(xOffset + width - gridGap, yOffset, xOffset + width, yOffset + height);

            // if single bus, draw a thin cable, otherwise a thick one
            int offset = 0;
            int inThickness = 1;
            final int cableLen = gridGap;
            if (this.outputBusSize != 1) {
                offset = -1;
                inThickness = 3;
            }
            g.fillRect(middle + offset, 0, inThickness, cableLen);
            g.drawString("E", xOffset + middle, yOffset + height / 2 - increment);

            // display the drawing lines and the labels
            int right = this.numOfInputs * gridGap;
            final int outThickness = 1;
            final int bottomEdge = yOffset + height;
            final int textOffset = bottomEdge - increment;
            // Input 0 is at x = numOfInputs*gridGap below the body, matching column
            // x+numOfInputs-k in dropedFlipped_270.
            for (int index = 0; index < this.numOfInputs; index++) {
                g.drawString(Integer.toString(index), right, textOffset);
                g.fillRect(right, bottomEdge, outThickness, cableLen);
                right -= gridGap;
            }
        }
    }

    /**
     * Checks every input cell and then the output cell, stopping at the first refusal. With 8
     * inputs, gridLocation (10,20) and size 4x9, the inputs are checked at (10,21) to (10,28) and
     * the output at (14,24). The cells must equal the ones dropedNormal_0 claims.
     */
    @Override
    protected boolean canDropNormal_0() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + 1 + loop, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(end, this.gridLocation.y + middle, this.outputBusSize);
        }
        return result;
    }

    /**
     * At angle 90 the footprint is numOfInputs+1 wide and 4 tall: the inputs lie along the bottom
     * row at columns x+1..x+numOfInputs, and the output is at the top row at column
     * x+numOfInputs/2.
     */
    @Override
    protected boolean canDropNormal_90() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + 1 + loop, end, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + middle, this.gridLocation.y, this.outputBusSize);
        }
        return result;
    }

    /**
     * The inputs are on the right column, from row y+numOfInputs (input 0) up to y+1, and the
     * output is on the left column at the middle row.
     */
    @Override
    protected boolean canDropNormal_180() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(end, this.gridLocation.y + this.numOfInputs - loop, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + middle, this.outputBusSize);
        }
        return result;
    }

    /**
     * The inputs lie along the top row from column x+numOfInputs (input 0) back to x+1, and the
     * output is on the bottom row at the middle column.
     */
    @Override
    protected boolean canDropNormal_270() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + this.numOfInputs - loop, this.gridLocation.y, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + middle, end, this.outputBusSize);
        }
        return result;
    }

    /**
     * The cells are the same as canDropNormal_0, with the inputs numbered from the bottom row
     * upward.
     */
    @Override
    protected boolean canDropFlipped_0() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + this.numOfInputs - loop, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(end, this.gridLocation.y + middle, this.outputBusSize);
        }
        return result;
    }

    /**
     * The inputs are on the top row at columns x+1 and up, and the output is on the bottom row,
     * mirroring canDropNormal_90.
     */
    @Override
    protected boolean canDropFlipped_90() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + 1 + loop, this.gridLocation.y, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + middle, end, this.outputBusSize);
        }
        return result;
    }

    /**
     * The inputs are on the right column from row y+1 downward, and the output is on the left at
     * the middle row.
     */
    @Override
    protected boolean canDropFlipped_180() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(end, this.gridLocation.y + 1 + loop, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + middle, this.outputBusSize);
        }
        return result;
    }

    /**
     * The inputs are on the bottom row from column x+numOfInputs back to x+1, and the output is on
     * the top row at the middle column.
     */
    @Override
    protected boolean canDropFlipped_270() {
        boolean result = true;
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;
        int loop = 0;
        while (loop < this.numOfInputs && result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + this.numOfInputs - loop, end, INPUT_BUS_SIZE);
            loop++;
        }
        if (result) {
            result = Wrapper.canDropJuncion(this.gridLocation.x + middle, this.gridLocation.y, this.outputBusSize);
        }
        return result;
    }

    /**
     * The list is sized to numOfInputs before the junctions are stored, so changeItem has a slot
     * for each index. The junctions then sit at the cells canDropNormal_0 accepted. Resetting
     * oldBusSize to 0 commits any pending property change, so restoreOriginalProperties does
     * nothing afterwards.
     */
    @Override
    protected void dropedNormal_0() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + 1 + loop, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(end, this.gridLocation.y + middle, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the same cells as canDropNormal_90: the inputs on the bottom row left to right, and
     * the output on the top row.
     */
    @Override
    protected void dropedNormal_90() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x + 1 + loop, end, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x + middle, this.gridLocation.y, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropNormal_180, with input 0 at the bottom of the right column.
     */
    @Override
    protected void dropedNormal_180() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(end, this.gridLocation.y + this.numOfInputs - loop, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + middle, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropNormal_270, with input 0 at the right end of the top row.
     */
    @Override
    protected void dropedNormal_270() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x + this.numOfInputs - loop, this.gridLocation.y, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x + middle, end, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropFlipped_0, with input 0 at the bottom of the left column.
     */
    @Override
    protected void dropedFlipped_0() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + this.numOfInputs - loop, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(end, this.gridLocation.y + middle, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropFlipped_90, with input 0 at the left end of the top row and the
     * output below.
     */
    @Override
    protected void dropedFlipped_90() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x + 1 + loop, this.gridLocation.y, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x + middle, end, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropFlipped_180, with input 0 at the top of the right column.
     */
    @Override
    protected void dropedFlipped_180() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.x + this.gridSize.width;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(end, this.gridLocation.y + 1 + loop, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + middle, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    /**
     * Claims the cells of canDropFlipped_270, with input 0 at the right end of the bottom row and
     * the output above.
     */
    @Override
    protected void dropedFlipped_270() {
        final int middle = this.numOfInputs / 2;
        final int end = this.gridLocation.y + this.gridSize.height;

        this.input.setSize(this.numOfInputs);
        for (int loop = 0; loop < this.numOfInputs; loop++) {
            this.input.changeItem(loop, Wrapper.setPinAt(this.gridLocation.x + this.numOfInputs - loop, end, INPUT_BUS_SIZE));
        }
        this.output = Wrapper.setPinAt(this.gridLocation.x + middle, this.gridLocation.y, this.outputBusSize);
        this.changeColor(Color.black);
        this.oldBusSize = 0;
    }

    @Override
    protected void adjustToChanges() {
        // At 0 and 180 degrees the inputs run vertically, so the part is 4 wide and numOfInputs+1
        // tall; at 90 and 270 the size is swapped. For example, bus size 3 gives 4x9 or 9x4.
        if (this.angle % 180 == 0) {
            this.setGridSize(4, this.numOfInputs + 1);
        } else {
            this.setGridSize(this.numOfInputs + 1, 4);
        }
    }

    /**
     * Holds the bus size from before the first property change that has not yet been committed by
     * a drop; 0 means nothing is saved.
     */
    private int oldBusSize = 0;

    @Override
    public boolean hasProperties() {
        return true;
    }

    /**
     * The window is seeded with the current bus size and delay; respondToChanges reads the edited
     * values back from it.
     */
    @Override
    public Component getPropertyWindow() {
        return new EncoderProperties(this.outputBusSize, this.delay);
    }

    @Override
    public void respondToChanges(final Component property) {
        // The delay takes effect at once and is not saved for restoreOriginalProperties.
        final EncoderProperties dp = (EncoderProperties) property;
        this.delay = dp.getDelay();
        // Only the first change in a session records the old size, so repeated edits still restore
        // the size from before the first edit.
        if (this.oldBusSize == 0) {
            this.oldBusSize = this.outputBusSize;
        }
        // Erasing before setBusSize removes the old footprint while the old size is still set; the
        // part is repainted with the new size afterwards.
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        this.setBusSize(dp.getBusSize());
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    @Override
    public void restoreOriginalProperties() {
        // Restores only the bus size saved by respondToChanges, then clears it so a second call
        // does nothing.
        if (this.oldBusSize != 0) {
            this.setBusSize(this.oldBusSize);
            this.oldBusSize = 0;
        }
    }

    /**
     * Appends one ENCODER_n entity to gates.vhd in the given directory, unless a line there
     * already declares it. All encoders with the same bus size share one entity.
     */
    @Override
    public void writeVHDLEntity(final String path) {

        // Every encoder entity is kept in one shared gates.vhd in the given directory.
        final String fileName = "gates.vhd";
        boolean written = false;
        final File file = new File(path + "/" + fileName);

        try {
            // Reads the whole file looking for a line that already declares this entity, e.g.
            // "entity ENCODER_3 is" for bus size 3.
            final Scanner scanner = new Scanner(file);
            String line;
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                if (line.contains("entity " + this.getVHDLName() + " is")) {
                    written = true;
                }
            }
            scanner.close();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        }

        if (!written) {
            Writer writer = null;

            try {
                // Append mode keeps the entities already written by other parts.
                writer = new FileWriter(path + "/" + fileName, true);
                writer.write("\nlibrary IEEE;\n");
                writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
                writer.write("\nentity " + this.getVHDLName() + " is\n");
                writer.write("port(\n");
                int i;
                // Declares inputs x0 to x(2^n - 1) and outputs f0 to f(n-1), e.g. x0..x7 and
                // f0..f2 for bus size 3.
                for (i = 0; i < Math.pow(2, this.outputBusSize); i++) {
                    if (i != 0) {
                        writer.write(",");
                    }
                    writer.write("x" + i);
                }
                writer.write(" : in std_logic;\n");
                for (i = 0; i < this.outputBusSize; i++) {
                    if (i != 0) {
                        writer.write(",");
                    }
                    writer.write("f" + i);
                }
                writer.write(" : out std_logic);\n");
                writer.write("end " + this.getVHDLName() + ";\n\n");
                writer.write("architecture behav of " + this.getVHDLName() + " is\n");
                writer.write("begin\n");

                int x, y, z;
                // One conditional assignment is made for each output bit fx.
                for (x = 0; x < this.outputBusSize; x++) {

                    // fx is driven 'Z' whenever any input is 'Z'; "or " is written between terms
                    // and left off after the last input.
                    writer.write("f" + x + " <= 'Z' when ");
                    for (y = 0; y < Math.pow(2, this.outputBusSize); y++) {
                        writer.write("x" + y + " = 'Z' ");
                        if (y != Math.pow(2, this.outputBusSize) - 1) {
                            writer.write("or ");
                        }
                    }
                    writer.write("else\n");
                    writer.write("      '1' when ");

                    // Lists the inputs whose index has bit x set: it takes blocks of 2^x indices
                    // starting at 2^x, stepping 2^(x+1). For bus size 2, x=0 gives x1, x3 and x=1
                    // gives x2, x3.
                    for (y = (int) Math.pow(2, x); y < Math.pow(2, this.outputBusSize); y += 2 * (int) Math.pow(2, x)) {
                        for (z = 0; z < (int) Math.pow(2, x); z++) {
                            writer.write("x" + (y + z) + " = '1' ");
                            // The highest index 2^n - 1 has every bit set, so it always ends each
                            // list; leaving "or " off after it keeps the expression well formed.
                            if (y + z != Math.pow(2, this.outputBusSize) - 1) {
                                writer.write("or ");
                            }
                        }
                    }

                    // fx is '0' when none of its listed inputs is '1'.
                    writer.write("else '0';\n");
                }
                writer.write("end behav;\n");
                writer.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bus size is part of the name, and writeVHDLEntity searches for this name to avoid
     * declaring the entity twice.
     */
    @Override
    public String getVHDLName() {
        return "ENCODER_" + this.outputBusSize;
    }

}
