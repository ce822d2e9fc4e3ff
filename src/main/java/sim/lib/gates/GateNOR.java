package sim.lib.gates;

import java.awt.Image;

import sim.GuiFileLink;
import sim.Wrapper;

/**
 * Logic gate that performs NOR operation among its inputs: an OR gate whose output starts
 * inverted, so it draws the OR shape with the output bubble and exports as the NOR entity.
 */
public class GateNOR extends GateOR
{
    /** The illustrative icon */
    private static Image ICON = GuiFileLink.getImage("sim/lib/gates/NorIcon.gif");

    public GateNOR()
    {
        // Output inversion is what turns the OR into a NOR, and the VHDL name follows this flag.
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
        return "NOR gate";
    }

    @Override
    protected Wrapper getCopy()
    {
        GateNOR result = new GateNOR();
        // copyInto replaces the inverted output the constructor set with this gate's own flag.
        copyInto(result);
        return result;
    }
}
