/*
 * Provides the shared behaviour of logic gates with a configurable number of inputs, where each
 * input and the output can be inverted. Pin placement is computed from the input count and from
 * the rotation or flip: the canDrop methods test the same grid cells that the droped methods then
 * claim, and the junctions they get are stored in input and output. Those junctions are later
 * handed to an EnginePeer in createEnginePeer, so a gate must be dropped before it is simulated,
 * selected or checked. Settings travel through a text form (getSpecificParameters and loadWrapper)
 * and through a property panel. respondToChanges applies the panel's values, and
 * restoreOriginalProperties can undo them until the next drop.
 */
package sim.lib.gates;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Point;

import sim.CentralPanel;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * Base class for gates with an arbitrary number of inputs.
 * The class also handles inversion of the output and/or of single inputs.
 */

public abstract class MultiInputGate extends RotatableFlippableWrapperPainted implements EngineModule
{

    /**
     * Delegates to the subclass's getCopy, which is the only source of the objects both
     * createWrapper overloads return.
     */
    public Wrapper createWrapper()
    {
        return getCopy();
    }


    /**
     * Same as createWrapper(), except that the object from getCopy is also moved to the given grid
     * position before it is returned.
     */
    public Wrapper createWrapper(Point gridPosition)
    {
        Wrapper result;

        result = getCopy();

        result.setGridLocation(gridPosition);

        return result;
    }


    /**
     * Starts with two inputs. setInputSize also allocates the invert flags and sizes the grid, so
     * the pin count, flag array and grid size agree from construction on.
     */
    public MultiInputGate()
    {
        setInputSize(2);
    }


    /**
     * Supplies the object returned by both createWrapper overloads.
     */
    protected abstract Wrapper getCopy();


    /**
     * Matches the two-input layout: six cells wide and 2*(2/2)+2 = 4 high, the same size
     * adjustToChanges computes for two inputs at angle 0.
     */
    public void initializeGridSize()
    {
        setGridSize(6, 4);
    }


    /**
     * One junction per input index, filled by the droped methods in an order that depends on
     * rotation and flip.
     */
    private JunctionList input = new JunctionList();

    /**
     * Stays null until a droped method runs; selected, checkAfterSelected and createEnginePeer all
     * dereference it.
     */
    private Junction output = null;

    protected boolean invertOutput = false;

    /**
     * One flag per input index, parallel to input; replaced by a new all-false array whenever
     * setInputSize runs.
     */
    protected boolean[] invertInputs;

    protected int inputSize;


    /**
     * Changing the count discards every per-input inversion flag. Callers that need to keep flags
     * must set them again afterwards, as loadWrapper, respondToChanges and
     * restoreOriginalProperties do.
     */
    public void setInputSize(int size)
    {
        inputSize = size;
        input.setSize(size);

        // A new array rather than clearing the old one: respondToChanges keeps a reference to the
        // previous array in oldInputInvert, and that array must stay untouched for an undo.
        invertInputs = new boolean[size];
        int x;
        for (x = 0; x < size; x++) invertInputs[x] = false;

        // Grid height depends on the input count, so it is recomputed on every change.
        adjustToChanges();
    }


    public void setOutputInvert(boolean invert)
    {
        invertOutput = invert;
    }


    /**
     * index must lie in 0..inputSize-1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setInputInvert(boolean invert, int index)
    {
        invertInputs[index] = invert;
    }


    /**
     * Lifts every input pin and the output pin off the grid and paints the gate green. It requires
     * an earlier drop, because output must be non-null.
     */
    public void selected()
    {
        for (int loop = 0; loop < inputSize; loop++)
            input.getItemAt(loop).removePin();
        output.removePin();

        changeColor(Color.green);
    }


    /**
     * Runs Wrapper.checkPin on every input junction and then on the output junction.
     */
    public void checkAfterSelected()
    {
        for (int loop = 0; loop < inputSize; loop++)
            Wrapper.checkPin(input.getItemAt(loop));
        Wrapper.checkPin(output);
    }


