/*
 * Places a four-by-four component whose one output pin sits at the middle of one side, chosen by
 * angle and flip. Dropping creates the pin's junction, and painting draws the current value as a
 * digit. When a run starts, createEnginePeer schedules one transaction at time 0, and
 * evaluateOutput does nothing, so the output keeps that level for the whole run. The value is
 * edited through ConstantProperties, saved and loaded as the one specific parameter, and written
 * as an initial value into the VHDL testbench. A drop must come before selected,
 * checkAfterSelected or createEnginePeer, which all use the junction.
 */
package sim.lib.sorces;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.io.FileWriter;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.SimulationProperties;
import sim.VHDLExportChoices;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

/**
 * Simulator source with no inputs and one output pin that always drives the value set in its
 * property window, 0 or 1. Laid out like Button: four by four cells, the pin in the middle of one
 * side.
 */
public class Constant extends RotatableFlippableWrapperPainted implements EngineModule
{
    /**
     * Loaded once and shared by every Constant.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/sorces/ConstantIcon.gif");

    public Image getIcon()
    { return ICON; }

    public Wrapper createWrapper()
    { return getCopy(); }

    /**
     * The copy keeps value, angle and flip; only the grid position is replaced by the one given.
     */
    public Wrapper createWrapper(Point gridPosition)
    {
        Wrapper result = getCopy();
        result.setGridLocation(gridPosition);
        return result;
    }

    public String getBubbleHelp()
    { return "Constant"; }

    /** The level driven on the output */
    private boolean value = false;

    /**
     * The output junction is not copied, so a copy has no pin until one of the droped methods runs
     * for it.
     */
    protected Wrapper getCopy()
    {
        Constant result = new Constant();
        result.value = value;
        result.setGridLocation(getGridLocation());
        result.setGridSize(getGridSize());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        return result;
    }

    public void initializeGridSize()
    { setGridSize(4, 4); }

    /**
     * Null until a droped method sets it; the methods that use it assume a drop has happened.
     */
    private Junction output = null;

    /**
     * Takes the pin off the grid while the component is picked up and draws it green; the droped
     * methods put a pin back and restore black.
     */
    public void selected()
    {
        output.removePin();
        changeColor(Color.green);
    }

    public void checkAfterSelected()
    { Wrapper.checkPin(output); }

    // engine
    public void evaluateOutput(double currentTime, Data currentInputs[], EnginePeer peer) {}

    /**
     * A peer with no inputs and one output; the value is driven once at time 0.
     */
    public void createEnginePeer(EnginePeerList epl)
    {
        EnginePeer peer = new EnginePeer(0, 1, this);
        // The first node of the pin's junction becomes output 0 of the peer.
        peer.setOutputPin(0, output.getNodes().getItemAt(0));
        // With no inputs and an empty evaluateOutput, this time-0 transaction carries the only
        // level the peer ever drives.
        peer.normalTransaction(0, new Signal(value, 0, false, peer, 0));
        epl.insertItem(peer);
    }

    public void reset()
    { }

    public Wrapper getParentWrapper()
    { return this; }

    // saving and loading
    public String getSpecificParameters()
    { return Boolean.toString(value) + SEPARATOR; }

    /**
     * Boolean.valueOf gives true only for "true" in any case, so any other text such as "1" loads
     * as false; a wrong count throws and leaves the value unchanged.
     */
    public void loadWrapper(String[] specificParameters) throws SimException
    {
        if (specificParameters.length == getNumberOfSpecificParameters())
        {
            value = Boolean.valueOf(specificParameters[0]).booleanValue();
            return;
        }
        throw new SimException("incorrect number of parameters");
    }

    public int getNumberOfSpecificParameters()
    { return 1; }

    // properties
    public boolean hasProperties()
    { return true; }

    public java.awt.Component getPropertyWindow()
    { return new ConstantProperties(value); }

    public void respondToChanges(java.awt.Component property)
    {
        // Erasing happens while the old value is still set, and painting after the change, so the
        // grid shows only the new digit.
        CentralPanel.ACTIVE_GRID.eraseComponent(this, true);
        value = ((ConstantProperties) property).getValue();
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /**
     * Property panel with the choice of the output value.
     */
    private class ConstantProperties extends Container
    {
        private CheckboxGroup group = new CheckboxGroup();
        private Checkbox zero;
        private Checkbox one;
        private Label title = new Label("Output Value");

        public ConstantProperties(boolean value)
        {
            setLayout(new BorderLayout(0, 15));

            // Both boxes share one group, so exactly one is checked, and getValue needs to read
            // only the "1" box.
            zero = new Checkbox("0", group, !value);
            one = new Checkbox("1", group, value);

            Panel p = new Panel(new BorderLayout());
            p.add(title, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            add(p, BorderLayout.NORTH);

            p = new Panel(new GridLayout(1, 2));
            p.add(zero);
            p.add(one);
            add(p, BorderLayout.CENTER);
        }

        public void addNotify()
        {
            super.addNotify();
            // One row of boxes, the title row and the 15-pixel gap of the BorderLayout.
            setSize(290, one.getPreferredSize().height + title.getPreferredSize().height + 15);
        }

        public boolean getValue()
        { return one.getState(); }

        public Dimension getPreferredSize()
        { return getSize(); }

        public Dimension getMinimumSize()
        { return getSize(); }

        public Dimension getMaximumSize()
        { return getSize(); }
    }

    // drawing: the same box in every orientation, only the pin stub moves
    private void paintBody(Graphics g)
    {
        // With a gap of 10 the box spans 10 to 30 in a 40-pixel cell; the fill starts one pixel
        // inside the outline, and the one-gap margin holds the stub to the pin.
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        g.setColor(WrapperPainted.BACKGROUND);
        g.fillRect(grid + 1, grid + 1, 2 * grid - 1, 2 * grid - 1);

        g.setColor(brush);
        g.drawRect(grid, grid, 2 * grid, 2 * grid);

        String text = value ? "1" : "0";
        g.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 3 * grid / 2));
        FontMetrics fm = g.getFontMetrics(g.getFont());
        // Centres the digit on (2*grid, 2*grid): x moves left by half the text width, and the
        // baseline moves down by half of ascent minus descent.
        g.drawString(text, 2 * grid - fm.stringWidth(text) / 2, 2 * grid + fm.getAscent() / 2 - fm.getDescent() / 2);
    }

