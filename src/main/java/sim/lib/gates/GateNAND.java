package sim.lib.gates;

import java.awt.Image;

import sim.GuiFileLink;
import sim.Wrapper;

/**
 * Logic gate that performs NAND operation among its inputs: an AND gate whose output starts
 * inverted, so it draws the AND shape with the output bubble and exports as the NAND entity.
 */
public class GateNAND extends GateAND
{
    /** The illustrative icon */
    private static Image ICON = GuiFileLink.getImage("sim/lib/gates/NandIcon.gif");

    public GateNAND()
    {
        // Output inversion is what turns the AND into a NAND; clearing it leaves a gate that works
        // as AND.
        setOutputInvert(true);
    }

    @Override
    public Image getIcon()
    {
        return ICON;
    }

    @Override
    public String getBubbleHelp()
    {
        return "NAND gate";
    }

    /**
     * The input size is set before the inversion flags are copied, because the loop writes one
     * flag for each input index of the copy.
     */
    @Override
    protected Wrapper getCopy()
    {
        GateNAND result = new GateNAND();
        result.setInputSize(inputSize);
        // The copy's constructor has already inverted the output. This call carries over the flag
        // as this gate currently has it.
        result.setOutputInvert(invertOutput);
        result.setGridSize(getGridSize());
        result.setGridLocation(getGridLocation());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        for (int loop = 0; loop < inputSize; loop++)
            result.setInputInvert(invertInputs[loop], loop);
        result.changeDelay(delay);
        return result;
    }
}