    /**
     * Propagation delay reported to the engine through getDelay. It is set by changeDelay,
     * loadWrapper and respondToChanges.
     */
    protected double delay = 1.0;


    /**
     * Engine input pin i is wired to the first node of input junction i, and the single output pin
     * to the first node of the output junction. Input indices follow the order set by the droped
     * methods, so pin i of the peer is logical input i whatever the rotation or flip.
     */
    public void createEnginePeer(EnginePeerList epl)
    {
        EnginePeer ep = new EnginePeer(inputSize, 1, this);

        for (int loop = 0; loop < inputSize; loop++)
            ep.setInputPin(loop, input.getItemAt(loop).getNodes().getItemAt(0));
        ep.setOutputPin(0, output.getNodes().getItemAt(0));

        epl.insertItem(ep);
    }


    public void reset()
    {
        // not used; there is no internal status to reset
    }


    public Wrapper getParentWrapper()
    {
        return this;
    }


    public double getDelay()
    {
        return delay;
    }


    public void changeDelay(double newValue)
    {
        delay = newValue;
    }


    /**
     * Serialises four fields, each followed by Wrapper.SEPARATOR: the delay, the input count, the
     * output inversion as true or false, and one 0 or 1 per input. Example: delay 1.0, three
     * inputs, inverted output and only input 1 inverted give 1.0, 3, true and 010, each followed
     * by the separator. loadWrapper reads this same layout back.
     */
    public String getSpecificParameters()
    {
        int index;
        String inputInverts;

        // Index 0 is read without a check, so inputSize must be at least 1. The constructor sets
        // 2, and the panel only accepts counts above 1.
        if (invertInputs[0] == true) inputInverts = "1";
        else inputInverts = "0";

        for (index = 1; index < inputSize; index++) {
            if (invertInputs[index] == true)
                inputInverts += "1";
            else inputInverts += "0";
        }

        return Double.toString(delay) + Wrapper.SEPARATOR + Integer.toString(inputSize) + Wrapper.SEPARATOR +
                invertOutput + Wrapper.SEPARATOR + inputInverts + Wrapper.SEPARATOR;
    }


    /**
     * Inverse of getSpecificParameters. It expects exactly getNumberOfSpecificParameters() entries
     * and throws SimException for any other count.
     */
    public void loadWrapper(String[] specificParameters) throws SimException
    {
        int index;

        if (specificParameters.length == getNumberOfSpecificParameters()) {
            try {
                delay = Double.valueOf(specificParameters[0]).doubleValue();
                // The count is set before the flags, because setInputSize clears every inversion
                // flag.
                setInputSize(Integer.valueOf(specificParameters[1]).intValue());
                // Boolean.valueOf never throws; any text other than true, ignoring case, gives
                // false.
                setOutputInvert(Boolean.valueOf(specificParameters[2]).booleanValue());
                // The flag string must hold exactly one character per input; for example, three
                // inputs need a string such as 010.
                if (specificParameters[3].length() != inputSize)
                    throw new SimException("incorrect number of parameters");
                // Only a 1 sets a flag. Any other character leaves the flag false, as setInputSize
                // left it.
                for (index = 0; index < inputSize; index++)
                    if (specificParameters[3].charAt(index) == '1') setInputInvert(true, index);
            } catch (NumberFormatException e) {
                // Only the delay and the input count can raise NumberFormatException here.
                throw new SimException("incorrect parameter type");
            }
        } else throw new SimException("incorrect number of parameters");
    }


    /**
     * Delay, input count, output flag and the string of input flags.
     */
    public int getNumberOfSpecificParameters()
    {
        return 4;
    }


