package sim.lib.gates;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Random;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Settings;
import sim.VHDLExporter;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Fundamental logic gate that performs OR operation among its inputs
 */
public class GateOR extends MultiInputGate
{
    /** The illustrative icon */
    private static Image ICON = GuiFileLink.getImage("sim/lib/gates/OrIcon.gif");

    @Override
    public Image getIcon()
    {
        return ICON;
    }

    @Override
    public String getBubbleHelp()
    {
        return "OR gate";
    }

    @Override
    protected Wrapper getCopy()
    {
        GateOR result = new GateOR();
        copyInto(result);
        return result;
    }

    /**
     * Copies size, inversions, placement and delay into a fresh gate; GateNOR uses it too. The
     * input size is set before the inversion flags, because setInputSize clears them.
     */
    protected void copyInto(GateOR result)
    {
        result.setInputSize(inputSize);
        result.setOutputInvert(invertOutput);
        result.setGridSize(getGridSize());
        result.setGridLocation(getGridLocation());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        for (int loop = 0; loop < inputSize; loop++)
            result.setInputInvert(invertInputs[loop], loop);
        result.changeDelay(delay);
    }

    @Override
    public void evaluateOutput(double currentTime, Data currentInputs[], EnginePeer peer)
    {
        double time = delay + currentTime;
        // sim.Random is written out in full because the simple name Random here means
        // java.util.Random.
        Random random = new Random();

        // Same jitter as the other gates: only with randomness on and a nonzero delay.
        if (sim.Random.RANDOM && delay != 0)
        {
            // The added jitter lies between 0 and Settings.delay.
            time = time + random.nextDouble() * Settings.delay;
        }

        boolean foundTrue = false;
        boolean foundUndefined = false;
        // The loop stops at the first effective one, so later inputs are not examined.
        for (int loopNumber = 0; loopNumber < inputSize && foundTrue == false; loopNumber++)
        {
            // A defined input counts as one when its value differs from its inversion flag, e.g. a
            // 0 on an inverted input.
            if (currentInputs[loopNumber].isUndefined())
            {
                foundUndefined = true;
            } else if (currentInputs[loopNumber].getValue() ^ invertInputs[loopNumber])
            {
                foundTrue = true;
            }
        }
        // A one on any input decides the result even when other inputs are undefined; undefined
        // is output only when no one was seen.
        if (foundTrue)
        {
            // A one on any input gives 1, or 0 when the output is inverted.
            peer.setOutputPinValue(0, !invertOutput, time);
        } else if (foundUndefined)
        {
            peer.setOutputPinUndefined(0, time);
        } else
        {
            // all are zeros
            peer.setOutputPinValue(0, invertOutput, time);
        }
    }

    /*
     * Drawing. Every orientation draws the same shape, given along the gate: u runs from the
     * input side (0) to the output side (6 grids), v across the gate. The shape is the one of
     * GateXOR without its extra back arc, centred on the output row; when more inputs make the
     * gate taller than the body, straight back lines carry the outer inputs.
     */

    /** true when the output is on the left or on top, so u grows towards smaller x or y */
    private boolean mirror;

    /** true when u runs along y */
    private boolean vertical;

    /**
     * last is the final pixel of the six-grid length. E.g. gridGap 8 gives last 47, so mirrored u
     * 0 lands at x 47.
     */
    private int mapX(int u, int v)
    {
        int last = 6 * CentralPanel.ACTIVE_GRID.getCurrentGridGap() - 1;
        if (vertical) return v;
        return mirror ? last - u : u;
    }

    private int mapY(int u, int v)
    {
        int last = 6 * CentralPanel.ACTIVE_GRID.getCurrentGridGap() - 1;
        if (!vertical) return v;
        return mirror ? last - u : u;
    }

    private void line(Graphics g, int u1, int v1, int u2, int v2)
    {
        g.drawLine(mapX(u1, v1), mapY(u1, v1), mapX(u2, v2), mapY(u2, v2));
    }

