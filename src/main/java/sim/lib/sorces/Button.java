/*
 * A circuit-simulator source component that shows a clickable LightButton on the grid and drives
 * one output pin from the button's pressed state. setupWrapper builds the button and its click
 * listener, and a droped* method then creates the output Junction on the side picked by rotation
 * and flip. After that, createEnginePeer builds a peer bound to that junction's first node and
 * seeds its value. Each click pushes a new Signal through the peer, stamped with the current real
 * time, and repaints. The static invert flag flips the level in the emitted signal, the painted
 * level bar, the saved parameters and the VHDL initial value, and being static it is shared by
 * every Button.
 */
package sim.lib.sorces;

import gjt.BulletinLayout;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileWriter;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.RunShortcut;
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
import sim.util.LightButton;
import sim.util.SimSeparator;
import sim.util.StickyLightButtonListenerForButton;

public class Button extends RotatableFlippableWrapperPainted implements EngineModule
{
    // standard module methods (these should be implemented in every module, even abstract ones)
    public Image getIcon()
    { return GuiFileLink.getImage("sim/lib/sorces/ButtonIcon.gif"); }

    public Wrapper createWrapper()
    {
        // setupWrapper is called before returning so the LightButton field is never null on a
        // wrapper handed out here.
        Button result = new Button();
        result.setupWrapper();
        return result;
    }

    public Wrapper createWrapper(Point gridPosition)
    {
        Button result = new Button();
        result.setupWrapper();
        // The grid location is set after setup; the pin itself is created only later, by a droped*
        // method.
        result.setGridLocation(gridPosition);
        return result;
    }
    
    public String getBubbleHelp()
    { return "Button"; }

    // standard Wrapper methods (that must be implemented to create a new wrapper)
    private LightButton button = null;
    /**
     * Copies placement, size, angle and flip, but the copy gets a fresh LightButton, so the raised
     * or inset state of this button is not carried over; the invert assignment writes the same
     * static field it reads.
     */
    protected Wrapper getCopy()
    {
        Button result = new Button();
        result.setupWrapper();
        result.invert = this.invert;
        result.setGridLocation(getGridLocation());
        result.setGridSize(getGridSize());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        return result;
    }