    protected void paintNormal_0(Graphics g)
    {
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        paintBody(g);
        // stub to the pin at (x + 4, y + 2)
        g.drawLine(3 * grid, 2 * grid, 4 * grid, 2 * grid);
    }

    protected void paintNormal_90(Graphics g)
    {
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        paintBody(g);
        // stub to the pin at (x + 2, y)
        g.drawLine(2 * grid, 0, 2 * grid, grid);
    }

    protected void paintNormal_180(Graphics g)
    {
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        paintBody(g);
        // stub to the pin at (x, y + 2)
        g.drawLine(0, 2 * grid, grid, 2 * grid);
    }

    protected void paintNormal_270(Graphics g)
    {
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        paintBody(g);
        // stub to the pin at (x + 2, y + 4)
        g.drawLine(2 * grid, 3 * grid, 2 * grid, 4 * grid);
    }

    protected void paintFlipped_0(Graphics g)
    { paintNormal_0(g); }

    /**
     * Flipping mirrors top and bottom: at 90 and 270 the top and bottom pins swap, while at 0 and
     * 180 the pin lies on the horizontal centre line and stays put.
     */
    protected void paintFlipped_90(Graphics g)
    { paintNormal_270(g); }

    protected void paintFlipped_180(Graphics g)
    { paintNormal_180(g); }

    protected void paintFlipped_270(Graphics g)
    { paintNormal_90(g); }

    /**
     * Each canDrop method checks the same grid point that the matching droped method uses for the
     * pin and the paint method reaches with its stub; the three must agree for every orientation.
     */
    protected boolean canDropNormal_0()
    { return Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y + 2, 1); }

    protected boolean canDropNormal_90()
    { return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, 1); }

    protected boolean canDropNormal_180()
    { return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 1); }

    protected boolean canDropNormal_270()
    { return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 4, 1); }

    protected boolean canDropFlipped_0()
    { return canDropNormal_0(); }

    protected boolean canDropFlipped_90()
    { return canDropNormal_270(); }

    protected boolean canDropFlipped_180()
    { return canDropNormal_180(); }

    protected boolean canDropFlipped_270()
    { return canDropNormal_90(); }

    protected void dropedNormal_0()
    {
        // The new junction is kept in output for the engine peer and for selected.
        output = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2, 1);
        changeColor(Color.black);
    }

    protected void dropedNormal_90()
    {
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, 1);
        changeColor(Color.black);
    }

    protected void dropedNormal_180()
    {
        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 1);
        changeColor(Color.black);
    }

    protected void dropedNormal_270()
    {
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4, 1);
        changeColor(Color.black);
    }

    protected void dropedFlipped_0()
    { dropedNormal_0(); }

    protected void dropedFlipped_90()
    { dropedNormal_270(); }

    protected void dropedFlipped_180()
    { dropedNormal_180(); }

    protected void dropedFlipped_270()
    { dropedNormal_90(); }

    protected void adjustToChanges()
    { }

    /**
     * The exporter makes the constant an input port of main driven by a switch, and wires it
     * through "not" when the switch colour is not ONE_COLOR; this appends the initial value of
     * that port's testbench signal, so the wire gets the constant's value.
     */
    public void writeVHDLEntity(String adress)
    {
        try {
            // Opened in append mode, so the value follows what the exporter has already written
            // into testbench.vhd; any failure is printed rather than thrown.
            FileWriter f = new FileWriter(adress + "/" + "testbench.vhd", true);
            // With the switch colour equal to ONE_COLOR the value is written as it is; otherwise
            // it is inverted to make up for the "not" in the wiring, so true gives '0', which the
            // "not" turns back into 1.
            if (value ^ (VHDLExportChoices.SW_COLOR != SimulationProperties.ONE_COLOR))
                f.write(" := '1';" + "\n");
            else
                f.write(" := '0';" + "\n");
            f.close();
        } catch (Exception p) {
            p.printStackTrace();
        }
    }

    public String getVHDLName()
    {
        return "CONSTANT";
    }
}