    /** oval (or clip rectangle when clip is true) given by its box in u, v */
    private void box(Graphics g, int u, int v, int length, int across, boolean clip)
    {
        int last = 6 * CentralPanel.ACTIVE_GRID.getCurrentGridGap() - 1;
        // When mirrored, the box starts at last - u - length so that its far end lands where u
        // maps. E.g. last 47, u 2, length 16 gives start 29, covering 29 to 45.
        int start = mirror ? last - u - length : u;
        if (clip)
        {
            // The clip is one pixel larger than the box because drawOval covers width + 1 by
            // height + 1 pixels.
            if (vertical) g.setClip(v, start, across + 1, length + 1);
            else g.setClip(start, v, length + 1, across + 1);
        } else
        {
            if (vertical) g.drawOval(v, start, across, length);
            else g.drawOval(start, v, length, across);
        }
    }

    /**
     * @param reversed true when input 0 is drawn at the far end of the v axis
     */
    private void paintGate(Graphics g, boolean mirror, boolean vertical, boolean reversed)
    {
        // line and box read these fields, so they must be set before any drawing.
        this.mirror = mirror;
        this.vertical = vertical;

        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int size = gridGap / 4;
        int size2 = 2 * size;
        int gap = 2 * gridGap;
        // across is the gate's size at right angles to u, in pixels. The output row sits at its
        // centre.
        int across = (vertical ? gridSize.width : gridSize.height) * gridGap;
        int center = across / 2;
        int middle = inputSize / 2;

        g.setColor(brush);

        // output
        if (invertOutput)
        {
            // With a bubble, the output line starts past it; the bubble spans 18 to 20 size along
            // u.
            line(g, 20 * size + 1, center, 6 * gridGap, center);
            box(g, 18 * size + 1, center - size, size2, size2, false);
        } else
        {
            line(g, 18 * size, center, 6 * gridGap, center);
        }

        // Each curve is an oval cut by a clip, and the saved clip is put back before the next
        // part.
        Shape old = g.getClip();

        // back curve
        box(g, gap, center - 5 * size, 4 * gridGap, 10 * size, true);
        box(g, size, center - 8 * size, gap, 16 * size, false);

        // bottom edge and front curve
        g.setClip(old);
        line(g, gap, center + 5 * size, 11 * size, center + 5 * size);
        // Each front curve is one side of a 17 by 18 size oval, cut to u from 11 size and to its
        // own side of the centre row.
        box(g, 11 * size, center, 4 * gridGap, gap, true);
        box(g, size2, center - 13 * size, 17 * size, 18 * size, false);

        // top edge and front curve
        g.setClip(old);
        line(g, gap, center - 5 * size, 11 * size, center - 5 * size);
        box(g, 11 * size, center - gap, 4 * gridGap, gap, true);
        box(g, size2, center - 5 * size, 17 * size, 18 * size, false);

        g.setClip(old);

        // straight back lines for inputs outside the body
        if (center - 5 * size > 3 * size)
        {
            line(g, gap, 3 * size, gap, center - 5 * size);
            line(g, gap, center + 5 * size, gap, across - 3 * size);
        }

        // inputs: one grid apart from the first grid, the middle row skipped for an even count
        int v = gridGap;
        for (int position = 0; position < inputSize; position++)
        {
            if (position == middle && inputSize % 2 == 0) v += gridGap;

            // When reversed, position 0 draws the last input, so input 0 lands at the far end of
            // v.
            int index = reversed ? inputSize - 1 - position : position;

            // the pin line ends on the back curve, or on the back line outside the body
            int end = gap;
            int distance = Math.abs(v - center);
            if (distance <= 5 * size && size > 0)
                end = (int) Math.round(5 * size + 4 * size * Math.sqrt(1 - (double) (distance * distance) / (64 * size * size)));

            if (invertInputs[index])
            {
                // An inverted input's line stops short so that its bubble ends at the curve.
                line(g, 0, v, end - size2 - 1, v);
                box(g, end - size2 - 1, v - size, size2, size2, false);
            } else
            {
                line(g, 0, v, end, v);
            }
            v += gridGap;
        }
    }

