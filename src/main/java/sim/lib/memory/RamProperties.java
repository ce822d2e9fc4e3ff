/*
 * Builds an AWT property panel for a RAM component and checks its entries. The panel shows the
 * component name, the memory content file, the data and address bus widths, and sixteen timing
 * delays, each in a text field. The constructor stores the given values in the old* fields and
 * fills the text fields from them. Pressing Enter in a field, or leaving it, calls that field's
 * getter. The getter parses the text and keeps it only if it passes a range check and checks
 * against other stored delays; otherwise it puts the last kept value back. A caller reads the
 * final values through the same getters.
 */
package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileWriter;
import java.io.IOException;

import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.util.DialogButton;
import sim.util.SimSeparator;

/**
 * Implements both listener interfaces so that this one instance handles the events of every field
 * it registers.
 */
public class RamProperties extends Container implements ActionListener, FocusListener
{
    private DialogButton browse             = new DialogButton("Browse...");
    private TextField editComponentName     = new TextField();
    private TextField editFileName          = new TextField();
    private TextField editBusSize           = new TextField(5);
    private TextField editAddressSize       = new TextField(5);
    private TextField editAA                = new TextField(5);
    private TextField editACS               = new TextField(5);
    private TextField editCLZ               = new TextField(5);
    private TextField editOE                = new TextField(5);
    private TextField editOLZ               = new TextField(5);
    private TextField editCHZ               = new TextField(5);
    private TextField editOHZ               = new TextField(5);
    private TextField editOH                = new TextField(5);
    private TextField editAW                = new TextField(5);
    private TextField editAS                = new TextField(5);
    private TextField editWP                = new TextField(5);
    private TextField editWR                = new TextField(5);
    private TextField editWHZ               = new TextField(5);
    private TextField editDW                = new TextField(5);
    private TextField editDH                = new TextField(5);
    private TextField editOW                = new TextField(5);
    private Label componentName             = new Label("Name");
    private Label content                   = new Label("Memory Content");
    private Label busSize                   = new Label("Bus Sizes");
    private Label delays                    = new Label("Propagation Delays");
    /**
     * The old* fields hold the last accepted values. A getter falls back to them on bad input, and
     * the cross-field checks compare against the other fields' stored values, not their current
     * text.
     */
    private String oldComponentName;
    private String oldName; // the filename
    private int oldBusSize;
    private int oldAddressSize;
    private double oldAA;
    private double oldACS;
    private double oldCLZ;
    private double oldOE;
    private double oldOLZ;
    private double oldCHZ;
    private double oldOHZ;
    private double oldOH;
    private double oldAW;
    private double oldAS;
    private double oldWP;
    private double oldWR;
    private double oldWHZ;
    private double oldDW;
    private double oldDH;
    private double oldOW;
    /**
     * Only the delay rows go in this pane, so they scroll vertically when they do not fit the
     * fixed height set in addNotify.
     */
    private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

