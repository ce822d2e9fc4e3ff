/*
 * Implements a drawable wire that carries a single node and shows its simulated value through its
 * colour: black for undefined or after reset, and the configured colours for one and zero. Copies
 * keep the same start and end junction references and the same orientation.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.GuiFileLink;
import sim.SimulationProperties;
import sim.Wrapper;

public class ThinWire extends Wire {

    public Image getIcon() {
        return GuiFileLink.getImage("sim/lib/wires/WireIcon.gif");
    }

    public Wrapper createWrapper() {
        return new ThinWire();
    }

    public Wrapper createWrapper(Point gridPosition) {
        ThinWire result = new ThinWire();
        result.setGridLocation(gridPosition);
        return result;
    }

    public String getBubbleHelp() {
        return "Wire";
    }

    public ThinWire() {
        setNumberOfNodes(1);
    }


    /**
     * The copy shares the start and end objects with this wire instead of duplicating them.
     */
    protected Wrapper getCopy() {
        ThinWire result = new ThinWire();
        result.setNumberOfNodes(this.getNumberOfNodes());
        result.setStart(this.getStart());
        result.setEnd(this.getEnd());
        result.orientation = this.orientation;
        result.setGridSize(this.getGridSize());
        result.setGridLocation(this.getGridLocation());
        return result;
    }

    public void paint(Graphics g) {
        if (isVisible()) {
            g.setColor(brush);
            Dimension size = this.getSize();
            int increment = 3;
            if (orientation != 1) g.fillRect(increment, 0, 1, size.height);
            else g.drawLine(0, increment, size.width, increment);
        }
    }

    public void respondToUndefined() {
        changeColor(Color.black);
    }

    public void respondToTrue() {
        changeColor(SimulationProperties.ONE_COLOR);
    }

    public void respondToFalse() {
        changeColor(SimulationProperties.ZERO_COLOR);
    }

    public void reset() {
        changeColor( Color.black );
    }

}