    @Override
    protected void paintNormal_0(Graphics g)
    {
        // Normal angles put the output on the right at 0, on top at 90, on the left at 180 and at
        // the bottom at 270.
        paintGate(g, false, false, false);
    }

    @Override
    protected void paintNormal_90(Graphics g)
    {
        paintGate(g, true, true, false);
    }

    @Override
    protected void paintNormal_180(Graphics g)
    {
        paintGate(g, true, false, true);
    }

    @Override
    protected void paintNormal_270(Graphics g)
    {
        paintGate(g, false, true, true);
    }

    @Override
    protected void paintFlipped_0(Graphics g)
    {
        // Flipped 0 and 180 keep the normal output side but reverse the input order. Flipped 90
        // puts the output at the bottom and flipped 270 on top.
        paintGate(g, false, false, true);
    }

    @Override
    protected void paintFlipped_90(Graphics g)
    {
        paintGate(g, false, true, false);
    }

    @Override
    protected void paintFlipped_180(Graphics g)
    {
        paintGate(g, true, false, false);
    }

    @Override
    protected void paintFlipped_270(Graphics g)
    {
        paintGate(g, true, true, true);
    }

    @Override
    public void writeVHDLEntity(String path) {
        String fileName = "gates.vhd";
        File file = new File(path + "/" + fileName);
        boolean writed = false;

        try {
            // The entity is written once: any line holding its name means it is already there.
            Scanner scanner = new Scanner(file);

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();

                // The match is on the bare name, so its entity, end or architecture line each
                // count.
                if (line.contains(getVHDLName())) {
                    writed = true;
                }
            }
            scanner.close();
        }
        catch (FileNotFoundException e) {
            // With no file yet, writed stays false and the entity is written; FileWriter then
            // creates the file.
            e.printStackTrace();
        }

        if (!writed) {
            VHDLExporter.writeLib(path);
            FileWriter writer = null;

            try {
                // Append mode keeps the entities already in the file.
                writer = new FileWriter(path + "/" + fileName, true);

                writer.write("\nentity " + getVHDLName() + " is\n");
                writer.write("port( x0: in std_logic;\n");
                // The ports are x0 to x(inputSize - 1) in input index order, then F.
                for (int x = 1; x < inputSize; x++) {
                    writer.write("x" + x + ": in std_logic;\n");
                }
                writer.write("F: out std_logic);\n");
                writer.write("end " + getVHDLName() + ";\n\n");

                writer.write("architecture behav of " + getVHDLName() + " is\n");
                writer.write("begin\n");

                // Example: two inputs, x1 inverted, inverted output gives "F <= not(x0 or (not
                // x1));".
                if (invertOutput) {
                    writer.write("F <= not(");
                } else {
                    writer.write("F <= ");
                }

                if (invertInputs[0]) {
                    writer.write("(not x0)");
                } else {
                    writer.write("x0");
                }

                for (int x = 1; x < inputSize; x++) {
                    if (invertInputs[x]) {
                        writer.write(" or (not x" + x + ")");
                    } else {
                        writer.write(" or x" + x);
                    }
                }

                if (invertOutput) {
                    writer.write(")");
                }

                writer.write(";\n");
                writer.write("end behav;\n");

                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes the output inversion, the input count and each input's inversion, e.g. three
     * inputs, input 1 inverted, inverted output gives "NORent_0_not1_2_end". Neither prefix is
     * part of another gate's name, and the closing "end" keeps one name from being a prefix of
     * another.
     */
    @Override
    public String getVHDLName() {
        String name;
        if (invertOutput) {
            name = "NORent_";
        } else {
            name = "ORGATEent_";
        }

        for (int x = 0; x < inputSize; x++) {
            if (invertInputs[x]) {
                name += "not" + x + "_";
            } else {
                name += x + "_";
            }
        }

        name += "end";

        return name;
    }
}
