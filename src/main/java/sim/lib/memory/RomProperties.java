/*
 * Builds an AWT property panel for a memory component, with text fields for a name, a memory file
 * path, data and address bus widths and eight propagation delays. The last accepted value of each
 * setting is kept in a matching old* field. Pressing Enter in a field or moving focus out of it
 * runs the same getter. That getter either adopts the parsed text or writes the previous value
 * back into the field. Owning code reads results through the public getters, which check the
 * current text again on each call. Two pairs of delays, ACS with CLZ and OE with OLZ, are checked
 * against each other so one never falls below the other.
 */
package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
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
 * Acts as its own action and focus listener, so all event routing depends on comparing the event
 * source with the field references below.
 */
public class RomProperties extends Container implements ActionListener, FocusListener {
    private DialogButton browse = new DialogButton("Browse...");
    private TextField editComponentName = new TextField();	
    private TextField editFileName = new TextField();
    private TextField editBusSize = new TextField(5);
    private TextField editAddressSize = new TextField(5);
    private TextField editAA = new TextField(5);
    private TextField editACS = new TextField(5);
    private TextField editCLZ = new TextField(5);
    private TextField editOE = new TextField(5);
    private TextField editOLZ = new TextField(5);
    private TextField editCHZ = new TextField(5);
    private TextField editOHZ = new TextField(5);
    private TextField editOH = new TextField(5);
    private Label componentName = new Label("Name");
    private Label content = new Label("Memory Content");
    private Label busSize = new Label("Bus Sizes");
    private Label delays = new Label("Propagation Delays");
    /**
     * These fields hold the last accepted values, seeded from the constructor arguments. Every
     * getter falls back to them on bad input and returns them.
     */
    private String oldComponentName;
    private String oldName;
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
    /**
     * Holds the delay grid, so that its eight rows can scroll inside the fixed panel size set in
     * addNotify.
     */
    private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

    /**
     * The arguments are stored as accepted values before the fields are filled, so each field's
     * text and its stored value agree before any listener can fire. The layout is four stacked
     * blocks in rows 0 to 3 of a GridBagLayout: name, memory content, bus sizes and delays.
     */
    public RomProperties(String file, String compName, int bus, int address,
                         double aa, double acs, double clz, double oe, double olz, double chz,
                         double ohz, double oh) {
        setLayout(new GridBagLayout());
        GridBagConstraints c;
        Panel big, p, p2;
        Label memPath;

        // When MainWindow.MASTER is set, the path can't be edited. getFileName tests
        // browse.isEnabled() to skip its write check in this case, so the path stays as passed in.
        if (MainWindow.MASTER != null) {
            // disable editing of file name from properties dialog
            editFileName.setEnabled(false);
            browse.setEnabled(false);
        }
        oldComponentName = compName;
        oldName = file;
        oldBusSize = bus;
        oldAddressSize = address;
        oldAA = aa;
        oldACS = acs;
        oldCLZ = clz;
        oldOE = oe;
        oldOLZ = olz;
        oldCHZ = chz;
        oldOHZ = ohz;
        oldOH = oh;

        // define the components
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

        // define listeners for events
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

        // arrange components inside the dialog
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        // This one constraints object is reused for every add that follows. Settings such as
        // gridwidth, weightx and anchor carry over, so each later block resets only what differs.
        c = new GridBagConstraints();
        p.add(componentName, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);
        p = new Panel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0D;
        c.weighty = 0.0D;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(editComponentName, c);
        big.add(p, BorderLayout.CENTER);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);

        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(content, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);