    public RamProperties(String file, String compName, int bus, int address,
                         double aa, double acs, double clz, double oe, double olz,
                         double chz, double ohz, double oh,
                         double aw, double as, double wp, double wr, double whz,
                         double dw, double dh, double ow)
    {

        // Four sections are stacked in this grid, at gridy 0 to 3: name, content, bus sizes and
        // delays.
        setLayout(new GridBagLayout());

        // While MainWindow.MASTER is set, the file field and the browse button are disabled.
        // getFileName tests browse.isEnabled(), so in that case any typed path is ignored and the
        // stored name is kept.
        if (MainWindow.MASTER != null) {
            editFileName.setEnabled(false);
            browse.setEnabled(false);
        }

        // The initial values are stored first because the fields below are filled from them, and
        // every getter reverts to them when input is rejected.
        oldComponentName = compName;
        oldName          = file;
        oldBusSize       = bus;
        oldAddressSize   = address;
        oldAA            = aa;
        oldACS           = acs;
        oldCLZ           = clz;
        oldOE            = oe;
        oldOLZ           = olz;
        oldCHZ           = chz;
        oldOHZ           = ohz;
        oldOH            = oh;
        oldAW            = aw;
        oldAS            = as;
        oldWP            = wp;
        oldWR            = wr;
        oldWHZ           = whz;
        oldDW            = dw;
        oldDH            = dh;
        oldOW            = ow;

        editComponentName.setText(oldComponentName);
        editFileName.setText(oldName);
        editBusSize.setText(Integer.toString(oldBusSize));
        editAddressSize.setText(Integer.toString(oldAddressSize));
        editAA.setText(Double.toString(oldAA));
        editACS.setText(Double.toString(oldACS));
        editCLZ.setText(Double.toString(oldCLZ));
        editOE.setText(Double.toString(oldOE));
        editOLZ.setText(Double.toString(oldOLZ));
        editCHZ.setText(Double.toString(oldCHZ));
        editOHZ.setText(Double.toString(oldOHZ));
        editOH.setText(Double.toString(oldOH));
        editAW.setText(Double.toString(oldAW));
        editAS.setText(Double.toString(oldAS));
        editWP.setText(Double.toString(oldWP));
        editWR.setText(Double.toString(oldWR));
        editWHZ.setText(Double.toString(oldWHZ));
        editDW.setText(Double.toString(oldDW));
        editDH.setText(Double.toString(oldDH));
        editOW.setText(Double.toString(oldOW));

        // Each field reports both Enter and focus loss here, so either one commits the entry
        // through its getter.
        editComponentName.addActionListener(this);
        browse.addActionListener(this);
        editFileName.addActionListener(this);
        editBusSize.addActionListener(this);
        editAddressSize.addActionListener(this);
        editAA.addActionListener(this);
        editACS.addActionListener(this);
        editCLZ.addActionListener(this);
        editOE.addActionListener(this);
        editOLZ.addActionListener(this);
        editCHZ.addActionListener(this);
        editOHZ.addActionListener(this);
        editOH.addActionListener(this);
        editAW.addActionListener(this);
        editAS.addActionListener(this);
        editWP.addActionListener(this);
        editWR.addActionListener(this);
        editWHZ.addActionListener(this);
        editDW.addActionListener(this);
        editDH.addActionListener(this);
        editOW.addActionListener(this);

        editComponentName.addFocusListener(this);
        editFileName.addFocusListener(this);
        editBusSize.addFocusListener(this);
        editAddressSize.addFocusListener(this);
        editAA.addFocusListener(this);
        editACS.addFocusListener(this);
        editCLZ.addFocusListener(this);
        editOE.addFocusListener(this);
        editOLZ.addFocusListener(this);
        editCHZ.addFocusListener(this);
        editOHZ.addFocusListener(this);
        editOH.addFocusListener(this);
        editAW.addFocusListener(this);
        editAS.addFocusListener(this);
        editWP.addFocusListener(this);
        editWR.addFocusListener(this);
        editWHZ.addFocusListener(this);
        editDW.addFocusListener(this);
        editDH.addFocusListener(this);
        editOW.addFocusListener(this);

        // Each section is a panel with a header row (title label plus separator) in NORTH and its
        // content in CENTER, with a 15-pixel vertical gap. The variables big and p are reused for
        // every section.
        Panel big = new Panel(new BorderLayout(0, 15));
        Panel p = new Panel(new BorderLayout());
        // One constraints object is shared by the inner panels and the outer grid. Settings made
        // earlier, such as anchor and gridwidth, carry over to later adds, so each add resets only
        // what differs.
        GridBagConstraints c = new GridBagConstraints();

        // name
        p.add(componentName, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);
        p = new Panel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(editComponentName, c);
        big.add(p, BorderLayout.CENTER);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        // The 15-pixel bottom inset separates this section from the next one; the last section
        // sets it back to zero.
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);


        // content
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(content, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);

