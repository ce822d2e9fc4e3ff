/*
 * Models a tristate buffer whose bus width can be set, for a grid-based circuit editor and its
 * simulation engine. The drop methods create three junctions: an input bus, an output bus and a
 * single drive pin. createEnginePeer wires those junctions into an engine peer, and evaluateOutput
 * then copies the input bus to the output while drive is high and floats the outputs otherwise.
 * Eight paint and eight drop methods place the same shape for each rotation and flip. A property
 * dialog edits bus size and delay, with the previous bus size kept so it can be restored.
 * writeVHDLEntity appends a matching entity to a shared VHDL file.
 */
package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import sim.util.SimSeparator;

public class TristateBuffer extends RotatableFlippableWrapperPainted implements EngineModule{

    //Elements--------------------------------------------------------------------------------------
    private static Image ICON = GuiFileLink.getImage("sim/lib/others/TristateIcon.gif");

    @Override
    public Image getIcon(){
        return ICON;
    }
    /**
     * Returns a new wrapper built by getCopy, so the palette instance works as a prototype and is
     * never placed itself.
     */
    @Override
    public Wrapper createWrapper(){
        return getCopy();
    }

    /**
     * Same copy as the no-argument form, then moved to the requested grid cell.
     */
    @Override
    public Wrapper createWrapper(Point gridPosition){
        TristateBuffer result = getCopy();
        result.setGridLocation(gridPosition);
        return result;
    }

    @Override
    public String getBubbleHelp(){
        return "Tristate Buffer";
    }
    
    /**
     * Number of data lines on the input and output buses. It sets the engine peer's pin counts,
     * the pin width of both bus junctions, the drawing style and the VHDL entity name.
     */
    private int busSize;
    
    /**
     * A new buffer starts 8 bits wide with zero delay.
     */
    public TristateBuffer (){
        setBusSize(8);
    }
    
    @Override
    public TristateBuffer getCopy(){
        TristateBuffer result = new TristateBuffer();
        result.setBusSize(busSize);
        result.changeDelay(delay);
        result.setGridLocation(getGridLocation());
        result.setGridSize(getGridSize());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        return result;
    }

    public void setBusSize(int size){
        busSize = size;
    }
    
    //BOUNDS--------------------------------------------------------------------------------------
    
    //Initialization
    @Override
    public void initializeGridSize(){
        // 4 cells wide by 3 high, which fits the unrotated shape; adjustToChanges swaps these for
        // 90 and 270 degrees.
        setGridSize(4, 3);
    }
    

    //Selected state
    private Junction input = null;
    /**
     * Set only by the droped methods: input and output are busSize wide, and drive is a single
     * pin.
     */
    private Junction output = null;
    private Junction drive = null;
    
    
    /**
     * Detaches all three pins from the grid while the component is being moved and paints it
     * green. It dereferences the junctions, so a droped method must have run first.
     */
    @Override
    public void selected(){
        input.removePin();
        output.removePin();
        drive.removePin();
        changeColor(Color.green);
    }

    @Override
    public void checkAfterSelected(){
        Wrapper.checkPin(input);
        Wrapper.checkPin(output);
        Wrapper.checkPin(drive);
    }
    
    //Engine related----------------------------------------------------------------------------------------
    protected double delay = 0.0D;