    /**
     * Tests every input cell on the left column, in index order, and then the output cell on the
     * right column x+6. It stops at the first cell canDropJuncion rejects. Odd counts put input i
     * at row y+1+i. Even counts skip row y+1+middle, the output row, so the inputs sit
     * symmetrically around it. Example with four inputs: middle is 2, the inputs are at y+1, y+2,
     * y+4 and y+5, and the output is at y+3.
     */
    protected boolean canDropNormal_0()
    {
        boolean result = true;
        int loop;

        // Integer halving: 2 and 3 inputs both give 1, so both put the output at row offset 2.
        int middle = inputSize / 2;

        for (loop = 0; loop < middle && result; loop++)
            result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + loop, 1);

        if (result) {
            // The middle cell and the cells after it use the same offset 1+loop, so odd counts
            // cover exactly the cells one continuous loop would.
            if (inputSize % 2 != 0) {
                result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + middle, 1);
                for (loop = middle + 1; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + loop, 1);
            } else
                for (loop = middle; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2 + loop, 1);
        }

        // The output always sits on the centre row, offset 1+middle, on the side opposite the
        // inputs.
        if (result) result = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + middle, 1);

        return result;
    }


    /**
     * Quarter-turned layout: inputs along the bottom row y+6 and output on the top row y. The
     * angle-0 odd/even spacing is applied to x instead of y.
     */
    protected boolean canDropNormal_90()
    {
        boolean result = true;
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle && result; loop++)
            result = Wrapper.canDropJuncion(gridLocation.x + 1 + loop, gridLocation.y + 6, 1);

        if (result) {
            if (inputSize % 2 != 0) {
                result = Wrapper.canDropJuncion(gridLocation.x + 1 + middle, gridLocation.y + 6, 1);
                for (loop = middle + 1; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 1 + loop, gridLocation.y + 6, 1);
            } else
                for (loop = middle; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop, gridLocation.y + 6, 1);
        }

        if (result) result = Wrapper.canDropJuncion(gridLocation.x + 1 + middle, gridLocation.y, 1);

        return result;
    }


    /**
     * Mirror of angle 0: inputs on the right column x+6, output on the left column x.
     */
    protected boolean canDropNormal_180()
    {
        boolean result = true;
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle && result; loop++)
            result = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + loop, 1);

        if (result) {
            if (inputSize % 2 != 0) {
                result = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + middle, 1);
                for (loop = middle + 1; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + loop, 1);
            } else
                for (loop = middle; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 2 + loop, 1);
        }

        if (result) result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + middle, 1);

        return result;
    }


    /**
     * Inputs along the top row y, output on the bottom row y+6.
     */
    protected boolean canDropNormal_270()
    {
        boolean result = true;
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle && result; loop++)
            result = Wrapper.canDropJuncion(gridLocation.x + 1 + loop, gridLocation.y, 1);

        if (result) {
            if (inputSize % 2 != 0) {
                result = Wrapper.canDropJuncion(gridLocation.x + 1 + middle, gridLocation.y, 1);
                for (loop = middle + 1; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 1 + loop, gridLocation.y, 1);
            } else
                for (loop = middle; loop < inputSize && result; loop++)
                    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop, gridLocation.y, 1);
        }

        if (result) result = Wrapper.canDropJuncion(gridLocation.x + 1 + middle, gridLocation.y + 6, 1);

        return result;
    }


    /**
     * A flip changes which junction gets which input index but not which cells are occupied, so
     * each flipped check reuses a normal check with the same pin cells. Flipped 0 and 180 match
     * normal 0 and 180.
     */
    protected boolean canDropFlipped_0()
    {
        return canDropNormal_0();
    }


    /**
     * Flipped 90 puts the inputs on the top row and the output at the bottom, which are the cells
     * of normal 270.
     */
    protected boolean canDropFlipped_90()
    {
        return canDropNormal_270();
    }


    protected boolean canDropFlipped_180()
    {
        return canDropNormal_180();
    }


    /**
     * Flipped 270 uses the bottom-row inputs and top output of normal 90.
     */
    protected boolean canDropFlipped_270()
    {
        return canDropNormal_90();
    }


    /**
     * Claims the cells tested by canDropNormal_0 with setPinAt and stores the junctions. Input
     * index i goes to row y+1+i, one row lower for the second half when the count is even, so
     * input 0 is the topmost pin.
     */
    protected void dropedNormal_0()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + loop, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(middle, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + middle, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + loop, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + loop, 1));

        output = Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + middle, 1);

        // Back to black after the green used while the gate is selected.
        changeColor(Color.black);

        // Once the gate is placed, the last property change is final: restoreOriginalProperties
        // does nothing while oldInputInvert is null.
        oldInputInvert = null;
    }


    /**
     * Inputs along the bottom row in forward order, so input 0 is leftmost; the output is at the
     * top.
     */
    protected void dropedNormal_90()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y + 6, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y + 6, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y + 6, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop, gridLocation.y + 6, 1));

        output = Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Same cells as canDropNormal_180, but indices are assigned in reverse (inputSize-1-loop), so
     * input 0 is the bottom pin on the right side. Example with three inputs: rows y+1, y+2 and
     * y+3 get inputs 2, 1 and 0.
     */
    protected void dropedNormal_180()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + loop, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + middle, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + loop, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 2 + loop, 1));

        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + middle, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Top-row inputs assigned in reverse, so input 0 is the rightmost pin; the output is at the
     * bottom.
     */
    protected void dropedNormal_270()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 2 + loop, gridLocation.y, 1));

        output = Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y + 6, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Same cells as dropedNormal_0, with the indices reversed so input 0 is the bottom pin on the
     * left.
     */
    protected void dropedFlipped_0()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + loop, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + middle, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + loop, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + loop, 1));

        output = Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + middle, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Top-row inputs in forward order, with input 0 leftmost. These are the cells of
     * dropedNormal_270, but without its reversal.
     */
    protected void dropedFlipped_90()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop, gridLocation.y, 1));

        output = Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y + 6, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Right-column inputs in forward order, with input 0 topmost and the output on the left:
     * dropedNormal_180 without the reversal.
     */
    protected void dropedFlipped_180()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + loop, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + middle, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + loop, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 2 + loop, 1));

        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + middle, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * Bottom-row inputs assigned in reverse, with input 0 rightmost and the output at the top:
     * dropedNormal_90 with the order reversed.
     */
    protected void dropedFlipped_270()
    {
        int loop;

        int middle = inputSize / 2;

        for (loop = 0; loop < middle; loop++)
            input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y + 6, 1));

        if (inputSize % 2 != 0) {
            input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y + 6, 1));
            for (loop = middle + 1; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 1 + loop, gridLocation.y + 6, 1));
        } else
            for (loop = middle; loop < inputSize; loop++)
                input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(gridLocation.x + 2 + loop, gridLocation.y + 6, 1));

        output = Wrapper.setPinAt(gridLocation.x + 1 + middle, gridLocation.y, 1);

        changeColor(Color.black);

        oldInputInvert = null;
    }


    /**
     * The long side stays six cells and the short side is 2*(inputSize/2)+2, so 2 or 3 inputs give
     * 4 and 4 or 5 give 6. At angles 90 and 270, width and height swap, matching the pin rows used
     * by the droped methods.
     */
    protected void adjustToChanges()
    {
        if (angle % 180 == 0) setGridSize(6, 2 * (inputSize / 2) + 2);
        else setGridSize(2 * (inputSize / 2) + 2, 6);
    }


    /**
     * Flags saved by respondToChanges. A non-null value means an undo is still possible; the
     * droped methods set it back to null.
     */
    private boolean[] oldInputInvert = null;

    /**
     * Output inversion saved together with oldInputInvert.
     */
    private boolean oldOutputInvert;


    public boolean hasProperties()
    {
        return true;
    }


    /**
     * Each call builds a new panel from the current settings, and respondToChanges later reads the
     * values back out of it.
     */
    public java.awt.Component getPropertyWindow()
    {
        return new MultiInputGateProperties(delay, inputSize, invertOutput, invertInputs);
    }


    /**
     * Saves the current count and flags for restoreOriginalProperties, then applies the values
     * from the panel built by getPropertyWindow. The gate is erased before and repainted after,
     * because its grid size may change with the count.
     */
    public void respondToChanges(java.awt.Component property)
    {
        int loop;

        oldInputSize = inputSize;
        // Keeping the reference is enough, because setInputSize below allocates a new array
        // instead of writing into this one.
        oldInputInvert = invertInputs;
        oldOutputInvert = invertOutput;

        CentralPanel.ACTIVE_GRID.eraseComponent(this);

        MultiInputGateProperties x = (MultiInputGateProperties) property;

        // The panel's getDelay and getInputSize re-read and validate their text fields, so the
        // values taken here are the last accepted ones.
        delay = x.getDelay();

        setInputSize(x.getInputSize());
        setOutputInvert(x.getOutputInvert());

        // Flags are copied after setInputSize, which would otherwise clear them. The panel's
        // getInputSize returned the same count, so every index has a checkbox.
        for (loop = 0; loop < inputSize; loop++)
            setInputInvert(x.getInputInvert(loop), loop);

        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }


    /**
     * Undoes the last respondToChanges if no drop happened since then. The count is restored
     * first, because setInputSize replaces the flag array, and only then is the saved array put
     * back. Only the count and the inversion flags are restored; delay keeps its new value.
     * Clearing oldInputInvert makes a second call do nothing.
     */
    public void restoreOriginalProperties()
    {
        if (oldInputInvert != null) {
            setInputSize(oldInputSize);
            setOutputInvert(oldOutputInvert);
            invertInputs = oldInputInvert;
            oldInputInvert = null;
        }
    }


    /**
     * Input count saved by respondToChanges; it is read only while oldInputInvert is non-null.
     */
    private int oldInputSize;


    /**
     * Property panel with a configuration section (input count, output inversion and a scrollable
     * column of per-input checkboxes) and a simulation section (propagation delay). Its getters
     * validate the text fields and fall back to the last accepted value.
     */
    private class MultiInputGateProperties extends java.awt.Container implements java.awt.event.ActionListener, java.awt.event.FocusListener
    {

        private java.awt.TextField editDelay = new java.awt.TextField(10);

        private java.awt.TextField editInputSize = new java.awt.TextField(5);

        private java.awt.ScrollPane scroller = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);

        private java.awt.Panel inputInvertHolder = new java.awt.Panel(new java.awt.GridBagLayout());

        private java.awt.Checkbox[] editInvertInputs;

        private java.awt.Checkbox editInvertOutput = new java.awt.Checkbox("Invert Output");

        /**
         * Last accepted delay in the panel, separate from the gate's field of the same name.
         */
        private double delay;

        /**
         * Last accepted input count; it always equals editInvertInputs.length.
         */
        private int size;

        private java.awt.Label simulation = new java.awt.Label("Simulation");

        private java.awt.Label configure = new java.awt.Label("Configuration");


        /**
         * invertInputs must have at least inputSize entries, because one checkbox per index is
         * created from it.
         */
        public MultiInputGateProperties(double propagationDelay, int inputSize, boolean invertOutput,
                                        boolean[] invertInputs)
        {
            int loop;

            delay = propagationDelay;
            size = inputSize;
            editInvertOutput.setState(invertOutput);
            editInvertInputs = new java.awt.Checkbox[size];

            // Pressing Enter and losing focus both run validation for each of the two text fields.
            editDelay.addActionListener(this);
            editDelay.setText(Double.toString(delay));
            editDelay.addFocusListener(this);

            editInputSize.addActionListener(this);
            editInputSize.setText(Integer.toString(size));
            editInputSize.addFocusListener(this);

            setLayout(new java.awt.BorderLayout(0, 15));

            java.awt.Panel big = new java.awt.Panel();
            big.setLayout(new java.awt.BorderLayout(0, 15));

            java.awt.Panel p = new java.awt.Panel(new java.awt.BorderLayout());
            p.add(configure, java.awt.BorderLayout.WEST);
            p.add(new sim.util.SimSeparator(), java.awt.BorderLayout.CENTER);
            big.add(p, java.awt.BorderLayout.NORTH);

            java.awt.Panel p2 = new java.awt.Panel(new java.awt.GridBagLayout());

            p = new java.awt.Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
            p.add(new java.awt.Label("Input Size"));
            p.add(editInputSize);
            java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = java.awt.GridBagConstraints.NONE;
            c.anchor = java.awt.GridBagConstraints.WEST;
            c.weightx = 1;
            c.weighty = 0;
            p2.add(p, c);

            p = new java.awt.Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
            p.add(editInvertOutput);
            c.gridx = 1;
            c.anchor = java.awt.GridBagConstraints.EAST;
            p2.add(p, c);

            big.add(p2, java.awt.BorderLayout.CENTER);

            // The scroller shows a fixed 290 by 100 area, and block scrolling moves 25 pixels.
            scroller.setSize(290, 100);
            scroller.getVAdjustable().setBlockIncrement(25);

            c.gridwidth = 1;
            c.gridheight = 1;
            // These insets add 2 pixels above and 2 below each checkbox, the 4 per row that
            // addNotify and getInputSize add when sizing the holder.
            c.insets = new java.awt.Insets(2, 20, 2, 20);
            c.fill = java.awt.GridBagConstraints.NONE;
            c.anchor = java.awt.GridBagConstraints.CENTER;
            c.weighty = 0;
            c.weightx = 1;
            c.gridx = 0;
            // One checkbox per input, each on its own grid row, in index order.
            for (loop = 0; loop < size; loop++) {
                editInvertInputs[loop] = new java.awt.Checkbox("Invert input " + Integer.toString(loop), invertInputs[loop]);
                c.gridy = loop;
                inputInvertHolder.add(editInvertInputs[loop], c);
            }

            p = new java.awt.Panel(new BulletinLayout());
            p.add(inputInvertHolder);
            scroller.add(p);

            big.add(scroller, java.awt.BorderLayout.SOUTH);

            add(big, java.awt.BorderLayout.NORTH);

            big = new java.awt.Panel();
            big.setLayout(new java.awt.BorderLayout(0, 15));

            p = new java.awt.Panel(new java.awt.BorderLayout());
            p.add(simulation, java.awt.BorderLayout.WEST);
            p.add(new sim.util.SimSeparator(), java.awt.BorderLayout.CENTER);
            big.add(p, java.awt.BorderLayout.NORTH);

            p = new java.awt.Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
            p.add(new java.awt.Label("Propagation Delay"));
            p.add(editDelay);
            big.add(p, java.awt.BorderLayout.CENTER);

            add(big, java.awt.BorderLayout.CENTER);
        }


        /**
         * Sizes the panel after super.addNotify has created the native peers, so preferred sizes
         * reflect real font metrics. The height is two text-field heights plus two label heights
         * plus 160.
         */
        public void addNotify()
        {
            super.addNotify();

            setSize(290, editDelay.getPreferredSize().height * 2 + simulation.getPreferredSize().height * 2 + 160);
            // The holder is 250 wide and 4 plus a checkbox height tall per input; for example, 3
            // inputs with 20-pixel checkboxes give 72. Reading editInvertInputs[0] requires at
            // least one input.
            inputInvertHolder.setSize(250, size * (4 + editInvertInputs[0].getPreferredSize().height));
            // Lays out the scroller again so it picks up the holder's new height.
            scroller.doLayout();
        }


        /**
         * Pressing Enter in a text field validates that field at once.
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            java.awt.Component source = (java.awt.Component) e.getSource();

            if (source == editDelay) getDelay();
            else if (source == editInputSize) getInputSize();
        }


        public void focusGained(java.awt.event.FocusEvent e)
        {
        }


        /**
         * Leaving a text field also validates it, so invalid text is replaced by the last accepted
         * value.
         */
        public void focusLost(java.awt.event.FocusEvent e)
        {
            java.awt.TextField source = (java.awt.TextField) e.getSource();

            if (source == editDelay) getDelay();
            else if (source == editInputSize) getInputSize();
            source.setText(source.getText());
        }


        /**
         * Accepts any parsable value of zero or more. A negative or unparsable entry puts the last
         * accepted delay back into the field. Example: with 1.0 accepted, typing -2 resets the
         * field to 1.0 and returns 1.0.
         */
        public double getDelay()
        {
            try {
                double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
                if (newDelay >= 0) delay = newDelay;
                else editDelay.setText(Double.toString(delay));
            } catch (NumberFormatException nfe) {
                editDelay.setText(Double.toString(delay));
            }

            return delay;
        }


        public boolean getOutputInvert()
        {
            return editInvertOutput.getState();
        }


        public boolean getInputInvert(int index)
        {
            return editInvertInputs[index].getState();
        }


        /**
         * Accepts counts of two or more that differ from the current one and rebuilds the checkbox
         * column. A count below two or unparsable text puts the last accepted count back, and the
         * same count changes nothing. Checkboxes for indices that still exist are reused with
         * their state; new ones start unchecked. Example: going from 3 to 5 keeps boxes 0 to 2 and
         * adds 3 and 4 unchecked; going from 5 to 2 keeps only 0 and 1.
         */
        public int getInputSize()
        {
            try {
                int newSize = Integer.valueOf(editInputSize.getText()).intValue();
                if (newSize > 1 && newSize != size) {
                    size = newSize;

                    // Row height is computed as in addNotify, using an existing checkbox's height
                    // before the array is replaced.
                    inputInvertHolder.setSize(250, size * (4 + editInvertInputs[0].getPreferredSize().height));

                    java.awt.Checkbox[] oldInputInverts = editInvertInputs;

                    editInvertInputs = new java.awt.Checkbox[size];

                    // All checkboxes are removed and added again so the grid rows match the new
                    // array.
                    inputInvertHolder.removeAll();

                    java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
                    c.gridwidth = 1;
                    c.gridheight = 1;
                    c.insets = new java.awt.Insets(2, 20, 2, 20);
                    c.fill = java.awt.GridBagConstraints.NONE;
                    c.anchor = java.awt.GridBagConstraints.CENTER;
                    c.weightx = 1;
                    c.weighty = 0;
                    c.gridx = 0;
                    for (int loop = 0; loop < size; loop++) {
                        if (loop < oldInputInverts.length) editInvertInputs[loop] = oldInputInverts[loop];
                        else editInvertInputs[loop] = new java.awt.Checkbox("Invert input " + Integer.toString(loop), false);
                        c.gridy = loop;
                        inputInvertHolder.add(editInvertInputs[loop], c);
                    }

                    // Revalidates the scroller so the new rows and the holder's new size are laid
                    // out.
                    scroller.validate();
                } else
                if (newSize < 2) editInputSize.setText(Integer.toString(size));

            } catch (NumberFormatException nfe) {
                editInputSize.setText(Integer.toString(size));
            }

            return size;
        }


        /**
         * Preferred, minimum and maximum size all report the size fixed in addNotify, so layout
         * managers neither stretch nor shrink the panel.
         */
        public java.awt.Dimension getPreferredSize()
        {
            return getSize();
        }


        public java.awt.Dimension getMinimumSize()
        {
            return getSize();
        }


        public java.awt.Dimension getMaximumSize()
        {
            return getSize();
        }


    }


}