        // Shows the file path passed to the constructor as plain text.
        Label memPath = new Label(oldName);
        big.add(memPath, BorderLayout.CENTER);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);

        // bus sizes
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(busSize, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);
        p = new Panel(new GridBagLayout());

        // The data width sits left-aligned in column 0. The address width goes in column 1 with
        // anchor EAST, so it lines up at the right edge.
        Panel p2 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p2.add(new Label("Data"));
        p2.add(editBusSize);
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0,0,0,0);
        p.add(p2, c);

        p2 = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        p2.add(new Label("Address"));
        p2.add(editAddressSize);
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 1;
        p.add(p2, c);
        big.add(p, BorderLayout.CENTER);

        // The fill changes back to HORIZONTAL so the section spans the full width; anchor EAST is
        // still carried over from the address cell.
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);

        // delays
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(delays, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);

        p = new Panel(new GridBagLayout());
        // Each delay row gets 2 pixels above and below and 5 on the left. Every row resets gridx
        // to 0 for its label and puts the field in column 1.
        c.insets = new Insets(2, 5, 2, 0);

        c.gridy = 0;
        p.add(new Label("address access"), c);
        c.gridx = 1;
        p.add(editAA, c);

        c.gridy = 1;c.gridx = 0;
        p.add(new Label("chip select access"), c);
        c.gridx = 1;
        p.add(editACS, c);

        c.gridy = 2;c.gridx = 0;
        p.add(new Label("chip select to output"), c);
        c.gridx = 1;
        p.add(editCLZ, c);

        c.gridy = 3;c.gridx = 0;
        p.add(new Label("output ebable to output valid"), c);
        c.gridx = 1;
        p.add(editOE, c);

        c.gridy = 4;c.gridx = 0;
        p.add(new Label("output enable to output"), c);
        c.gridx = 1;
        p.add(editOLZ, c);

        c.gridy = 5;c.gridx = 0;
        p.add(new Label("chip deselection to output"), c);
        c.gridx = 1;
        p.add(editCHZ, c);

        c.gridy = 6;c.gridx = 0;
        p.add(new Label("chip disable to output"), c);
        c.gridx = 1;
        p.add(editOHZ, c);

        c.gridy = 7;c.gridx = 0;
        p.add(new Label("output hold from output change"), c);
        c.gridx = 1;
        p.add(editOH, c);

        c.gridy = 8;c.gridx = 0;
        p.add(new Label("address valid to end of write"), c);
        c.gridx = 1;
        p.add(editAW, c);

        c.gridy = 9;c.gridx = 0;
        p.add(new Label("address set up"), c);
        c.gridx = 1;
        p.add(editAS, c);

        c.gridy = 10;c.gridx = 0;
        p.add(new Label("write pulse width"), c);
        c.gridx = 1;
        p.add(editWP, c);

        c.gridy = 11;c.gridx = 0;
        p.add(new Label("write recovery"), c);
        c.gridx = 1;
        p.add(editWR, c);

        c.gridy = 12;c.gridx = 0;
        p.add(new Label("write to output"), c);
        c.gridx = 1;
        p.add(editWHZ, c);

        c.gridy = 13;c.gridx = 0;
        p.add(new Label("data to write pulse overlap"), c);
        c.gridx = 1;
        p.add(editDW, c);

        c.gridy = 14;c.gridx = 0;
        p.add(new Label("data hold from write"), c);
        c.gridx = 1;
        p.add(editDH, c);

        c.gridy = 15;c.gridx = 0;
        p.add(new Label("output active from end of write"), c);
        c.gridx = 1;
        p.add(editOW, c);

        // One page step scrolls 50 pixels and one arrow step scrolls 25.
        scroller.getVAdjustable().setBlockIncrement(50);
        scroller.getVAdjustable().setUnitIncrement(25);
        scroller.add(p);
        big.add(scroller, BorderLayout.CENTER);

        // This is the last section, at row 3, so it has no bottom inset.
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(0, 0, 0, 0);
        add(big, c);
    }


    /**
     * Fixes the panel size once it joins a displayable hierarchy. The width is 290. The height is
     * five text-field heights plus three label heights plus 200; with fields 25 high and labels 20
     * high that is 125 + 60 + 200 = 385. Because the size getters return getSize(), this size is
     * what layouts use. The scroll pane is validated afterwards so its contents are laid out again
     * at the new size.
     */
    public void addNotify()
    {
        super.addNotify();

        setSize(290, 5 * editBusSize.getPreferredSize().height
                     + 3 * delays.getPreferredSize().height
                     + 200);
        scroller.validate();
    }


    // ___________________________________________________________________________
    // property callbacks

    public void actionPerformed(ActionEvent e)
    {
        // Each field is mapped to its getter. The returned value is ignored because the call is
        // made for its checking and storing side effect.
        Component source = (Component)e.getSource();
        if      (source == editFileName)      getFileName();
        else if (source == editBusSize)       getBusSize();
        else if (source == editAddressSize)   getAddressSize();
        else if (source == editAA)            getAA();
        else if (source == editACS)           getACS();
        else if (source == editCLZ)           getCLZ();
        else if (source == editOE)            getOE();
        else if (source == editOLZ)           getOLZ();
        else if (source == editCHZ)           getCHZ();
        else if (source == editOHZ)           getOHZ();
        else if (source == editOH)            getOH();
        else if (source == editAW)            getAW();
        else if (source == editAS)            getAS();
        else if (source == editWP)            getWP();
        else if (source == editWR)            getWR();
        else if (source == editWHZ)           getWHZ();
        else if (source == editDW)            getDW();
        else if (source == editDH)            getDH();
        else if (source == editOW)            getOW();
        else if (source == browse) {
            // Uses the shared file dialog, titled Open, with a *.mem file pattern. A FileDialog is
            // modal, so setVisible blocks until the user picks a file or cancels.
            SaveLoadShortcut.FILEDIALOG.setTitle("Open");
            SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
            SaveLoadShortcut.FILEDIALOG.setVisible(true);
            String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
            // getFile returns null when the user cancels, and then nothing changes.
            if (inFile != null) {
                // Directory plus file name gives the full path. It is stored directly, without the
                // writability check that getFileName runs.
                oldName = SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile;
                editFileName.setText(oldName);
            }
          }
    }

    /**
     * Nothing is done on focus gain; only focus loss commits a value.
     */
    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
        // Only text fields register this listener, so the cast holds for every event received
        // here.
        TextField source = (TextField)e.getSource();
        if      (source == editFileName)      getFileName();
        else if (source == editBusSize)       getBusSize();
        else if (source == editAddressSize)   getAddressSize();
        else if (source == editAA)            getAA();
        else if (source == editACS)           getACS();
        else if (source == editCLZ)           getCLZ();
        else if (source == editOE)            getOE();
        else if (source == editOLZ)           getOLZ();
        else if (source == editCHZ)           getCHZ();
        else if (source == editOHZ)           getOHZ();
        else if (source == editOH)            getOH();
        else if (source == editAW)            getAW();
        else if (source == editAS)            getAS();
        else if (source == editWP)            getWP();
        else if (source == editWR)            getWR();
        else if (source == editWHZ)           getWHZ();
        else if (source == editDW)            getDW();
        else if (source == editDH)            getDH();
        else if (source == editOW)            getOW();

        source.setText(source.getText());
    }

    /**
     * Accepts only integers from 2 to 32 inclusive. For example, "16" is stored, but "1", "33" or
     * non-numeric text (which throws NumberFormatException) puts the previous width back in the
     * field.
     */
    public int getBusSize()
    {
        try {
            int newBus = Integer.valueOf(editBusSize.getText()).intValue();
            if (newBus > 1 && newBus <= 32) oldBusSize = newBus;
            else editBusSize.setText(Integer.toString(oldBusSize));
        }
        catch (NumberFormatException nfe) {
            editBusSize.setText(Integer.toString(oldBusSize));
        }

        return oldBusSize;
    }

    /**
     * Accepts only integers from 2 to 8 inclusive, using the same revert-on-reject pattern as the
     * data width.
     */
    public int getAddressSize()
    {
        try {
            int newAddress = Integer.valueOf(editAddressSize.getText()).intValue();
            if (newAddress > 1 && newAddress <= 8) oldAddressSize = newAddress;
            else editAddressSize.setText(Integer.toString(oldAddressSize));
        }
        catch (NumberFormatException nfe) {
            editAddressSize.setText(Integer.toString(oldAddressSize));
        }

        return oldAddressSize;
    }

    /**
     * Accepts a typed path only while browsing is enabled. Opening a FileWriter in append mode
     * checks that the path can be opened for writing; it creates an empty file if none exists and
     * leaves an existing file's contents intact. The writer is closed at once. If the open fails
     * with an IOException, the field reverts to the stored name.
     */
    public String getFileName()
    {
        String newName = editFileName.getText();
        if (browse.isEnabled()) { // can be edited by the user
            try {
                FileWriter f = new FileWriter(newName, true);
                f.close();
                oldName = newName;
            }
            catch (IOException ex) {
                editFileName.setText(oldName);
            }
        }

        return oldName;
    }

    /**
     * Any non-negative number is accepted. "NaN" parses but fails the >= 0 test, so it is
     * rejected.
     */
    public double getAA()
    {
        try {
            double newValue = Double.valueOf(editAA.getText()).doubleValue();
            if (newValue >= 0) oldAA = newValue;
            else editAA.setText(Double.toString(oldAA));
        } catch (NumberFormatException nfe) {
            editAA.setText(Double.toString(oldAA));
        }
        return oldAA;
    }

    /**
     * Besides being non-negative, ACS must be at least the stored CLZ; getCLZ enforces the same
     * relation from the other side. With CLZ = 10, entering 8 reverts the field. To raise both
     * values, raise ACS first.
     */
    public double getACS()
    {
        try {
            double newValue = Double.valueOf(editACS.getText()).doubleValue();
            if (newValue >= 0 && newValue >= oldCLZ) oldACS = newValue;
            else editACS.setText(Double.toString(oldACS));
        } catch (NumberFormatException nfe) {
            editACS.setText(Double.toString(oldACS));
        }
        return oldACS;
    }

    /**
     * CLZ must lie between 0 and the stored ACS, which keeps CLZ <= ACS together with getACS.
     */
    public double getCLZ()
    {
        try {
            double newValue = Double.valueOf(editCLZ.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldACS) oldCLZ = newValue;
            else editCLZ.setText(Double.toString(oldCLZ));
        } catch (NumberFormatException nfe) {
            editCLZ.setText(Double.toString(oldCLZ));
        }
        return oldCLZ;
    }

    /**
     * OE must be at least the stored OLZ; paired with getOLZ, this keeps OLZ <= OE.
     */
    public double getOE()
    {
        try {
            double newValue = Double.valueOf(editOE.getText()).doubleValue();
            if (newValue >= 0 && newValue >= oldOLZ) oldOE = newValue;
            else editOE.setText(Double.toString(oldOE));
        } catch (NumberFormatException nfe) {
            editOE.setText(Double.toString(oldOE));
        }
        return oldOE;
    }

    /**
     * OLZ must lie between 0 and the stored OE.
     */
    public double getOLZ()
    {
        try {
            double newValue = Double.valueOf(editOLZ.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldOE) oldOLZ = newValue;
            else editOLZ.setText(Double.toString(oldOLZ));
        } catch (NumberFormatException nfe) {
            editOLZ.setText(Double.toString(oldOLZ));
        }
        return oldOLZ;
    }

    /**
     * The only check is non-negativity.
     */
    public double getCHZ()
    {
        try {
            double newValue = Double.valueOf(editCHZ.getText()).doubleValue();
            if (newValue >= 0) oldCHZ = newValue;
            else editCHZ.setText(Double.toString(oldCHZ));
        } catch (NumberFormatException nfe) {
            editCHZ.setText(Double.toString(oldCHZ));
        }
        return oldCHZ;
    }

    /**
     * The only check is non-negativity.
     */
    public double getOHZ()
    {
        try {
            double newValue = Double.valueOf(editOHZ.getText()).doubleValue();
            if (newValue >= 0) oldOHZ = newValue;
            else editOHZ.setText(Double.toString(oldOHZ));
        } catch (NumberFormatException nfe) {
            editOHZ.setText(Double.toString(oldOHZ));
        }
        return oldOHZ;
    }

    /**
     * The only check is non-negativity.
     */
    public double getOH()
    {
        try {
            double newValue = Double.valueOf(editOH.getText()).doubleValue();
            if (newValue >= 0) oldOH = newValue;
            else editOH.setText(Double.toString(oldOH));
        } catch (NumberFormatException nfe) {
            editOH.setText(Double.toString(oldOH));
        }
        return oldOH;
    }

    /**
     * AW must satisfy AS <= AW <= AS + WP. With AS = 5 and WP = 20, values from 5 to 25 are
     * accepted and 30 is reverted.
     */
    public double getAW()
    {
        try {
            double newValue = Double.valueOf(editAW.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldAS + oldWP && newValue >= oldAS) oldAW = newValue;
            else editAW.setText(Double.toString(oldAW));
        } catch (NumberFormatException nfe) {
            editAW.setText(Double.toString(oldAW));
        }
        return oldAW;
    }

    /**
     * This is the same AW relation solved for AS: AW - WP <= AS <= AW. With AW = 25 and WP = 20,
     * AS must be between 5 and 25.
     */
    public double getAS()
    {
        try {
            double newValue = Double.valueOf(editAS.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldAW && newValue >= oldAW - oldWP) oldAS = newValue;
            else editAS.setText(Double.toString(oldAS));
        } catch (NumberFormatException nfe) {
            editAS.setText(Double.toString(oldAS));
        }
        return oldAS;
    }

    /**
     * WP must cover both AW - AS and WHZ + DW. With AW = 25, AS = 5, WHZ = 10 and DW = 15, WP must
     * be at least 25.
     */
    public double getWP()
    {
        try {
            double newValue = Double.valueOf(editWP.getText()).doubleValue();
            if (newValue >= 0 && newValue >= oldAW -oldAS && newValue >= oldWHZ + oldDW) oldWP = newValue;
            else editWP.setText(Double.toString(oldWP));
        } catch (NumberFormatException nfe) {
            editWP.setText(Double.toString(oldWP));
        }
        return oldWP;
    }

    /**
     * WR must satisfy DH <= WR <= OW, matching the checks in getDH and getOW.
     */
    public double getWR()
    {
        try {
            double newValue = Double.valueOf(editWR.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldOW && newValue >= oldDH) oldWR = newValue;
            else editWR.setText(Double.toString(oldWR));
        } catch (NumberFormatException nfe) {
            editWR.setText(Double.toString(oldWR));
        }
        return oldWR;
    }

    /**
     * Together with getDW and getWP, this keeps WHZ + DW <= WP. With WP = 30 and DW = 12, WHZ may
     * be at most 18.
     */
    public double getWHZ()
    {
        try {
            double newValue = Double.valueOf(editWHZ.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldWP - oldDW) oldWHZ = newValue;
            else editWHZ.setText(Double.toString(oldWHZ));
        } catch (NumberFormatException nfe) {
            editWHZ.setText(Double.toString(oldWHZ));
        }
        return oldWHZ;
    }

    /**
     * DW may be at most WP - WHZ, which is the same sum limit seen from DW.
     */
    public double getDW()
    {
        try {
            double newValue = Double.valueOf(editDW.getText()).doubleValue();
            if (newValue >= 0 && newValue <= oldWP - oldWHZ) oldDW = newValue;
            else editDW.setText(Double.toString(oldDW));
        } catch (NumberFormatException nfe) {
            editDW.setText(Double.toString(oldDW));
        }
        return oldDW;
    }

    /**
     * DH must be strictly below the stored WR, while getWR accepts WR equal to DH. With WR = 10, a
     * DH of 10 is reverted but 9.5 is kept.
     */
    public double getDH()
    {
        try {
            double newValue = Double.valueOf(editDH.getText()).doubleValue();
            if (newValue >= 0 && newValue < oldWR) oldDH = newValue;
            else editDH.setText(Double.toString(oldDH));
        } catch (NumberFormatException nfe) {
            editDH.setText(Double.toString(oldDH));
        }
        return oldDH;

    }

    /**
     * OW must be at least the stored WR.
     */
    public double getOW()
    {
        try {
            double newValue = Double.valueOf(editOW.getText()).doubleValue();
            if (newValue >= 0 && newValue >= oldWR) oldOW = newValue;
            else editOW.setText(Double.toString(oldOW));
        } catch (NumberFormatException nfe) {
            editOW.setText(Double.toString(oldOW));
        }
        return oldOW;
    }

    /**
     * Accepts any text unchanged, with no check, then writes the stored name back into the field
     * and returns it.
     */
    public String getComponentName()
    {
        try {
            String newName = editComponentName.getText();
            oldComponentName = newName;
        } catch (NumberFormatException e) {
        }
        editComponentName.setText(oldComponentName);
        return oldComponentName;
    }

    // ___________________________________________________________________________
    // size accessor methods

    public Dimension getPreferredSize() { return getSize(); }
    /**
     * The preferred, minimum and maximum sizes all return the current size. The size fixed in
     * addNotify is therefore the only size a parent layout sees.
     */
    public Dimension getMinimumSize()   { return getSize(); }
    public Dimension getMaximumSize()   { return getSize(); }
}
