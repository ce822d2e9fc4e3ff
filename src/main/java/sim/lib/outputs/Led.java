/*
 * Models an LED that shows one input signal as a colored lamp on the circuit grid. Dropping the
 * part creates a single input pin, and the pin's cell depends on the rotation and flip. The
 * simulation engine then calls evaluateOutput, which picks a fill color from the input value and
 * repaints the part. The colors for one and zero come either from the global defaults or from the
 * user. They are saved as three text parameters and edited in the inner LedProperties panel, which
 * stops one and zero from being set to the same color.
 */
package sim.lib.outputs;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.SimulationProperties;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Led extends RotatableFlippableWrapperPainted 
    implements EngineModule {

    /**
     * Loaded once per class and shared by every Led instance.
     */
    private static Image ICON=GuiFileLink.getImage(
                    "sim/lib/outputs/LedIcon.gif");
    public Image getIcon(){
        return ICON;
    }

    public Wrapper createWrapper(){ return new Led(); }
    public Wrapper createWrapper(Point gridLocation){
        Led l = new Led();
        l.setGridLocation(gridLocation);
        return l;
    }

    public String getBubbleHelp(){ return "LED"; }
    /**
     * fill starts as BACKGROUND, so a part that has not been evaluated yet draws as an unlit lamp.
     */
    public Led(){ fill = BACKGROUND; }
    /**
     * Copies the colors, the default flag and the geometry, but not input: the copy gets its own
     * junction only when it is dropped.
     */
    public Wrapper getCopy(){
        Led l = new Led();
        l.one = one;
        l.zero = zero;
        l.useDefault = useDefault;
        l.setGridLocation(getGridLocation());
        l.setGridSize(getGridSize());
        l.setAngle(getAngle());
        l.setFlipped(isFlipped());
        return l;
    }
    /**
     * Three cells wide by two high at angle 0: two columns hold the body and the third holds the
     * lead that reaches the pin.
     */
    public void initializeGridSize(){ setGridSize(3,2); }

    /**
     * Set by the droped* methods. It stays null until the part is dropped, and selected() and
     * createEnginePeer both dereference it.
     */
    private Junction input=null;
    
    /**
     * While the part is selected it is detached from its pin and drawn green. checkAfterSelected
     * runs afterwards and re-checks the pin.
     */
    public void selected(){ input.removePin(); changeColor(Color.green); }
    public void checkAfterSelected(){ Wrapper.checkPin(input); }

    //properties
    private Color one=SimulationProperties.ONE_COLOR;
    private Color zero=SimulationProperties.ZERO_COLOR;
    private Color fill;
    private boolean useDefault=true;

    //engine part
    public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer){
        // An undefined input means an unlit lamp, true gives the one color and false the zero
        // color. The part is repainted at once so the grid shows the change during simulation.
        if(currentInputs[0].isUndefined()) fill=BACKGROUND;
        else if(currentInputs[0].getValue()) fill=one;
        else fill=zero;
        CentralPanel.ACTIVE_GRID.paintComponent(this);

    }
    public void createEnginePeer(EnginePeerList epl){
        // One engine input: pin 0 is bound to the first node of the input junction.
        EnginePeer ep=new EnginePeer(1,this);
        ep.setInputPin(0,input.getNodes().getItemAt(0));
        epl.insertItem(ep);
        // Re-reading the global colors here means a change to the defaults takes effect the next
        // time the engine is built.
        if(useDefault){
            one=SimulationProperties.ONE_COLOR;
            zero=SimulationProperties.ZERO_COLOR;
        }
    }
    /**
     * Puts the lamp back to unlit and repaints it.
     */
    public void reset(){
        fill=BACKGROUND;
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    //general part
    public Wrapper getParentWrapper(){ return this; }
    /**
     * Three fields in the order one-color name, zero-color name, default flag, each followed by
     * SEPARATOR. loadWrapper reads them back as indices 0, 1 and 2.
     */
    public String getSpecificParameters(){
        return SimulationProperties.getColorName(one)+SEPARATOR+
            SimulationProperties.getColorName(zero)+SEPARATOR+
            useDefault+SEPARATOR;
    }
    public void loadWrapper(String[] specificParameters) throws SimException{
        // Exactly three parameters are needed; any other count throws.
        if(specificParameters.length==getNumberOfSpecificParameters()){
            // new Boolean(String) is true only for "true", ignoring case. When the flag is true,
            // the two stored color names are ignored.
            useDefault=(new Boolean(specificParameters[2])).booleanValue();
            if(useDefault){
                one=SimulationProperties.ONE_COLOR;
                zero=SimulationProperties.ZERO_COLOR;
            }else{
                one=SimulationProperties.getColor(specificParameters[0]);
                zero=SimulationProperties.getColor(specificParameters[1]);
            }
        }else{
            throw new SimException("incorrect number of parameters");
        }
    }
    public int getNumberOfSpecificParameters(){ return 3; }
    /**
     * Worked example with gap=10: gap2_2=5, so the outline is drawn at (0,5) spanning x 0..19 and
     * y 5..14. The lead runs from (20,10) to (30,10), ending at the pin cell x+3,y+1. b becomes
     * 20-5=15, so the light bevel sits on the top and left edges and the dark bevel on the right
     * edge and on the bottom at y=13. The fill covers x 2..17, y 7..12.
     */
    protected void paintNormal_0(Graphics g){
        int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int gap2=2*gap;
        int gap3=3*gap;
        int gap2_2=gap/2;
        int b=2*gap;
        g.setColor(brush);
        g.drawRect(0,gap2_2,gap2-1,gap-1);
        g.drawLine(gap2,gap,gap3,gap);
        b-=gap2_2;
        g.setColor(BACKGROUND.brighter());
        g.drawLine(1,gap2_2+1,gap2-2,gap2_2+1);
        g.drawLine(1,gap2_2+1,1,b-2);
        g.setColor(BACKGROUND.darker());
        g.drawLine(gap2-2,gap2_2+2,gap2-2,b-2);
        g.drawLine(1,b-2,gap2-2,b-2);
        g.setColor(fill);
        g.fillRect(2,gap2_2+2,gap2-4,gap-4);
    }
    /**
     * The body is the same as at angle 0, but the lead goes up from the top edge at x=gap to y=0,
     * matching the pin at cell x+1,y.
     */
    protected void paintNormal_90(Graphics g){
        int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int gap2=2*gap;
        int gap2_2=gap/2;
        int b=2*gap;
        g.setColor(brush);
        g.drawRect(0,gap2_2,gap2-1,gap-1);
        g.drawLine(gap,0,gap,gap2_2);
        b-=gap2_2;
        g.setColor(BACKGROUND.brighter());
        g.drawLine(1,gap2_2+1,gap2-2,gap2_2+1);
        g.drawLine(1,gap2_2+1,1,b-2);
        g.setColor(BACKGROUND.darker());
        g.drawLine(gap2-2,gap2_2+2,gap2-2,b-2);
        g.drawLine(1,b-2,gap2-2,b-2);
        g.setColor(fill);
        g.fillRect(2,gap2_2+2,gap2-4,gap-4);
    }
    /**
     * The body is shifted right by one gap, and the lead runs from x=0 to x=gap on the left,
     * matching the pin at cell x,y+1.
     */
    protected void paintNormal_180(Graphics g){
        int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int gap2=2*gap;
        int gap3=3*gap;
        int gap2_2=gap/2;
        int b=2*gap;
        g.setColor(brush);
        g.drawRect(gap,gap2_2,gap2-1,gap-1);
        g.drawLine(0,gap,gap,gap);
        b-=gap2_2;
        g.setColor(BACKGROUND.brighter());
        g.drawLine(gap+1,gap2_2+1,gap3-2,gap2_2+1);
        g.drawLine(gap+1,gap2_2+1,gap+1,b-2);
        g.setColor(BACKGROUND.darker());
        g.drawLine(gap3-2,gap2_2+2,gap3-2,b-2);
        g.drawLine(gap+1,b-2,gap3-2,b-2);
        g.setColor(fill);
        g.fillRect(gap+2,gap2_2+2,gap2-4,gap-4);
    }
    /**
     * The lead is drawn before b is reduced, so with gap=10 it runs from y=15 (the bottom of the
     * body) to y=20, matching the pin at cell x+1,y+2.
     */
    protected void paintNormal_270(Graphics g){
        int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int gap2=2*gap;
        int gap2_2=gap/2;
        int b=2*gap;
        g.setColor(brush);
        g.drawRect(0,gap2_2,gap2-1,gap-1);
        g.drawLine(gap,b-gap2_2,gap,b);
        b-=gap2_2;
        g.setColor(BACKGROUND.brighter());
        g.drawLine(1,gap2_2+1,gap2-2,gap2_2+1);
        g.drawLine(1,gap2_2+1,1,b-2);
        g.setColor(BACKGROUND.darker());
        g.drawLine(gap2-2,gap2_2+2,gap2-2,b-2);
        g.drawLine(1,b-2,gap2-2,b-2);
        g.setColor(fill);
        g.fillRect(2,gap2_2+2,gap2-4,gap-4);
    }
    /**
     * Flipping leaves 0 and 180 unchanged and swaps 90 with 270. canDropFlipped_* and
     * dropedFlipped_* use the same mapping, so the drawn lead, the drop test and the pin always
     * agree.
     */
    protected void paintFlipped_0(Graphics g){ paintNormal_0(g); }
    protected void paintFlipped_90(Graphics g){ paintNormal_270(g); }
    protected void paintFlipped_180(Graphics g){ paintNormal_180(g); }
    protected void paintFlipped_270(Graphics g){ paintNormal_90(g); }
    /**
     * Each test checks the same cell where the matching droped* method places the pin. Changing
     * one without the others would make the pin and the drawing disagree.
     */
    protected boolean canDropNormal_0(){return Wrapper.canDropJuncion(gridLocation.x+3,gridLocation.y+1,1);}
    protected boolean canDropNormal_90(){return Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y,1);}
    protected boolean canDropNormal_180(){return Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1,1);}
    protected boolean canDropNormal_270(){return Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y+2,1);}
    protected boolean canDropFlipped_0(){return canDropNormal_0();}
    protected boolean canDropFlipped_90(){return canDropNormal_270();}
    protected boolean canDropFlipped_180(){return canDropNormal_180();}
    protected boolean canDropFlipped_270(){return canDropNormal_90();}
    /**
     * Creates the pin at the lead's cell and returns the part to its normal black color after the
     * green highlight used while selected.
     */
    protected void dropedNormal_0(){
        input=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y+1,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_90(){
        input=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_180(){
        input=Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_270(){
        input=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+2,1);
        changeColor(Color.black);
    }
    protected void dropedFlipped_0(){ dropedNormal_0(); }
    protected void dropedFlipped_90(){ dropedNormal_270(); }
    protected void dropedFlipped_180(){ dropedNormal_180(); }
    protected void dropedFlipped_270(){ dropedNormal_90(); }
    protected void adjustToChanges(){}

    //file
    public void writeVHDLEntity(String path){}
    public String getVHDLName(){ return "Led"; }

    //properties
    public boolean hasProperties(){ return true; }
    /**
     * The panel starts from the part's current colors and default flag.
     */
    public Component getPropertyWindow(){
        return new LedProperties(one,zero,useDefault);
    }
    /**
     * The colors are copied even when useDefault is true. In that case the panel holds the global
     * defaults, so one and zero match them.
     */
    public void respondToChanges(Component propertyWindow){
        LedProperties lp=(LedProperties)propertyWindow;
        useDefault=lp.useDefault();
        one=lp.getOne();
        zero=lp.getZero();
    }
    /**
     * Property editor: a "Use default" checkbox plus two color choices, each choice showing its
     * color as its background.
     */
    private class LedProperties extends Container implements ItemListener{
        private Checkbox editDefault=new Checkbox("Use default");
        private Choice editZero=new Choice();
        private Choice editOne=new Choice();
        /**
         * These hold the colors currently chosen in the panel, not earlier ones; getOne and
         * getZero return them.
         */
        private Color oldOne;
        private Color oldZero;
        private Label signal=new Label("Signaling");

        /**
         * Both choices list the same eleven names. In default mode they are disabled and show the
         * global colors; otherwise they show the part's own colors.
         */
        public LedProperties(Color one,Color zero,boolean standard){
            setLayout(new BorderLayout(0,0));
            editDefault.setState(standard);
            editDefault.addItemListener(this);
            editOne.add("red"); editOne.add("green"); editOne.add("blue");
            editOne.add("yellow"); editOne.add("cyan"); editOne.add("magenta");
            editOne.add("orange"); editOne.add("pink"); editOne.add("white");
            editOne.add("gray"); editOne.add("light gray");
            editOne.addItemListener(this);
            editZero.add("red"); editZero.add("green"); editZero.add("blue");
            editZero.add("yellow"); editZero.add("cyan"); editZero.add("magenta");
            editZero.add("orange"); editZero.add("pink"); editZero.add("white");
            editZero.add("gray"); editZero.add("light gray");
            editZero.addItemListener(this);
            if(standard){
                editOne.setEnabled(false); editZero.setEnabled(false);
                oldOne=SimulationProperties.ONE_COLOR;
                oldZero=SimulationProperties.ZERO_COLOR;
            }else{
                editOne.setEnabled(true); editZero.setEnabled(true);
                oldOne=one; oldZero=zero;
            }
            editOne.select(SimulationProperties.getColorName(oldOne));
            editOne.setBackground(oldOne);
            editZero.select(SimulationProperties.getColorName(oldZero));
            editZero.setBackground(oldZero);
            Panel big=new Panel(new BorderLayout(0,15));
                Panel p=new Panel(new BorderLayout());
                    p.add(signal,"West");
                    p.add(new SimSeparator(),"Center");
                big.add(p,"North");
                // Grid layout: row 0 has the checkbox across all four columns with a 15-pixel gap
                // below it. Row 1 has the Zero label and choice, then the One label and choice.
                p=new Panel(new GridBagLayout());
                    GridBagConstraints c=new GridBagConstraints();
                    c.weightx=1.0; c.weighty=0.0; c.gridheight=1; c.fill=GridBagConstraints.NONE;
                    c.insets=new Insets(0,0,15,0);
                    c.gridwidth=4; c.gridy=0; c.gridx=0; c.anchor=GridBagConstraints.WEST;
                    p.add(editDefault,c);
                    c.insets=new Insets(0,0,0,0);
                    c.gridwidth=1; c.gridy=1; c.anchor=GridBagConstraints.EAST;
                    p.add(new Label("Zero"),c);
                    c.gridx=1; c.anchor=GridBagConstraints.WEST;
                    p.add(editZero,c);
                    c.gridx=2; c.anchor=GridBagConstraints.EAST;
                    p.add(new Label("One"),c);
                    c.gridx=3; c.anchor=GridBagConstraints.WEST;
                    p.add(editOne,c);

                big.add(p,"Center");
            add(big,"North");
        }
        /**
         * The size is set after super.addNotify, once the components have their peers: 290 wide,
         * and the three rows' preferred heights plus 30 pixels of spacing.
         */
        public void addNotify(){
            super.addNotify();
            setSize(290,
                editOne.getPreferredSize().height+
                editDefault.getPreferredSize().height+
                signal.getPreferredSize().height+
                30);
        }
        /**
         * A pick that would give one and zero the same color is refused by reselecting the
         * previous name. For example, with one=red and zero=green, choosing green for one puts red
         * back and oldOne stays unchanged.
         */
        public void itemStateChanged(ItemEvent e){
            //conflict between the color one and color zero
            if(e.getSource()==editOne){
                String selected=editOne.getSelectedItem();
                if(!selected.equals(SimulationProperties.getColorName(oldZero))){
                    oldOne=SimulationProperties.getColor(selected);
                    editOne.setBackground(oldOne);
                }else editOne.select(SimulationProperties.getColorName(oldOne));
            }else if(e.getSource()==editZero){
                String selected=editZero.getSelectedItem();
                if(!selected.equals(SimulationProperties.getColorName(oldOne))){
                    oldZero=SimulationProperties.getColor(selected);
                    editZero.setBackground(oldZero);
                }else editZero.select(SimulationProperties.getColorName(oldZero));
            }else{
                // Turning the checkbox on locks both choices and resets them to the global colors.
                // Turning it off only unlocks them and keeps the values they show.
                if(editDefault.getState()){
                    editOne.setEnabled(false); editZero.setEnabled(false);
                    oldOne=SimulationProperties.ONE_COLOR;
                    oldZero=SimulationProperties.ZERO_COLOR;
                    editOne.select(SimulationProperties.getColorName(oldOne));
                    editOne.setBackground(oldOne);
                    editZero.select(SimulationProperties.getColorName(oldZero));
                    editZero.setBackground(oldZero);
                }else{
                    editOne.setEnabled(true); editZero.setEnabled(true);
                }
            }
        }
        public Color getZero(){ return oldZero; }
        public Color getOne(){ return oldOne; }
        public boolean useDefault(){ return editDefault.getState(); }
        /**
         * All three size queries return the size fixed in addNotify, so a layout manager cannot
         * stretch or shrink the panel.
         */
        public Dimension getPreferredSize(){ return getSize(); }
        public Dimension getMinimumSize(){ return getSize(); }
        public Dimension getMaximumSize(){ return getSize(); }
    }
}
