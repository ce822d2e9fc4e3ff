/*
 * A bus is a Wire carrying several nodes. The width for new buses comes from the shared
 * EssentialModulePanel.BUS_SIZE, which the bus's property window edits.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.EssentialModulePanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.lib.EditBusSize;

public class FatWire extends Wire
{
    private static Image ICON = GuiFileLink.getImage("sim/lib/wires/BusIcon.gif");

    public Image getIcon()
    {
        return ICON;
    }

    public Wrapper createWrapper()
    {
        // New buses take the current shared width, not this instance's node count.
        return new FatWire(EssentialModulePanel.BUS_SIZE);
    }

    public Wrapper createWrapper(Point location)
    {
        FatWire copy = new FatWire(EssentialModulePanel.BUS_SIZE);

        copy.setGridLocation(location);

        return copy;
    }

    public String getBubbleHelp()
    {
        return "Bus";
    }

    public FatWire()
    {
        super();

        setNumberOfNodes(EssentialModulePanel.BUS_SIZE);
    }

    public FatWire(int noOdNodes)
    {
        super();

        setNumberOfNodes(noOdNodes);
    }

    protected FatWire getCopy()
    {
        FatWire copy = new FatWire();

        // The no-argument constructor applies BUS_SIZE, so the node count is then overwritten with
        // this wire's own.
        copy.setNumberOfNodes(getNumberOfNodes());

        copy.setGridSize(getGridSize());

        copy.setGridLocation(getGridLocation());

        copy.setAngle(getAngle());

        copy.setFlipped(isFlipped());

        return copy;
    }

    public void paint(Graphics graphics)
    {
        if(isVisible())
        {
            graphics.setColor(brush);

            Dimension size = getSize();

            // The 3-pixel bar sits 2 pixels in from the edge; an orientation of 1 draws it across
            // the width, and any other value draws it down the height.
            int normal = 2;

            if(orientation == 1)
            {
                graphics.fillRect(0 , normal , size.width , 3);
            }
            else
            {
                graphics.fillRect(normal , 0, 3 , size.height);
            }
        }
    }

    /**
     * Logic value changes leave the bus drawing untouched.
     */
    public void respondToUndefined()
    {}

    public void respondToTrue()
    {}

    public void respondToFalse()
    {}

    public void reset()
    {
        changeColor(Color.black);
    }

    public Component getPropertyWindow()
    {
        return new EditBusSize(EssentialModulePanel.BUS_SIZE);
    }

    public void respondToChanges(Component props)
    {
        // Changes only the shared width used by buses created afterwards; this wire's node count
        // stays as it is.
        EssentialModulePanel.BUS_SIZE = ((EditBusSize)props).getBusSize();
    }
}