    @Override
    public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer){
        double time = delay+currentTime;
        if (currentInputs[busSize].isUndefined()){
            for (int index = 0;index < busSize;index++)
                peer.floatOutputPin(index, time);
            return;
        }
        if (currentInputs[busSize].getValue()){
            for (int index = 0;index < busSize;index++)
                if (currentInputs[index].isUndefined())
                    peer.setOutputPinUndefined(index, time);
                else
                    peer.setOutputPinValue(index, currentInputs[index].getValue(), time);
        }
        else
            for (int index = 0;index < busSize;index++)
                peer.floatOutputPin(index, time);
    }
    
    @Override
    public void createEnginePeer(EnginePeerList epl){
        // The peer has busSize+1 inputs and busSize outputs. With busSize 8, inputs 0 to 7 are the
        // input bus nodes and input 8 is the drive node. That index layout is what evaluateOutput
        // relies on, so the two methods must change together.
        EnginePeer ep = new EnginePeer(busSize+1, busSize, this);
        for (int loop = 0; loop < busSize; loop++){
            ep.setInputPin(loop, input.getNodes().getItemAt(loop));
            ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
        }
        ep.setInputPin(busSize, drive.getNodes().getItemAt(0));
        epl.insertItem(ep);
    }
    
    @Override
    public void reset(){}
    
    @Override
    public Wrapper getParentWrapper(){
        return this;
    }
    
    public double getDelay(){
        return delay;
    }
    
    public void changeDelay(double newValue){
        delay = newValue;
    }
    
    @Override
    public String getSpecificParameters(){
        // Saves delay then bus size, each followed by the separator; for example, delay 2.5 and
        // bus 8 give "2.5", separator, "8", separator. loadWrapper reads the fields back in this
        // order.
        return  Double.toString(delay)+Wrapper.SEPARATOR+busSize+Wrapper.SEPARATOR;
    }
    
    @Override
    public int getNumberOfSpecificParameters(){
        return 2;
    }
    
    @Override
    public void loadWrapper(String[] specificParameters) throws SimException{
        // Accepts exactly two fields, delay first and bus size second. A wrong count or a value
        // that does not parse is reported as a SimException.
        if (specificParameters.length == getNumberOfSpecificParameters())
            try{
                delay = Double.valueOf(specificParameters[0]);
                busSize = Integer.valueOf(specificParameters[1]);
            }
            catch (NumberFormatException nfe){
                throw new SimException("incorrect parameter type");
            }
        else
            throw new SimException("incorrect number of parameters");
    }
    
    //APPEARANCE------------------------------------------------------------------------------
    
    @Override
    protected void paintNormal_0(Graphics g){
        // All geometry is scaled from the current grid gap. With gridGap 16, increment is 4: the
        // triangle has its base at x=20 from y=20 to y=44 and its tip at (44,32). The drive stub
        // runs from (32,0) to (32,24), and the bus lines run along y=32.
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        g.drawLine(gridGap+increment, gridGap+increment, gridGap+increment, 11*increment);
        g.drawLine(gridGap+increment, gridGap+increment, 11*increment, 2*gridGap);
        g.drawLine(gridGap+increment, 11*increment, 11*increment+1, 2*gridGap);
        g.drawLine(2*gridGap, 0, 2*gridGap, 6*increment);
        // A one-bit bus is drawn as thin lines. Wider buses are drawn as filled bars 3 pixels
        // thick, centred on the same line, so bus width shows on screen.
        if (busSize == 1){
            g.drawLine(0, 2*gridGap, gridGap+increment, 2*gridGap);
            g.drawLine(11*increment, 2*gridGap, 4*gridGap, 2*gridGap);
        }
        else{
            g.fillRect(0, 2*gridGap-1, gridGap+increment, 3);
            g.fillRect(11*increment, 2*gridGap-1, gridGap+increment, 3);
        }
    }


    @Override
    protected void paintNormal_90(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // The same triangle turned to point up: base along y=11*increment, tip at
        // y=gridGap+increment, drive entering from the left edge.
        g.drawLine(gridGap+increment, 11*increment, 11*increment, 11*increment);
        g.drawLine(gridGap+increment, 11*increment, 2*gridGap, gridGap+increment);
        g.drawLine(11*increment, 11*increment, 2*gridGap, gridGap+increment);
        g.drawLine(0, 2*gridGap, 6*increment, 2*gridGap);
        if (busSize == 1){
            g.drawLine(2*gridGap, 0, 2*gridGap, gridGap+increment);
            g.drawLine(2*gridGap, 11*increment, 2*gridGap, 4*gridGap);
        }
        else{
            g.fillRect(2*gridGap-1, 0, 3, gridGap+increment+2);
            g.fillRect(2*gridGap-1, 11*increment, 3, gridGap+increment);
        }
    }

    @Override
    protected void paintNormal_180(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Turned to point left, with the bus lines moved up to y=gridGap to match the drop points
        // at gridLocation.y+1 and the drive stub coming from below.
        g.drawLine(11*increment, increment, 11*increment, 7*increment);
        g.drawLine(gridGap+increment, gridGap, 11*increment, increment);
        g.drawLine(gridGap+increment-1, gridGap, 11*increment, 7*increment);
        g.drawLine(2*gridGap,6*increment, 2*gridGap, 3*gridGap);
        if (busSize == 1){
            g.drawLine(0, gridGap, gridGap+increment, gridGap);
            g.drawLine(11*increment, gridGap, 4*gridGap, gridGap);
        }
        else{
            g.fillRect(0, gridGap-1, gridGap+increment+1, 3);
            g.fillRect(11*increment, gridGap-1, gridGap+increment, 3);
        }
    }

    @Override
    protected void paintNormal_270(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Turned to point down, with the bus lines at x=gridGap to match the drop points at
        // gridLocation.x+1 and the drive entering from the right.
        g.drawLine(increment, gridGap+increment, 7*increment, gridGap+increment);
        g.drawLine(gridGap,11*increment, increment, gridGap+increment);
        g.drawLine(gridGap, 11*increment, 7*increment, gridGap+increment);
        g.drawLine(6*increment, 2*gridGap, 3*gridGap, 2*gridGap);
        if (busSize == 1){
            g.drawLine(gridGap, 0, gridGap, gridGap+increment);
            g.drawLine(gridGap, 11*increment, gridGap, 4*gridGap);
        }
        else{
            g.fillRect(gridGap-1, 0, 3, gridGap+increment);
            g.fillRect(gridGap-1, 11*increment, 3, gridGap+increment);
        }
    }
    
    @Override
    protected void paintFlipped_0(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Mirror of the 0-degree shape: still points right, but the bus lines sit at y=gridGap and
        // the drive comes from below, matching dropedFlipped_0.
        g.drawLine(gridGap+increment, increment, gridGap+increment, 7*increment);
        g.drawLine(11*increment, gridGap, gridGap+increment, increment);
        g.drawLine(11*increment+1, gridGap, gridGap+increment, 7*increment);
        g.drawLine(2*gridGap,6*increment, 2*gridGap, 3*gridGap);
        if (busSize == 1){
            g.drawLine(0, gridGap, gridGap+increment, gridGap);
            g.drawLine(11*increment, gridGap, 4*gridGap, gridGap);
        }
        else{
            g.fillRect(0, gridGap-1, gridGap+increment, 3);
            g.fillRect(11*increment, gridGap-1, gridGap+increment, 3);
        }
    }

    @Override
    protected void paintFlipped_90(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Mirror of the 90-degree shape: points down, with the drive still on the left.
        g.drawLine(gridGap+increment, gridGap+increment, 11*increment, gridGap+increment);
        g.drawLine(gridGap+increment, gridGap+increment, 2*gridGap, 11*increment);
        g.drawLine(11*increment, gridGap+increment, 2*gridGap, 11*increment);
        g.drawLine(0, 2*gridGap, 6*increment, 2*gridGap);
        if (busSize == 1){
            g.drawLine(2*gridGap, 0, 2*gridGap, gridGap+increment);
            g.drawLine(2*gridGap, 11*increment, 2*gridGap, 4*gridGap);
        }
        else{
            g.fillRect(2*gridGap-1, 0, 3, gridGap+increment);
            g.fillRect(2*gridGap-1, 11*increment, 3, gridGap+increment);
        }
    }

    @Override
    protected void paintFlipped_180(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Mirror of the 180-degree shape: points left, with the bus lines at y=2*gridGap and the
        // drive from the top.
        g.drawLine(11*increment, gridGap+increment, 11*increment, 11*increment);
        g.drawLine(11*increment, gridGap+increment, gridGap+increment, 2*gridGap);
        g.drawLine(11*increment, 11*increment, gridGap+increment-1, 2*gridGap);
        g.drawLine(2*gridGap, 0, 2*gridGap, 6*increment);
        if (busSize == 1){
            g.drawLine(0, 2*gridGap, gridGap+increment, 2*gridGap);
            g.drawLine(11*increment, 2*gridGap, 4*gridGap, 2*gridGap);
        }
        else{
            g.fillRect(0, 2*gridGap-1, gridGap+increment+1, 3);
            g.fillRect(11*increment, 2*gridGap-1, gridGap+increment, 3);
        }
    }

    @Override
    protected void paintFlipped_270(Graphics g){
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int increment = gridGap / 4;
        g.setColor(brush);
        // Mirror of the 270-degree shape: points up, with the bus lines at x=gridGap and the drive
        // from the right.
        g.drawLine(increment, 11*increment, 7*increment, 11*increment);
        g.drawLine(gridGap,gridGap+increment, increment, 11*increment);
        g.drawLine(gridGap, gridGap+increment, 7*increment, 11*increment);
        g.drawLine(6*increment, 2*gridGap, 3*gridGap, 2*gridGap);
        if (busSize == 1){
            g.drawLine(gridGap, 0, gridGap, gridGap+increment);
            g.drawLine(gridGap, 11*increment, gridGap, 4*gridGap);
        }
        else{
            g.fillRect(gridGap-1, 0, 3, gridGap+increment+2);
            g.fillRect(gridGap-1, 11*increment, 3, gridGap+increment);
        }
    }
    
    //Preparing the drop
    @Override
    protected boolean canDropNormal_0(){
        // Placement is allowed only if all three junction points are free. The input and output
        // ends need busSize pins and the drive end needs one. Each point matches the one
        // dropedNormal_0 claims.
        boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+4, gridLocation.y+2, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, 1);
        return result;
    }
    
    @Override
    protected boolean canDropNormal_90(){
        boolean result = Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y+4, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+2, 1);
        return result;
    }
    
    @Override
    protected boolean canDropNormal_180(){
        // Bus ends are at y+1 and the drive at y+3, because the shape sits lower in its 4 by 3 box
        // than at 0 degrees.
        boolean result = Wrapper.canDropJuncion(gridLocation.x+4, gridLocation.y+1, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+1, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+2, gridLocation.y+3, 1);
        return result;
    }
    
    @Override
    protected boolean canDropNormal_270(){
        boolean result = Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y+4, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x+3, gridLocation.y+2, 1);
        return result;
    }
    
    /**
     * Flipped 0 degrees uses the same three grid points as normal 180 degrees; only the input and
     * output roles are swapped in dropedFlipped_0. Each flipped check below reuses a normal check
     * in the same way.
     */
    @Override
    protected boolean canDropFlipped_0(){
        return canDropNormal_180();
    }
    
    @Override
    protected boolean canDropFlipped_90(){
        return canDropNormal_90();
    }
    
    @Override
    protected boolean canDropFlipped_180(){
        return canDropNormal_0();
    }
    
    @Override
    protected boolean canDropFlipped_270(){
        return canDropNormal_270();
    }
    
    //After sucessfully dropping the component
    @Override
    protected void dropedNormal_0(){
        // Claims the input on the left, the output on the right and the drive at the top, at the
        // points canDropNormal_0 checked. It then paints the part black. Setting oldBusSize to 0
        // marks that no bus-size change is waiting to be undone.
        input = Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, busSize);
        output = Wrapper.setPinAt(gridLocation.x+4, gridLocation.y+2, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedNormal_90(){
        // Input is at the bottom and output at the top, which matches the upward-pointing shape
        // drawn by paintNormal_90.
        input = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+4, busSize);
        output = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, busSize);
        drive = Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedNormal_180(){
        // Input on the right and output on the left, for the left-pointing shape, with the drive
        // below at y+3.
        input = Wrapper.setPinAt(gridLocation.x+4, gridLocation.y+1, busSize);
        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y+1, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+3, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedNormal_270(){
        // The bus pins are claimed at x+1, the points that canDropNormal_270 checks.
        input = Wrapper.setPinAt(gridLocation.x+1, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x+1, gridLocation.y+4, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+3, gridLocation.y+2, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedFlipped_0(){
        // Same points as normal 180, but the input is on the left because the flipped shape points
        // right.
        input = Wrapper.setPinAt(gridLocation.x, gridLocation.y+1, busSize);
        output = Wrapper.setPinAt(gridLocation.x+4, gridLocation.y+1, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+3, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedFlipped_90(){
        // Input at the top and output at the bottom, for the downward-pointing flipped 90 shape.
        input = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y+4, busSize);
        drive = Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedFlipped_180(){
        // Same points as normal 0, but the input is on the right because the flipped shape points
        // left.
        input = Wrapper.setPinAt(gridLocation.x+4, gridLocation.y+2, busSize);
        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y+2, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+2, gridLocation.y, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void dropedFlipped_270(){
        // Input at the bottom and output at the top, for the upward-pointing flipped 270 shape,
        // with the drive on the right.
        input = Wrapper.setPinAt(gridLocation.x+1, gridLocation.y+4, busSize);
        output = Wrapper.setPinAt(gridLocation.x+1, gridLocation.y, busSize);
        drive = Wrapper.setPinAt(gridLocation.x+3, gridLocation.y+2, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }
    
    @Override
    protected void adjustToChanges(){
        // Rotations of 0 and 180 degrees keep the 4 by 3 box, and 90 and 270 degrees use 3 by 4,
        // so the bounds follow the shape.
        if (angle%180 == 0)
            setGridSize(4, 3);
        else
            setGridSize(3, 4);
    }

    //PROPERTY BEHAVIOR---------------------------------------------------------------------
    private int oldBusSize = 0;
    
    @Override
    public boolean hasProperties(){
        return true;
    }
    
    @Override
    public Component getPropertyWindow(){
        // A new dialog is built each time, filled with the current bus size and delay.
        return new TristateProperties(busSize, delay);
    }
    
    @Override
    public void respondToChanges(Component property){
        // Delay is taken directly. Bus size is saved in oldBusSize only on the first change, so
        // later edits do not overwrite the value to restore. The component is erased before the
        // resize and repainted after it, because the drawing depends on busSize.
        delay = ((TristateProperties) property).getDelay();
        if (oldBusSize == 0)
            oldBusSize = busSize;
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        setBusSize(((TristateProperties) property).getBusSize());
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }
    
    @Override
    public void restoreOriginalProperties(){
        // Goes back to the size saved by respondToChanges and clears the mark. With nothing saved,
        // bus size is left as it is.
        if (oldBusSize != 0){
            setBusSize(oldBusSize);
            oldBusSize = 0;
        }
    }
    
    /**
     * Property editor for bus size and delay. Each field keeps the last valid value and puts it
     * back in the field when the entry is rejected.
     */
    private class TristateProperties extends Container implements ActionListener, FocusListener{
        
        private TextField editBus = new TextField(10);
        private TextField editDelay = new TextField(10);
        private double oldDelay;
        private int oldBus;
        private Label pins = new Label("Pins"), simulation = new Label("Simulation");
        
        public TristateProperties(int bus, double delay){
            super();
            setLayout(new BorderLayout(0, 15));
            // oldBus and oldDelay start at the component's values and then track the last accepted
            // entry.
            oldBus = bus;
            editBus.addActionListener(this);
            editBus.addFocusListener(this);
            editBus.setText(Integer.toString(bus));
            oldDelay = delay;
            editDelay.addActionListener(this);
            editDelay.addFocusListener(this);
            editDelay.setText(Double.toString(delay));
            Panel big = new Panel(new BorderLayout(0,15));
            Panel p = new Panel(new BorderLayout());
            p.add(pins, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            p.add(new Label("Bus Size"));
            p.add(editBus);
            big.add(p, BorderLayout.CENTER);
            add(big, BorderLayout.NORTH);
            big = new Panel(new BorderLayout(0,15));
            p = new Panel(new BorderLayout());
            p.add(simulation, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            p.add(new Label("Propagation Delay"));
            p.add(editDelay);
            big.add(p, BorderLayout.CENTER);
            add(big, BorderLayout.CENTER);
        }
        
        @Override
        public void addNotify(){
            super.addNotify();
            // Fixed at 290 pixels wide. The height is two text-field heights plus two label
            // heights plus 45 pixels for the layout gaps; the size overrides below keep it fixed.
            setSize(290, editBus.getPreferredSize().height*2+pins.getPreferredSize().height*2+45);
        }
        
        @Override
        public void actionPerformed(ActionEvent e){
            // Pressing Enter in either field checks and accepts its value.
            TextField source = (TextField)e.getSource();
            if (source == editDelay)
                getDelay();
            else
                if (source == editBus)
                    getBusSize();
        }

        @Override
        public void focusGained(FocusEvent e){}

        @Override
        public void focusLost(FocusEvent e){
            // Leaving a field also checks it, so a value takes effect without pressing Enter.
            TextField source = (TextField)e.getSource();
            if (source == editDelay)
                getDelay();
            else
                if (source == editBus)
                    getBusSize();
            source.setText(source.getText());
        }
        
        public int getBusSize(){
            try{
                // A whole number of 1 or more is accepted. Zero, negatives and text that does not
                // parse put the last accepted size back into the field. Either way, the last
                // accepted size is returned.
                int newBus = Integer.valueOf(editBus.getText());
                if (newBus >= 1)
                    oldBus = newBus;
                else
                    editBus.setText(Integer.toString(oldBus));
            }
            catch (NumberFormatException nfe){
                editBus.setText(Integer.toString(oldBus));
            }
            return oldBus;
        }
        
        public double getDelay(){
            try{
                // Any number of 0 or more is accepted. A negative or text that does not parse puts
                // the last accepted delay back into the field.
                double newDelay = Double.valueOf(editDelay.getText());
                if (newDelay >= 0.0)
                    oldDelay = newDelay;
                else
                    editDelay.setText(Double.toString(oldDelay));
            }
            catch (NumberFormatException nfe){
                editDelay.setText(Double.toString(oldDelay));
            }
            return oldDelay;
        }

        @Override
        public Dimension getPreferredSize(){
            // Preferred, minimum and maximum all return the size set in addNotify, so layout
            // managers cannot resize the dialog.
            return getSize();
        }

        @Override
        public Dimension getMinimumSize(){
            return getSize();
        }

        @Override
        public Dimension getMaximumSize(){
            return getSize();
        }

    }
    
    //Others
    @Override
    public void writeVHDLEntity(String path) {
        String fileName = "gates.vhd";
        // Entities from every component are appended to one shared gates.vhd in the given
        // directory. The path is joined with a slash.
        File file = new File(path + "/" + fileName);
        // Stays false unless the scan finds a line that declares this entity. If the file does not
        // exist yet, the scan fails, nothing is found, and FileWriter creates the file.
        boolean written = false;

        // skip writing if this entity is already present in the file
        try {
            // Reads the whole file looking for "entity TRISTATE_n is". Because the name includes
            // the bus size, buffers of each width get their own entity, and a second buffer of the
            // same width adds nothing.
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // A line declaring this entity counts as already written.
                if (line.contains("entity " + getVHDLName() + " is")) written = true;
            }
            scanner.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (!written) {
            Writer writer = null;
            try {
                // Opens the file in append mode so entities from other components stay in place.
                writer = new FileWriter(path + "/" + fileName, true);

                writer.write("\nlibrary IEEE;\n");
                writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
                writer.write("\nentity " + getVHDLName() + " is\n");
                writer.write("port(\n");

                // Port list for busSize 2: "x0,x1,sel: in std_logic;" and then "f0,f1 : out
                // std_logic);".
                for (int i = 0; i < busSize; i++) {
                    if (i != 0)
                        writer.write(",");
                    writer.write("x" + i);
                }
                writer.write(",sel: in std_logic;\n");
                for (int i = 0; i < busSize; i++) {
                    if (i != 0)
                        writer.write(",");
                    writer.write("f" + i);
                }
                writer.write(" : out std_logic);\n");
                writer.write("end " + getVHDLName() + ";\n\n");
                writer.write("architecture behav of " + getVHDLName() + " is\n");
                writer.write("begin\n");
                // One assignment per bit. Each output follows its input while sel is '1' and is
                // high impedance ('Z') otherwise, the same rule as evaluateOutput.
                for (int j = 0; j < busSize; j++)
                    writer.write("f" + j + " <= x" + j + " when sel='1' else 'Z';\n");
                writer.write("end behav;\n");
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public String getVHDLName() {
        // Includes the bus size, so an 8-bit buffer is TRISTATE_8. This name is both written to
        // the file and searched for in it.
        return "TRISTATE_" + busSize;
    }

}
