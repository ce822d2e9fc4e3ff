/*
 * Models an edge-triggered D flip-flop as a drawable circuit component, a simulation module and a
 * VHDL source generator. droped places four pins on the grid, and createEnginePeer wires them to
 * an engine peer as clock, D, Q and notQ. On each evaluation, evaluateOutput watches the clock for
 * a change to its active level, latches D (optionally inverted) into valueQ and schedules both
 * outputs after the delay. paint then redraws the stored value. Label, delay and the two invert
 * flags are saved as four text parameters and edited through the inner Dproperties panel, whose
 * getters respondToChanges reads back.
 */
package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.Shape;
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
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Dflipflop extends WrapperPainted implements EngineModule {

    /**
     * Icon loaded once and shared by every instance, returned by getIcon.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/DIcon.gif");
    private Junction inputD = null;
    private Junction outputQ = null;
    private Junction outputNotQ = null;
    private Junction clock = null;
    /**
     * Never null: setLabel turns null into an empty string, so paint and getSpecificParameters can
     * use it directly.
     */
    private String name = "";
    private boolean invertD = false;
    private boolean invertCLK = false;
    /**
     * Propagation delay added to the current simulation time when outputs are scheduled;
     * Dproperties keeps it non-negative.
     */
    protected double delay = 1.0;
    /**
     * Clock level seen at the previous evaluation; together with the new level it detects an edge.
     */
    protected boolean pastClock;
    /**
     * Latched state shown on the symbol: 0, 1, or -1 while undefined.
     */
    protected int valueQ = 0;
    /**
     * Value shown before the last change; paint draws it in white to blank the old digit before
     * drawing the new one.
     */
    protected int pastQ;

    @Override
    public Image getIcon() {
        return ICON;
    }

    @Override
    public Wrapper createWrapper() {
        return getCopy();
    }

    @Override
    public Wrapper createWrapper(Point gridPosition) {
        Dflipflop result = (Dflipflop) getCopy();
        result.setGridLocation(gridPosition);
        return result;
    }

    @Override
    public String getBubbleHelp() {
        return "D flip flop";
    }

    /**
     * Copies the parameters and geometry but not valueQ or the junctions, so a copy starts at 0
     * with no pins until it is dropped.
     */
    @Override
    protected Wrapper getCopy() {
        Dflipflop result = new Dflipflop();
        result.changeDelay(delay);
        result.setInvertD(invertD);
        result.setInvertCLK(invertCLK);
        result.setLabel(getLabel());

        result.setGridLocation(getGridLocation());
        result.setGridSize(getGridSize());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        return result;
    }

    @Override
    public void initializeGridSize() {
        // Seven columns by six rows; the pin offsets in canDrop and droped rely on this size.
        setGridSize(7, 6);
    }

    @Override
    public void paint(Graphics g) {
        if (isVisible()) {
            // Coordinates scale with the grid gap. With a gap of 20: increment 5, diameter 10,
            // tripple 60, five 100 and end 35.
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            int increment = gridGap / 4;
            int diameter = 2 * increment;
            int tripple = 3 * gridGap;
            int four = 4 * gridGap, five = 5 * gridGap;
            int x = gridGap, y = gridGap;
            int width = 7 * gridGap, height = 6 * gridGap;
            int center = x + width / 2;
            Shape old = g.getClip();

            // end is where the input lines meet the body's left side, a quarter gap short of
            // column two.
            int end = 2 * gridGap - increment;
            width = 6 * gridGap;
            x = center - width / 2;
            y = 0;
            g.setColor(brush);
            // The clip limits the label to a band six gaps wide, so a long name is cut off instead
            // of spilling over the neighbouring cells.
            g.setClip(x, y, width, height);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, gridGap - 2));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            x = center - 3 * fm.stringWidth(name) / 4;
            y = 2 * gridGap / 3;
            g.drawString(name, x, y);
            g.setClip(old);

            g.drawRect(end, 3 * diameter / 2, four + increment, five);
            g.drawLine(6 * gridGap, gridGap, 7 * gridGap, gridGap);
            g.drawLine(6 * gridGap, five, 7 * gridGap, five);
            // An inverted input is drawn as a shorter line ending in a small circle just outside
            // the body.
            if (invertD) {
                g.drawLine(0, gridGap, end - diameter - 1, gridGap);
                g.drawOval(end - diameter - 1, gridGap - increment, diameter, diameter);
            } else {
                g.drawLine(0, gridGap, end, gridGap);
            }
            if (invertCLK) {
                g.drawLine(0, tripple, end - diameter - 1, tripple);
                g.drawOval(end - diameter - 1, tripple - increment, diameter, diameter);
            } else {
                g.drawLine(0, tripple, end, tripple);
            }

            // These two lines form the clock triangle on the clock input; with a gap of 20 they
            // run from (35,70) and (35,50) to (45,60).
            g.drawLine(end, tripple + diameter, end + diameter, tripple);
            g.drawLine(end, tripple - diameter, end + diameter, tripple);

            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 6 * increment));
            g.setColor(Color.white);
            g.drawString(Integer.toString(pastQ), tripple + increment * 2, tripple + increment);
            g.setColor(brush);
            if (valueQ == -1) {
                g.drawString("Undef", tripple + increment * 2, tripple + increment);
            } else {
                g.drawString(Integer.toString(valueQ), tripple + increment * 2, tripple + increment);
            }
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            g.drawString("D", 2 * gridGap + increment, gridGap + diameter);
            g.drawString("Q", five, gridGap + diameter);

            // increment is reused here as the font ascent, so the bar over the lower Q sits at the
            // top of its letters and marks it as notQ.
            increment = g.getFontMetrics(g.getFont()).getAscent();
            g.drawLine(five, five - increment, five + g.getFontMetrics(g.getFont()).stringWidth("Q"), five - increment);
            g.drawString("Q", five, five);
        }
    }

    public void setInvertD(boolean invert) {
        invertD = invert;
    }

    public void setInvertCLK(boolean invert) {
        invertCLK = invert;
    }

    public void setLabel(String newName) {
        if (newName == null) {
            name = "";
        } else {
            name = newName;
        }
    }

    public String getLabel() {
        return name;
    }

    @Override
    public boolean canDrop() {
        // Checks the four pin cells: D and clock on the left edge at rows 1 and 3, Q and notQ on
        // the right edge at rows 1 and 5.
        boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 3, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 7, gridLocation.y + 1, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 7, gridLocation.y + 5, 1);
        return result;
    }

    @Override
    public void droped() {
        // Pin order must match paint's lines and createEnginePeer's pin indices.
        inputD = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, 1);
        clock = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 3, 1);
        outputQ = Wrapper.setPinAt(gridLocation.x + 7, gridLocation.y + 1, 1);
        outputNotQ = Wrapper.setPinAt(gridLocation.x + 7, gridLocation.y + 5, 1);
        changeColor(Color.black);
    }

    @Override
    public void selected() {
        inputD.removePin();
        clock.removePin();
        outputQ.removePin();
        outputNotQ.removePin();
        changeColor(Color.green);
    }

    @Override
    public void checkAfterSelected() {
        Wrapper.checkPin(inputD);
        Wrapper.checkPin(clock);
        Wrapper.checkPin(outputQ);
        Wrapper.checkPin(outputNotQ);
    }

    @Override
    public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
        double time = delay + currentTime;
        if (!currentInputs[0].isUndefined()) {
            // Fires only when the clock differs from its last level and the new level is the
            // active one. With invertCLK false, pastClock false and clock true, both terms are
            // true: a rising edge. With invertCLK true, only a change to false passes.
            if ((pastClock ^ currentInputs[0].getValue()) && (invertCLK ^ currentInputs[0].getValue())) {
                // An undefined D on an active edge makes both outputs undefined and shows "Undef".
                if (currentInputs[1].isUndefined()) {
                    pastQ = valueQ;
                    valueQ = -1;
                    peer.setOutputPinUndefined(0, time);
                    peer.setOutputPinUndefined(1, time);
                } else {
                    // XOR with invertD applies the input bubble: D true with invertD true latches
                    // 0.
                    if (currentInputs[1].getValue() ^ invertD) {
                        pastQ = valueQ;
                        valueQ = 1;
                        peer.setOutputPinValue(0, true, time);
                        peer.setOutputPinValue(1, false, time);
                    } else {
                        pastQ = valueQ;
                        valueQ = 0;
                        peer.setOutputPinValue(0, false, time);
                        peer.setOutputPinValue(1, true, time);
                    }
                }
            }
            // Stored after the edge test so the next call compares against this level.
            pastClock = currentInputs[0].getValue();
        } else {
            // An undefined clock is recorded as the active level, so the next defined active level
            // does not count as an edge; the clock must first go inactive.
            pastClock = !invertCLK;
        }
        // Repaints on every evaluation so the displayed value follows the simulation.
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    @Override
    public void createEnginePeer(EnginePeerList epl) {
        EnginePeer ep = new EnginePeer(2, 2, this);
        // Starting at the active level means a clock that is already active at time zero does not
        // latch.
        pastClock = !invertCLK;
        // Each junction's first node connects the peer to the wire network; the pin indices here
        // define the input order evaluateOutput reads.
        ep.setInputPin(0, clock.getNodes().getItemAt(0));
        ep.setInputPin(1, inputD.getNodes().getItemAt(0));
        ep.setOutputPin(0, outputQ.getNodes().getItemAt(0));
        ep.setOutputPin(1, outputNotQ.getNodes().getItemAt(0));
        // Initial outputs come from valueQ; any value other than 0, including -1, starts Q high
        // and notQ low.
        if (valueQ == 0) {
            ep.setOutputPinValue(0, false, 0.0);
            ep.setOutputPinValue(1, true, 0.0);
        } else {
            ep.setOutputPinValue(0, true, 0.0);
            ep.setOutputPinValue(1, false, 0.0);
        }
        epl.insertItem(ep);
    }

    @Override
    public void reset() {
    }

    @Override
    public Wrapper getParentWrapper() {
        return this;
    }

    public double getDelay() {
        return delay;
    }

    public void changeDelay(double newValue) {
        delay = newValue;
    }

    @Override
    public String getSpecificParameters() {
        // Each of the four fields is followed by a separator, in the same order loadWrapper reads
        // them.
        return name + Wrapper.SEPARATOR + Double.toString(delay) + Wrapper.SEPARATOR + invertD + Wrapper.SEPARATOR + invertCLK + Wrapper.SEPARATOR;
    }

    @Override
    public void loadWrapper(String[] specificParameters) throws SimException {
        // The array must hold exactly four items; a non-numeric delay becomes a SimException.
        // Boolean.valueOf gives false for any text other than "true" (ignoring case), so bad flag
        // text does not throw.
        if (specificParameters.length == getNumberOfSpecificParameters()) {
            try {
                setLabel(specificParameters[0]);
                delay = Double.valueOf(specificParameters[1]);
                setInvertD(Boolean.valueOf(specificParameters[2]));
                setInvertCLK(Boolean.valueOf(specificParameters[3]));
            } catch (NumberFormatException e) {
                throw new SimException("incorrect parameter type");
            }
        } else {
            throw new SimException("incorrect number of parameters");
        }
    }

    @Override
    public int getNumberOfSpecificParameters() {
        return 4;
    }

    @Override
    public boolean hasProperties() {
        return true;
    }

    @Override
    public Component getPropertyWindow() {
        // The panel receives copies of the current settings; nothing changes until
        // respondToChanges reads them back.
        return new Dproperties(delay, name, invertD, invertCLK, valueQ);
    }

    @Override
    public void respondToChanges(Component property) {
        // Erases using the old settings first, since the label and invert circles drawn depend on
        // the fields about to change.
        CentralPanel.ACTIVE_GRID.eraseComponent(this, true);
        Dproperties x = (Dproperties) property;
        name = x.getComponentName();
        delay = x.getDelay();
        invertD = x.getInvertD();
        invertCLK = x.getInvertCLK();
        // Sets the displayed state from the panel's choice, which offers only 0 or 1.
        valueQ = x.getValue();
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    @Override
    public void writeVHDLEntity(String path) {
        String fileName = "gates.vhd";

        // All gate entities share one gates.vhd in the given directory; each variant is appended
        // only once.
        File file = new File(path + "/" + fileName);
        boolean written = false;

        // skip writing if the entity is already present in the file
        try {
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                // Matches the exact declaration line written below. If the file does not exist
                // yet, the scan is skipped and the FileWriter below creates it.
                if (line.contains("entity " + getVHDLName() + " is"))
                    written = true;
            }
            scanner.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (!written) {
            Writer writer = null;
            try {
                // Opens in append mode so entities already in the file are kept.
                writer = new FileWriter(path + "/" + fileName, true);
                writer.write("\nlibrary IEEE;\n");
                writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
                writer.write("\nentity " + this.getVHDLName() + " is\n");
                writer.write("port( clk: in std_logic;\n");
                writer.write("d : in std_logic;\n");
                writer.write("q : out std_logic;\n");
                writer.write("notq : out std_logic);\n");
                writer.write("end " + this.getVHDLName() + ";\n\n");
                writer.write("architecture behav of " + this.getVHDLName() + " is\n");
                writer.write("begin\n");
                writer.write("process (clk) is\n");
                writer.write("begin\n");
                // The clock inversion picks the edge, matching evaluateOutput: falling edge when
                // inverted, rising otherwise.
                if (invertCLK)
                    writer.write("if falling_edge(clk) then\n");
                else
                    writer.write("if rising_edge(clk) then\n");
                // Inverted D swaps the assignments, so q takes not d and notq takes d.
                if (invertD) {
                    writer.write("q <= not d;\n");
                    writer.write("notq <= d;\n");
                } else {
                    writer.write("q <= d;\n");
                    writer.write("notq <= not d;\n");
                }
                writer.write("end if;\n");
                writer.write("end process;\n");
                writer.write("end behav;\n");
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getVHDLName() {
        // Each invert combination needs its own entity: invertD only gives "Dflipflop_invD", both
        // give "Dflipflop_invD_invCLK".
        return "Dflipflop" + (invertD ? "_invD" : "") + (invertCLK ? "_invCLK" : "");
    }

    @SuppressWarnings("serial")
    private class Dproperties extends Container implements ActionListener, FocusListener {

        private TextField editComponentName = new TextField();
        private TextField editDelay = new TextField(10);
        private Checkbox editD = new Checkbox("Invert D");
        private Checkbox editCLK = new Checkbox("Invert Clock");
        private Choice editValue = new Choice();
        /**
         * Last accepted non-negative delay, restored when the text is negative or not a number.
         */
        private double old;
        private String oldComponentName;
        /**
         * Last accepted non-empty name, restored when the name field is cleared.
         */
        private String oldName;
        private Label componentName = new Label("Name");
        private Label pins = new Label("Pins");
        private Label simulation = new Label("Simulation");

        public Dproperties(double initial, String compName, boolean invertD, boolean invertCLK, int value) {
            setLayout(new BorderLayout(0, 15));
            oldComponentName = compName;
            editComponentName.setText(oldComponentName);
            editD.setState(invertD);
            editCLK.setState(invertCLK);
            editValue.add("0");
            editValue.add("1");
            // Only "0" and "1" are offered, so an undefined state (-1) is shown as 0; otherwise
            // the value equals the item index.
            if (value == -1) {
                editValue.select(0);
            } else {
                editValue.select(value);
            }
            old = initial;
            editComponentName.addActionListener(this);
            editComponentName.addFocusListener(this);
            editComponentName.setText(compName);
            editDelay.addActionListener(this);
            editDelay.addFocusListener(this);
            editDelay.setText(Double.toString(initial));

            Panel big = new Panel(new BorderLayout(0, 15));
            Panel p = new Panel(new BorderLayout());
            p.add(componentName, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p = new Panel(new GridLayout(1, 1));
            p.add(new Label("Component Name"));
            p.add(editComponentName);
            big.add(p, BorderLayout.CENTER);
            this.add(big, BorderLayout.NORTH);

            big = new Panel(new BorderLayout(0, 15));
            p = new Panel(new BorderLayout());
            p.add(pins, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p = new Panel(new GridLayout(1, 2));
            p.add(editD);
            p.add(editCLK);
            big.add(p, BorderLayout.CENTER);
            this.add(big, BorderLayout.CENTER);

            big = new Panel(new BorderLayout(0, 15));
            p = new Panel(new BorderLayout());
            p.add(simulation, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p = new Panel(new GridLayout(1, 1));
            p.add(new Label("Propagation Delay"));
            p.add(editDelay);
            big.add(p, BorderLayout.CENTER);
            p = new Panel(new GridLayout(1, 1));
            p.add(new Label("Value     "));
            p.add(editValue);
            big.add(p, BorderLayout.SOUTH);
            this.add(big, BorderLayout.SOUTH);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // Fixed width of 290; the height sums each row's preferred height plus 80 for the
            // gaps, and the size getters below return this size.
            this.setSize(290, editComponentName.getPreferredSize().height + editD.getPreferredSize().height + editDelay.getPreferredSize().height + pins.getPreferredSize().height * 3 + editValue.getPreferredSize().height + 80);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                double newDelay;
                String newComponentName;
                newDelay = Double.valueOf(editDelay.getText());
                newComponentName = editComponentName.getText();
                // A negative delay is rejected by restoring the last accepted value; a valid one
                // becomes the new fallback.
                if (newDelay < 0) {
                    editDelay.setText(Double.toString(old));
                } else {
                    old = newDelay;
                }
                if (newComponentName.length() == 0) {
                    editComponentName.setText(oldName);
                } else {
                    oldName = newComponentName;
                }
            } catch (NumberFormatException nfe) {
                editDelay.setText(Double.toString(old));
                editComponentName.setText(oldName);
            }
            // Writes the chosen value straight into the enclosing flip-flop's valueQ.
            valueQ = Integer.valueOf(editValue.getSelectedItem());
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            try {
                double newDelay;
                String newComponentName;
                newDelay = Double.valueOf(editDelay.getText());
                newComponentName = editComponentName.getText();
                if (newDelay < 0) {
                    editDelay.setText(Double.toString(old));
                } else {
                    old = newDelay;
                    // Setting the text back unchanged leaves the field showing the accepted value.
                    editDelay.setText(editDelay.getText());
                }
                if (newComponentName.length() == 0) {
                    editComponentName.setText(oldName);
                } else {
                    oldName = newComponentName;
                    editComponentName.setText(editComponentName.getText());
                }
            } catch (NumberFormatException nfe) {
                editDelay.setText(Double.toString(old));
                editComponentName.setText(oldName);
            }
            // As in actionPerformed, focus loss also copies the selected value into the flip-flop.
            valueQ = Integer.valueOf(editValue.getSelectedItem());
        }

        /**
         * Returns the field value if it parses and is non-negative, else the last accepted value;
         * with old 1.0 and text "-2", 1.0 is returned.
         */
        public double getDelay() {
            try {
                double newDelay;
                newDelay = Double.valueOf(editDelay.getText());
                if (newDelay >= 0) {
                    old = newDelay;
                }
                return old;
            } catch (NumberFormatException e) {
                return old;
            }
        }

        /**
         * Returns the field text as is and records it as the fallback name; an empty field gives
         * an empty name.
         */
        public String getComponentName() {
            oldName = editComponentName.getText();
            editComponentName.setText(oldName);
            return oldName;
        }

        public boolean getInvertD() {
            return editD.getState();
        }

        public boolean getInvertCLK() {
            return editCLK.getState();
        }

        public int getValue() {
            // The choice holds only "0" and "1", so parsing it cannot fail.
            return Integer.valueOf(editValue.getSelectedItem());
        }

        @Override
        public Dimension getPreferredSize() {
            return getSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return getSize();
        }
    }
}