        // The label is built once from the path given at construction, and later Browse or
        // getFileName changes don't update it.
        memPath = new Label(oldName);
        big.add(memPath, BorderLayout.CENTER);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0D;
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);

        // create block for bus size
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(busSize, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);

        p = new Panel(new GridBagLayout());
        p2 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p2.add(new Label("Data"));
        p2.add(editBusSize);
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        p.add(p2, c);
        p2 = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        p2.add(new Label("Address"));
        p2.add(editAddressSize);
        // Places the address group in the right-hand column. Because c is shared, anchor EAST also
        // applies to the delay grid added later.
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 1;
        p.add(p2, c);
        
        big.add(p, BorderLayout.CENTER);
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(0, 0, 15, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(big, c);

        // create the block for the delays
        big = new Panel(new BorderLayout(0, 15));
        p = new Panel(new BorderLayout());
        p.add(delays, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        big.add(p, BorderLayout.NORTH);
        p = new Panel(new GridBagLayout());
        // The left inset of 5 indents the delay rows; fill HORIZONTAL from row 2 and anchor EAST
        // are still in effect here.
        c.insets = new Insets(2, 5, 2, 0);
        c.gridy = 0;
        c.gridx = 0;
        p.add(new Label("address access"), c);
        c.gridx = 1;
        p.add(editAA, c);
        c.gridy = 1;
        c.gridx = 0;
        p.add(new Label("chip select access"), c);
        c.gridx = 1;
        p.add(editACS, c);
        c.gridy = 2;
        c.gridx = 0;
        p.add(new Label("chip select to output"), c);
        c.gridx = 1;
        p.add(editCLZ, c);
        c.gridy = 3;
        c.gridx = 0;
        p.add(new Label("output ebable to output valid"), c);
        c.gridx = 1;
        p.add(editOE, c);
        c.gridy = 4;
        c.gridx = 0;
        p.add(new Label("output enable to output"), c);
        c.gridx = 1;
        p.add(editOLZ, c);
        c.gridy = 5;
        c.gridx = 0;
        p.add(new Label("chip deselection to output"), c);
        c.gridx = 1;
        p.add(editCHZ, c);
        c.gridy = 6;
        c.gridx = 0;
        p.add(new Label("chip disable to output"), c);
        c.gridx = 1;
        p.add(editOHZ, c);
        c.gridy = 7;
        c.gridx = 0;
        p.add(new Label("output hold from output change"), c);
        c.gridx = 1;
        p.add(editOH, c);

        // Scrolls by 25 pixels per arrow click and 50 per page click in the delay list.
        scroller.getVAdjustable().setBlockIncrement(50);
        scroller.getVAdjustable().setUnitIncrement(25);
        scroller.add(p);
		
        big.add(scroller, BorderLayout.CENTER);
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(0, 0, 0, 0);
        add(big, c);
    }

    @Override
	public void addNotify() {
        // The super call must come first, because AWT preferred sizes rely on font metrics that
        // exist only once the peer is created.
        super.addNotify();
        // Fixes the width at 290 and derives the height from component sizes. For example, a field
        // height of 25 and a label height of 20 give 25*5 + 20*3 + 200 = 385. The size getters
        // below return this value.
        setSize(290, (editBusSize.getPreferredSize().height + 0) * 5 + (
                delays.getPreferredSize().height) * 3 + 200);
        scroller.validate();
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // The source may be the Browse button or a text field, so it is cast only to Component.
        Component source = (Component) e.getSource();

        if (source == editFileName) getFileName();
        else if (source == editBusSize) getBusSize();
        else if (source == editAddressSize) getAddressSize();
        else if (source == editAA) getAA();
        else if (source == editACS) getACS();
        else if (source == editCLZ) getCLZ();
        else if (source == editOE) getOE();
        else if (source == editOLZ) getOLZ();
        else if (source == editCHZ) getCHZ();
        else if (source == editOHZ) getOHZ();
        else if (source == editOH) getOH();

        else if (source == browse) {
            // FILEDIALOG is a shared static dialog, so its title, LOAD mode and *.mem filter are
            // set on each use rather than assumed.
            SaveLoadShortcut.FILEDIALOG.setTitle("Open");
            SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
            SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
            SaveLoadShortcut.FILEDIALOG.setVisible(true);
            // getFile returns null when the dialog is cancelled, and the path is then left
            // unchanged. A chosen file becomes oldName at once, without the write check in
            // getFileName.
            String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
            if (inFile != null) {
                oldName = SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile;
                editFileName.setText(oldName);
            }
        }
    }

    @Override
	public void focusGained(FocusEvent e) {
    }

    @Override
	public void focusLost(FocusEvent e) {
        // Only text fields register this focus listener, so the cast to TextField holds for every
        // event it receives.
        TextField source = (TextField) e.getSource();

        if (source == editFileName) getFileName();
        else if (source == editBusSize) getBusSize();
        else if (source == editAddressSize) getAddressSize();
        else if (source == editAA) getAA();
        else if (source == editACS) getACS();
        else if (source == editCLZ) getCLZ();
        else if (source == editOE) getOE();
        else if (source == editOLZ) getOLZ();
        else if (source == editCHZ) getCHZ();
        else if (source == editOHZ) getOHZ();
        else if (source == editOH) getOH();

        source.setText(source.getText());
    }

    /**
     * Accepts widths from 2 to 32. For example, "16" is stored, while "1", "33" or empty text
     * writes the previous width back into the field. Callers therefore always get the last valid
     * width.
     */
    public int getBusSize() {
        try {
            int newBus = (Integer.valueOf(editBusSize.getText())).intValue();
            if (newBus > 1 && newBus <= 32) {
                oldBusSize = newBus;
            }
            else {
                editBusSize.setText(Integer.toString(oldBusSize));
            }
        } 
        catch (NumberFormatException nfe) {
            editBusSize.setText(Integer.toString(oldBusSize));
        }
        return oldBusSize;
    }

    /**
     * Same scheme as getBusSize, but the accepted range is 2 to 8.
     */
    public int getAddressSize() {
        try {
            int newAddress = (Integer.valueOf(editAddressSize.getText())).intValue();
            if (newAddress > 1 && newAddress <= 8) {
                oldAddressSize = newAddress;
            }
            else {
                editAddressSize.setText(Integer.toString(oldAddressSize));
            }
        } 
        catch (NumberFormatException nfe) {
            editAddressSize.setText(Integer.toString(oldAddressSize));
        }
        return oldAddressSize;
    }

    /**
     * Opening a FileWriter in append mode creates a missing file but doesn't truncate an existing
     * one. If it opens, the path is writable and is accepted. Any IOException, such as a missing
     * directory, puts the old path back. With Browse disabled, the typed text is ignored and
     * oldName is returned.
     */
    public String getFileName() {
        String newName = editFileName.getText();
        if (browse.isEnabled()) {
        	//Check that the file name is correct
            try {
                FileWriter f = new FileWriter(newName, true);
                f.close();
                oldName = newName;
            } catch (IOException ex) {
                editFileName.setText(oldName);
            }
        }
        return oldName;
    }

    /**
     * Accepts any value of 0 or more. Text "NaN" parses, but NaN >= 0 is false, so it is rejected
     * and the old value is shown again.
     */
    public double getAA() {
        try {
            double newValue = (Double.valueOf(editAA.getText())).doubleValue();
            if (newValue >= 0)
                oldAA = newValue;
            else
                editAA.setText(Double.toString(oldAA));
        } 
        catch (NumberFormatException nfe) {
            editAA.setText(Double.toString(oldAA));
        }
        return oldAA;
    }

    /**
     * ACS must be at least the stored CLZ, not the CLZ text on screen. With CLZ at 5, entering 3
     * is rejected. Together with getCLZ this keeps CLZ <= ACS, provided the constructor values
     * already satisfy it. To raise both, raise ACS first.
     */
    public double getACS() {
        try {
            double newValue = (Double.valueOf(editACS.getText())).doubleValue();
            if (newValue >= 0 && newValue >= oldCLZ)
                oldACS = newValue;
            else
                editACS.setText(Double.toString(oldACS));
        } 
        catch (NumberFormatException nfe) {
            editACS.setText(Double.toString(oldACS));
        }
        return oldACS;
    }

    /**
     * The mirror check of getACS: CLZ must lie between 0 and the stored ACS. With ACS at 10,
     * entering 12 is rejected and the old CLZ is shown again.
     */
    public double getCLZ() {
        try {
            double newValue = (Double.valueOf(editCLZ.getText())).doubleValue();
            if (newValue >= 0 && newValue <= oldACS)
                oldCLZ = newValue;
            else
                editCLZ.setText(Double.toString(oldCLZ));
        } 
        catch (NumberFormatException nfe) {
            editCLZ.setText(Double.toString(oldCLZ));
        }
        return oldCLZ;
    }

    /**
     * Paired with getOLZ in the same way as ACS with CLZ. OE must be at least the stored OLZ, so
     * to lower both, lower OLZ first.
     */
    public double getOE() {
        try {
            double newValue = (Double.valueOf(editOE.getText())).doubleValue();
            if (newValue >= 0 && newValue >= oldOLZ)
                oldOE = newValue;
            else
                editOE.setText(Double.toString(oldOE));
        } 
        catch (NumberFormatException nfe) {
            editOE.setText(Double.toString(oldOE));
        }
        return oldOE;
    }

    /**
     * OLZ must lie between 0 and the stored OE. With OE at 4, "4" is accepted and "4.5" is
     * rejected.
     */
    public double getOLZ() {
        try {
            double newValue = (Double.valueOf(editOLZ.getText())).doubleValue();
            if (newValue >= 0 && newValue <= oldOE)
                oldOLZ = newValue;
            else
                editOLZ.setText(Double.toString(oldOLZ));
        } 
        catch (NumberFormatException nfe) {
            editOLZ.setText(Double.toString(oldOLZ));
        }
        return oldOLZ;
    }

    /**
     * No link to other delays here; any non-negative value is accepted, and negative or
     * non-numeric text is reverted.
     */
    public double getCHZ() {
        try {
            double newValue = (Double.valueOf(editCHZ.getText())).doubleValue();
            if (newValue >= 0)
                oldCHZ = newValue;
            else
                editCHZ.setText(Double.toString(oldCHZ));
        } 
        catch (NumberFormatException nfe) {
            editCHZ.setText(Double.toString(oldCHZ));
        }
        return oldCHZ;
    }

    /**
     * Same as getCHZ: only the non-negative check applies.
     */
    public double getOHZ() {
        try {
            double newValue = (Double.valueOf(editOHZ.getText())).doubleValue();
            if (newValue >= 0)
                oldOHZ = newValue;
            else
                editOHZ.setText(Double.toString(oldOHZ));
        } 
        catch (NumberFormatException nfe) {
            editOHZ.setText(Double.toString(oldOHZ));
        }
        return oldOHZ;
    }

    /**
     * Same as getCHZ: only the non-negative check applies.
     */
    public double getOH() {
        try {
            double newValue = (Double.valueOf(editOH.getText())).doubleValue();
            if (newValue >= 0)
                oldOH = newValue;
            else
                editOH.setText(Double.toString(oldOH));
        } 
        catch (NumberFormatException nfe) {
            editOH.setText(Double.toString(oldOH));
        }
        return oldOH;
    }

    /**
     * Nothing in the try block parses text, so any string, even an empty one, is accepted as the
     * name. The field is then set to the stored name.
     */
    public String getComponentName() {
        try {
            String newName = editComponentName.getText();
            oldComponentName = newName;
        } 
        catch (NumberFormatException nfe) {
        }
        editComponentName.setText(oldComponentName);
        return (oldComponentName);
    }

    /**
     * Allow to display the panel within different layouts without being deformed.
     */
    @Override
	public Dimension getPreferredSize() {
        // The size comes from the setSize call in addNotify; before that it is whatever the
        // Container last had, which is zero for a new one.
        return getSize();
    }

    /**
     * Allow to display the panel within different layouts without being deformed.
     */
    @Override
	public Dimension getMinimumSize() {
        return getSize();
    }

    /**
     * Allow to display the panel within different layouts without being deformed.
     */
    @Override
	public Dimension getMaximumSize() {
        return getSize();
    }
}