    public void setupWrapper()
    {
        // create the button
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        // The button is one grid gap square and sits at (1.5 gap, gap + 3); with a gap of 10 that
        // is a 10x10 button at (15, 13). scale repeats the same formula, so the two must stay in
        // step.
        button = new LightButton(gap, gap);
        button.setLocation(3*gap/2, gap+3);
        button.setBackground( WrapperPainted.BACKGROUND );
        button.setEnabled(true);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // peer is null before createEnginePeer and after reset, so outside a simulation a
                // click only repaints.
                if (peer != null)
                {
                    // Without invert the output is true while the button is inset (pressed); with
                    // invert it is true while raised, the same rule createEnginePeer uses for the
                    // initial value.
                    if (!invert)
                        peer.normalTransaction(0, new Signal(button.isInset(),RunShortcut.LINK.getRealTime(), false, peer, 0));
                    else
                        peer.normalTransaction(0, new Signal(button.isRaised(),RunShortcut.LINK.getRealTime(), false, peer, 0));
                }
                
                // Repaints so the level bar in the paint methods picks up the new state.
                CentralPanel.ACTIVE_GRID.paintComponent(Button.this);
            }
        });
        // add the dummy mouse listener
        StickyLightButtonListenerForButton listener = new StickyLightButtonListenerForButton();
        // The same listener object receives both the plain and the motion mouse events of the
        // button.
        button.addMouseListener(listener);
        button.addMouseMotionListener(listener);
        
        // BulletinLayout keeps the explicit location set above instead of rearranging the child.
        setLayout(new BulletinLayout());
        add(button);
    }

    /**
     * A 4x4 cell footprint; the pin offsets of +4 and +2 in the canDrop and droped methods fall on
     * the edges of this square.
     */
    public void initializeGridSize()
    { setGridSize(4, 4); }
    
    public void scale()
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        button.setSize(gap, gap);
        button.setLocation(3*gap/2, gap+3);
    }
    
    // standard WrapperPainted methods (that must be implemented to create a new wrapper)
    private Junction output = null;
    public static boolean invert = false;
    
    /**
     * Detaches the output pin from the grid while the component is being moved and marks it green;
     * the droped methods set it back to black.
     */
    public void selected()
    {
        output.removePin();
        changeColor(Color.green);
    }

    /**
     * Runs after a selection ends to let Wrapper recheck the output junction.
     */
    public void checkAfterSelected()
    { Wrapper.checkPin(output); }
    
    // standard Module methods
    private EnginePeer peer = null;
    /**
     * Empty because the output changes only on button clicks, never from inputs.
     */
    public void evaluateOutput(double currentTime, Data currentInputs[], EnginePeer peer) {}
    
    public void createEnginePeer(EnginePeerList epl)
    {
        // output must already have been set by a droped* method, since pin 0 is bound to the first
        // node of that junction.
        peer = new EnginePeer(0, 1, this);
        peer.setOutputPin(0, output.getNodes().getItemAt(0));
        // set the initial state of the peer
        if (!invert)
            peer.normalTransaction(0, new Signal(button.isInset(),0, false, peer, 0));
        else
            peer.normalTransaction(0, new Signal(button.isRaised(),0, false, peer, 0));
        // initialize the screen
        CentralPanel.ACTIVE_GRID.paintComponent(this);
        // The peer is added to the list only after its initial value is seeded, at time 0 rather
        // than real time.
        epl.insertItem(peer);
    }
    
    /**
     * Dropping the peer stops clicks from sending signals and hides the level bar.
     */
    public void reset()
    { peer = null; }

    // standard wirelink methods (this should be implemented if you want other objects to link with this one)
    public Wrapper getParentWrapper()
    { return this; }

    // standard GuiFileWriterLink methods (that must be implemented to enable saving / loading functions)
    public String getSpecificParameters()
    { return new Boolean(button.isRaised()).toString() + SEPARATOR + invert + SEPARATOR; }

    /**
     * Reads exactly two fields, as written by getSpecificParameters (raised state, then invert).
     * Both are read here; any other count throws.
     */
    public void loadWrapper(String[] specificParameters) throws SimException
    {
        // setupWrapper runs first because a loaded wrapper has no button yet and the branches
        // below call into it.
        setupWrapper();
        if (specificParameters.length == getNumberOfSpecificParameters())
        {
            // Boolean.valueOf yields true only for the text true in any letter case; any other
            // text leaves the button inset.
            if (Boolean.valueOf(specificParameters[0]))
            { button.setRaised(); }
            else
            { button.setInset(); }
            // Loading sets the static flag, so the last Button loaded decides invert for all of
            // them.
            invert = Boolean.valueOf(specificParameters[1]);
            return;
        }
        throw new SimException("incorrect number of parameters");
    }
    
    public int getNumberOfSpecificParameters()
    { return 2; }
    
    // standard modulePanel listener methods (this should be implemented if you don't want to use the generic version)
    public boolean hasProperties()
    { return true; }

    /**
     * The property window opens with its checkbox set from the current flag.
     */
    public java.awt.Component getPropertyWindow()
    { return new Buttonproperties(invert); }
   
   public void respondToChanges(java.awt.Component property)
   {
       // The old image is erased before invert changes so the repaint after it shows the new bar
       // color.
       CentralPanel.ACTIVE_GRID.eraseComponent(this, true);
       Buttonproperties x = (Buttonproperties) property;
       invert = x.getInvert();
       CentralPanel.ACTIVE_GRID.paintComponent(this);
   }
    
    /**
     * Properties panel with a Pins header above an Invert checkbox; its listener methods do
     * nothing, and the caller reads the choice through getInvert in respondToChanges.
     */
    private class Buttonproperties extends Container implements ActionListener, FocusListener
    {
       private Checkbox edit = new Checkbox("Invert");
       private Label pins = new Label("Pins");
       public Buttonproperties(boolean invert)
       {
           setLayout(new BorderLayout( 0, 15 ));
           
           edit.setState(invert);
           
           Panel p, big = new Panel(new BorderLayout( 0, 15 ));
           p = new Panel(new BorderLayout());
           p.add(pins, BorderLayout.WEST);
           p.add(new SimSeparator(), BorderLayout.CENTER);
           big.add(p, "North");
           
           p = new Panel(new GridLayout(1,2));
           p.add(edit);
           big.add(p, BorderLayout.CENTER);
           
           add(big, "North");
           add(big, "Center");
       }
       
       public void addNotify()
       {
           super.addNotify();
           // Width is fixed at 290 and height is the checkbox and label heights plus 45; the size
           // getters below return this size, so it decides how large the window lays the panel
           // out.
           setSize(290, edit.getPreferredSize().height + pins.getPreferredSize().height + 45);
       }
       
       public void actionPerformed(ActionEvent e)
       {}
       
       public void focusGained(FocusEvent e)
       {}
       
       public void focusLost(FocusEvent e)
       {}
       
       public boolean getInvert()
       { return edit.getState(); }
       
       public Dimension getPreferredSize()
       { return getSize(); }
    
       public Dimension getMinimumSize()
       { return getSize(); }
    
       public Dimension getMaximumSize()
       { return getSize(); }
    }
    
    
    // standard PortPositionAdjustable methods (these should be implemented even if the calss implements nothing
    protected void paintNormal_0(Graphics g)
    {
        //common stuff
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        // With a grid gap of 8: center 16, width and height 24, step 2, so the box fills (8, 8) at
        // 16x16 and the level bar's sunken frame sits at (10, 18), 18x6.
        int center = 2*grid;
        int width = 3*grid; //except for button
        int height = 3*grid; //except for button
        int step = grid/4;
        
        g.setColor( WrapperPainted.BACKGROUND );
        g.fillRect(grid, grid, 2*height/3, 2*grid);
        g.fill3DRect(5*step, 9* step,3*step+12,2*step+2,false);
        // draw the box
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(grid + 1, grid + 1, width - 2, grid + 1);
        g.drawLine(grid + 1, grid + 1,grid + 1, height - 2);
        
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(width - 1, grid + 2, width - 1, height - 2);
        g.drawLine(grid + 1, height - 2, width - 2, height - 2);
        
        // draw the ports
        g.setColor(brush);
        // Output stub from (3 grid, 2 grid) to (4 grid, 2 grid), ending on the cell that
        // canDropNormal_0 and dropedNormal_0 use at x + 4, y + 2.
        g.drawLine(width, center, width + grid, center);
        
        // draw the box
        g.drawRect(grid, grid, 2*height/3, center-1);
        
        // draw the button
        Rectangle buttonBounds = button.getBounds();
        // A child Graphics clipped and translated to the button bounds lets the button paint in
        // its own coordinates; it is disposed right after.
        Graphics bg = g.create(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);
        button.paint(bg);
        bg.dispose();
        
        if (peer != null)
        {
            // The bar shows the output level: zero color when raised without invert or inset with
            // invert, matching the signal sent on click. With a gap of 8 the fill covers (11, 19)
            // at 16x4, inside the frame.
            if ( (button.isRaised() && !invert) || (button.isInset() && invert))
            { g.setColor(SimulationProperties.ZERO_COLOR); }
            else
            { g.setColor(SimulationProperties.ONE_COLOR); }
            g.fillRect(5*step+1, 9* step+1,3*step+10,2*step);
        }
    }
    
    protected void paintNormal_90(Graphics g)
    {
        //common stuff
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int center = 2*grid;
        int width = 3*grid; //except for button
        int height = 3*grid; //except for button
        int step = grid/4;
        
        g.setColor( WrapperPainted.BACKGROUND );
        g.fillRect(grid, grid, 2*height/3, 2*grid);
        g.fill3DRect(5*step, 9* step,3*step+12,2*step+2,false);
        // draw the box
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(grid + 1, grid + 1, width - 2, grid + 1);
        g.drawLine(grid + 1, grid + 1,grid + 1, height - 2);
        
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(width - 1, grid + 2, width - 1, height - 2);
        g.drawLine(grid + 1, height - 2, width - 2, height - 2);
        
        // draw the ports
        g.setColor(brush);
        // Stub goes up from the top edge at x = 2 grid, matching the pin at x + 2, y in the 90
        // degree case.
        g.drawLine(height-grid, 0,height-grid, grid);
        
        // draw the box
        g.drawRect(grid, grid, 2*height/3, center-1);
        
        // draw the button
        Rectangle buttonBounds = button.getBounds();
        Graphics bg = g.create(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);
        button.paint(bg);
        bg.dispose();
        
        if (peer != null)
        {
            if ( (button.isRaised() && !invert) || (button.isInset() && invert))
            { g.setColor(SimulationProperties.ZERO_COLOR); }
            else
            { g.setColor(SimulationProperties.ONE_COLOR); }
            g.fillRect(5*step+1, 9* step+1,3*step+10,2*step);
        }
    }
    
    protected void paintNormal_180(Graphics g)
    {
        //common stuff
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int center = 2*grid;
        int width = 3*grid; //except for button
        int height = 3*grid; //except for button
        int step = grid/4;
        
        g.setColor( WrapperPainted.BACKGROUND );
        g.fillRect(grid, grid, 2*height/3, 2*grid);
        g.fill3DRect(5*step, 9* step,3*step+12,2*step+2,false);
        // draw the box
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(grid + 1, grid + 1, width - 2, grid + 1);
        g.drawLine(grid + 1, grid + 1,grid + 1, height - 2);
        
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(width - 1, grid + 2, width - 1, height - 2);
        g.drawLine(grid + 1, height - 2, width - 2, height - 2);
        
        // draw the ports
        g.setColor(brush);
        // Stub on the left edge at y = 2 grid, matching the pin at x, y + 2.
        g.drawLine(0, center,grid, center);
        
        // draw the box
        g.drawRect(grid, grid, 2*height/3, center-1);
        
        // draw the button
        Rectangle buttonBounds = button.getBounds();
        Graphics bg = g.create(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);
        button.paint(bg);
        bg.dispose();
        
        if (peer != null)
        {
            if ( (button.isRaised() && !invert) || (button.isInset() && invert))
            { g.setColor(SimulationProperties.ZERO_COLOR); }
            else
            { g.setColor(SimulationProperties.ONE_COLOR); }
            g.fillRect(5*step+1, 9* step+1,3*step+10,2*step);
        }
    }
    
    protected void paintNormal_270(Graphics g)
    {
        //common stuff
        int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int center = 2*grid;
        int width = 3*grid; //except for button
        int height = 3*grid; //except for button
        int step = grid/4;
        
        g.setColor( WrapperPainted.BACKGROUND );
        g.fillRect(grid, grid, 2*height/3, 2*grid);
        g.fill3DRect(5*step, 9* step,3*step+12,2*step+2,false);
        // draw the box
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(grid + 1, grid + 1, width - 2, grid + 1);
        g.drawLine(grid + 1, grid + 1,grid + 1, height - 2);
        
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(width - 1, grid + 2, width - 1, height - 2);
        g.drawLine(grid + 1, height - 2, width - 2, height - 2);
        
        // draw the ports
        g.setColor(brush);
        // Stub goes down from the bottom of the box at x = 2 grid, matching the pin at x + 2, y +
        // 4.
        g.drawLine(height-grid, height, height-grid,height + grid);
        
        // draw the box
        g.drawRect(grid, grid, 2*height/3, center-1);
        
        // draw the button
        Rectangle buttonBounds = button.getBounds();
        Graphics bg = g.create(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);
        button.paint(bg);
        bg.dispose();
        
        if (peer != null)
        {
            if ( (button.isRaised() && !invert) || (button.isInset() && invert))
            { g.setColor(SimulationProperties.ZERO_COLOR); }
            else
            { g.setColor(SimulationProperties.ONE_COLOR); }
            g.fillRect(5*step+1, 9* step+1,3*step+10,2*step);
        }
    }
    
    /**
     * Flipping leaves 0 and 180 unchanged and swaps 90 with 270; the canDrop and droped flipped
     * methods below use the same mapping, so drawing and pin stay on the same side.
     */
    protected void paintFlipped_0(Graphics g)
    { paintNormal_0(g); }
    
    protected void paintFlipped_90(Graphics g)
    { paintNormal_270(g); }
    
    protected void paintFlipped_180(Graphics g)
    { paintNormal_180(g); }
    
    protected void paintFlipped_270(Graphics g)
    { paintNormal_90(g); }
    
    protected boolean canDropNormal_0()
    {
        // Checks that a junction can be placed on the single output cell for this orientation.
        return Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y + 2, 1);
    }
    
    protected boolean canDropNormal_90()
    {
        return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, 1);
    }
    
    protected boolean canDropNormal_180()
    {
        return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y +2, 1);
    }
    
    protected boolean canDropNormal_270()
    {
        return Wrapper.canDropJuncion(gridLocation.x +2, gridLocation.y + 4, 1);
    }
    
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
        // Keeps the created junction as output; createEnginePeer and selected rely on it being set
        // here.
        output = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y+2, 1);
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
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y +4, 1);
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
    

 	// appends the initial value of the button signal to the testbench file
 	public void writeVHDLEntity(String adress) {
 		String s;
 		File out = new File(adress+"/"+"testbench.vhd");
 		FileWriter f = null;
 		
 		try {
 			// Opens in append mode, so the text lands after what is already in the file: this
 			// writes only the tail of the signal's declaration. The path is joined with a
 			// slash.
 			f= new FileWriter(adress+"/"+"testbench.vhd", true);
 			// == binds tighter than ^, so this reads as invert XOR (PB_COLOR == ONE_COLOR), a
 			// reference comparison of the two colors; with invert off and the two colors the same
 			// object the value written is '0'.
 			if(invert^VHDLExportChoices.PB_COLOR==SimulationProperties.ONE_COLOR) {
 				s=" := '0';"+"\n";
 				f.write(s);				
 			}
 			else {
 				s=" := '1';"+"\n";
 				f.write(s);				
 			}
 			
 			// Closed here only on the normal path; any exception is caught and printed, and
 			// nothing is written.
 			f.close();
 		}catch(Exception p) {
 			p.printStackTrace();
 		}
 		return;
 	}
 	
 	/**
 	 * Name under which this component is exported to VHDL.
 	 */
 	public String getVHDLName()
 	{
 		return "Button";
 	}
}
