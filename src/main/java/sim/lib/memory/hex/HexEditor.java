package sim.lib.memory.hex;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;

import sim.MainWindow;
import sim.util.DialogButton;

/**
 * A class containing whole hex editor for editing memory content
 */
public class HexEditor extends Frame
    implements ActionListener, FocusListener {

    // variables ////////////////////////////////////////////////
    
    /**
     * parent dialog from which was this window created
     */    
    private HexEditorParent parent;
    
    /**
     * main component containing a buffer for memory content
     */    
    private HexArea buffer;

    /**
     * scrolling area into which memory content is displayed 
     */    
    private ScrollPane scroller = new ScrollPane (ScrollPane.SCROLLBARS_AS_NEEDED);
        
    /**
     * number of elements in a memory array
     */    
    private int addressSpace;
    
    /**
     * number of digits in addresses
     */    
    private int addressWidth;

    /**
     * number of digits in data values
     */    
    private int dataWidth;
    
    /**
     * input memory content file
     */    
    private String targetFile;

    /**
     * A label prompting a user to write a name of memory content file
     */    
    private Label content = new Label ("Memory Content");

    /**
     * A text field where is user prompted to insert address where to go
     */    
    private TextField whereToGo = new TextField (10);
    
    /**
     * A text field used to user can edit address of memory content file name
     */    
    private TextField editFileName = new TextField ();
    
    // buttons ///////////////////////////////////////////////
        
    /**
     * Jumps to address specified in whereToGo text field 
     */    
    private DialogButton goTo = new DialogButton ("Go to...");
    
    /**
     * Opens JFileChooser from which different file can be selected
     */    
    private DialogButton browse = new DialogButton ("Browse...");
    
    /**
     * Reloads original content from the file 
     */    
    private DialogButton reload = new DialogButton ("Reload");
    
    /**
     * Sets all content to zeros 
     */    
    private DialogButton reset = new DialogButton ("Clear All");
    
    /**
     * Creates final memory content file and closes window
     */    
    private DialogButton save = new DialogButton ("Save");
    
    /**
     * Closes window without performing any operations
     */    
    private DialogButton discard = new DialogButton ("Close"); 

    /**
     * creates new memory editor window
     *
     * @param hep parent hex editor object
     *
     * @param content memory content to be displayed
     *
     * @param fileName file containing current memory content
     *
     * @param busSize size of data bus described by number of bits
     * 
     * @param space number of elements in the memory array
     * 
     * @param f font used for displaying memory content
     *
     * @param isSimulating if true, editing of memory content is disabled
     */    
    public HexEditor (
        HexEditorParent hep,
        char[][] content,
        String fileName,
        int busSize,
        int space,
        Font f,
        boolean isSimulating
    ) {
        super ("Memory Content - " + fileName); // create window
        setLayout (new GridBagLayout());
        setBackground (MainWindow.BACKGROUND);

        // store parent hex editor from which was this window created
        parent = hep;
        
        // stote length of address bus and compute number of digits
        // needed to epxress addesses
        addressSpace = space;
        // Number of hex digits in the highest address, addressSpace - 1. For 256 elements that is
        // "ff", giving a width of 2. A space of 1 gives "0", so the width is 1. A space of 0 would
        // give the width of the string "ffffffff", which is 8.
        addressWidth = Integer.toHexString (addressSpace - 1).length();

        // compute number of digits needed to express data values
        dataWidth = Integer.toHexString ((int)Math.pow (2, busSize) - 1).length();

        // set default file
        targetFile = fileName;
        
        // add buttons Goto, and file editting
        Panel p = new Panel (new FlowLayout (FlowLayout.LEFT, 10, 10));
        // The Go to button and its address field sit together in one left-aligned row at the top
        // of the window.
        p.add (goTo);
        goTo.addActionListener (this);
        p.add (whereToGo);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 1.0;
        c.insets = new Insets (0, 0, 0, 0);
        c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
        add (p, c);

        // add main editting window (inside of it creates buffer to display and edit data)
        c.gridx = 0; c.gridy = 1; c.gridwidth = 2; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 1.0;
        c.insets = new Insets (0, 10, 0, 10);
        c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
        scroller.setBackground (Color.white);
        add (scroller, c);

        // The hex area is placed inside a TextPanel with a bulletin layout, so it keeps its own
        // size and the scroll pane scrolls over it instead of squeezing it.
        buffer = new HexArea (f, content, busSize, addressSpace, scroller, isSimulating);
        TextPanel tp = new TextPanel();
        tp.add (buffer);
        scroller.add (tp);
        
        // add label to file editting field
        c.gridx = 0; c.gridy = 2; c.gridwidth = 1; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 1.0;
        c.insets = new Insets (0, 10, 0, 10);
        c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
        add (this.content, c);
        
        // add file editting field
        c.gridx = 0; c.gridy = 3; c.gridwidth = 1; c.gridheight = 1;
        c.weightx = 0.0; c.weighty = 0.0;
        c.insets = new Insets (0, 10, 0, 10);
        c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.BOTH; 
        editFileName.setText (targetFile);
        editFileName.addActionListener (this);
        editFileName.addFocusListener (this);
        add (editFileName, c);

        // button browse
        c.gridx = 1; c.gridy = 3; c.gridheight = 1;
        c.weightx = 0.0; c.weighty = 0.0;
        c.insets = new Insets (0, 10, 0, 10);
        c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.BOTH;
        browse.addActionListener (this);
        add (browse, c);

        // buttons Clear All, Reload, Save, Close
        p = new Panel (new FlowLayout (FlowLayout.LEFT, 30, 0));
        reset.addActionListener (this);
        p.add (reset);
        reload.addActionListener (this);
        p.add (reload);

        save.addActionListener (this);
        // Saving is disabled whenever MainWindow.MASTER is set. prepareForEditing keeps to the
        // same rule, so Save never turns back on in that case.
        if (MainWindow.MASTER != null)
            save.setEnabled (false);
        
        p.add (save);
        
        discard.addActionListener (this);
        p.add (discard);

        c.gridx = 0; c.gridy = 4; c.gridwidth = 2; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 1.0;
        c.insets = new Insets (0, 10, 0, 10);
        c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.NONE;
        add (p, c);
        
        addWindowListener (
            new WindowAdapter()
            {
                public void windowClosing (WindowEvent event)
                {
                    // The parent is told before the window is hidden and disposed, so it can clear
                    // its reference to this editor.
                    parent.respondToClosing();
                    HexEditor.this.setVisible (false);
                    HexEditor.this.dispose();
                }
            }
        );

        addComponentListener (
            new ComponentAdapter()
            {
                public void componentResized (ComponentEvent e)
                {
                    // Sizes are held at a minimum of 320 x 240 pixels. Calling setSize from here
                    // fires another resize event, which runs this check again with the corrected
                    // size.
                    if (HexEditor.this.getSize().width < 320)
                    {
                        if (HexEditor.this.getSize().height < 240)
                            HexEditor.this.setSize (320, 240);
                        else
                            HexEditor.this.setSize (320, HexEditor.this.getSize().height);
                    }
                    else
                    {
                        if (HexEditor.this.getSize().height < 240)
                            HexEditor.this.setSize (HexEditor.this.getSize().width, 240);
                        else
                        {
                            System.out.println (HexEditor.this.scroller.getViewportSize().width);
                            // The background buffer is rebuilt only when the viewport width needs
                            // a new one, so resizes that keep the same width do no repainting
                            // work.
                            if (HexEditor.this.buffer.needNewBuffer (HexEditor.this.scroller.getViewportSize().width))
                                HexEditor.this.buffer.paintBakground (HexEditor.this.scroller.getViewportSize().width);
                            // The scroll pane is revalidated so its scrollbars match the contents
                            // after the size change.
                            HexEditor.this.scroller.validate();
                        }
                    }
                }
            }
        );
        
        // Read-only mode is applied last, after every button has been added and wired.
        if (isSimulating)
        {
            reload.setEnabled (false);
            save.setEnabled (false);
        }
    }

    /**
     * sets initial window size
     */    
    public void addNotify()
    {
        super.addNotify();
        // The size is set after the native peer exists. That way the frame opens at 560 x 450
        // whatever size the layout would prefer.
        setSize (560, 450);
    }

    /**
     * overriden to perform garbage collection after window is closed
     */    
    public void removeNotify()
    {
        super.removeNotify();
        System.gc();
    }

    /**
     * responds to user's pushes of buttons
     */    
    public void actionPerformed (ActionEvent e)
    {
        // Pressing Enter in the file field applies a new name only when it differs from the
        // current target. Repeated Enter presses therefore cause no reload or repaint.
        if (e.getSource() == editFileName)
        {
            String newFile = editFileName.getText();            
            if (!targetFile.equals (newFile))
                changeFile (newFile);
        }
        else if (e.getSource() == browse)
        {
            // The chooser opens at the path currently typed, and the choice goes through
            // changeFile. That means a file that cannot be written is rejected here too.
            JFileChooser chooser = new JFileChooser (editFileName.getText());
            chooser.setDialogTitle ("Please choose a file");
            if (chooser.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
                changeFile (chooser.getSelectedFile().toString());
        }
        else if (e.getSource() == goTo)
        {
            try
            {
                // The address is read as hexadecimal, for example "1A" gives 26. Text that is not
                // hex, or an address outside 0 to addressSpace - 1, is ignored without any
                // message.
                int where = Integer.valueOf (whereToGo.getText(), 16).intValue();
                if ((where >= 0) && (where < addressSpace))
                {
                    // The Reload button is enabled only while editing. During simulation,
                    // prepareForSimulation and the isSimulating flag disable it, so this branch
                    // chooses editing or simulation navigation.
                    if (reload.isEnabled())
                        buffer.skipToAddress (where);
                    else
                        buffer.showAddress (where);
                }
            }
            catch (NumberFormatException e1) {}
        }
        else if (e.getSource() == reset)
        {
            // The parent supplies the cleared content. After that, the cursor, the background and
            // the cells are redrawn so no stale highlight stays on screen.
            buffer.setContent (parent.clearContent());
            buffer.deselectCursor();
            buffer.repaintBakground();
            buffer.paint (buffer.getGraphics());
        }
        else if (e.getSource() == reload)
        {
            // The parent reloads the memory and is expected to push the new content into this
            // window. Here only the display is refreshed.
            parent.reloadMemory();
            buffer.deselectCursor();
            buffer.repaintBakground();
            buffer.paint (buffer.getGraphics());
        }
        else if (e.getSource() == save)
        {
            // Each element is written as exactly dataWidth characters, with no separators or line
            // breaks. The file is therefore addressSpace * dataWidth characters long; for example
            // 256 elements of 8-bit data give 512 characters.
            try
            {
                // open output stream to target file
                BufferedWriter outStream = new BufferedWriter (new FileWriter (targetFile));

                // get content of the memory
                char[][] content = buffer.getContent();
                
                // write memory content to the outStream
                for (int loop = 0; loop < addressSpace; loop++)
                {
                    outStream.write (content[loop], 0, dataWidth);
                }
                
                // close output stream
                outStream.close();
            }
            catch (IOException exc)
            {
                // If the write fails, the error is shown in the shared message window, and the
                // editor still closes below.
                MainWindow.OK_WINDOW.setDescription ("Exception occur during saving");
                MainWindow.OK_WINDOW.setMessage (exc.getMessage());
                MainWindow.OK_WINDOW.setVisible (true);
            }            
            // Save always closes the window, whether or not the write succeeded.
            parent.respondToClosing();
            setVisible (false);
            dispose();
        }
        else if (e.getSource() == discard)
        {
            parent.respondToClosing();
            setVisible (false);
            dispose();
        }
    }
    
    /**
     * responds to lost of focus by user. If the file name field
     * was changed, the target file is changed accordingly
     */    
    public void focusLost (FocusEvent e)
    {
        // get source of the event
        TextField source = (TextField)e.getSource();

        // test if file name was changed
        if (source == editFileName)
        {
            // get new file name
            String newFile = editFileName.getText();
            
            // if name has been changed
            if (!targetFile.equals (newFile))
                changeFile (newFile);
        }
    }    

    /**
     * another function to focus. Does nothing
     */    
    public void focusGained (FocusEvent e)
    { }

    /**
     * changes target file with memory content to be edited. Used when
     * file name was changed.
     *
     * @param newFile new name of the file. If it is not write-possible
     * the target file is kept unchanged
     *
     * @return file set to be real target file to be changed to save
     * is new name is correct or old target file if not
     */    
    public String changeFile (String newFile)
    {
        try
        {
            // The file is opened in append mode only to check that it can be written, so existing
            // content is kept. If this throws, the old target and the field text stay as they
            // were.
            FileWriter f = new FileWriter (newFile, true);
            f.close();
            targetFile = newFile;
            parent.setFile (targetFile);
            editFileName.setText (targetFile);
            buffer.deselectCursor();
            buffer.repaintBakground();
            buffer.paint (buffer.getGraphics());
        }
        catch (IOException e)
        {
        }
        // The result is the new name if it was accepted, otherwise the previous target.
        return targetFile;
    }

    /**
     * use to change parameters of the window
     *
     * @param content memory content to be displayed
     *
     * @param fileName file containing current memory content
     *
     * @param busSize size of data bus described by number of bits
     * 
     * @param space number of elements in the memory array */    
    public void changeParameters (
        char[][] content,
        String fileName,
        int busSize,
        int space
    ) {
        // change title of the widnow
        setTitle ("Memory Content - " + fileName);
        
        // store number of elements and compute number of digits in addresses
        addressSpace = space;
        // The widths are recomputed from the new sizes with the same formulas as in the
        // constructor, for example a 16-bit bus gives "ffff", a width of 4.
        addressWidth = Integer.toHexString (addressSpace - 1).length();

        // compute number of digits needed to express data values
        dataWidth = Integer.toHexString ((int)Math.pow (2, busSize) - 1).length();
        
        // set new file
        targetFile = fileName;
 
        // change buffer
        buffer.changeParameters (content, busSize, addressSpace);
        // The scroll pane is validated first so it takes the resized hex area. realUpdate then
        // forces the repaint that TextPanel.update normally suppresses.
        scroller.validate();
        ((TextPanel)scroller.getComponent (0)).realUpdate();
    }
    
    public void eliminateHighlights()
    {
        buffer.eliminateHighlights();
    }

    /**
     * Helper panel holding the hex area inside the scroll pane
     */    
    public class TextPanel extends Panel
    {
        public TextPanel()
        {
            setLayout (new BulletinLayout());
        }
        
        /**
         * The spelling differs from getPreferredSize, so this method does not override it. It
         * returns the current size of the hex area and expects a child to be present.
         */
        public Dimension getPrefferedSize()
        {
            return getComponent (0).getSize();
        }

        /**
         * Updating is left empty so that AWT does not clear the panel before painting. That avoids
         * flicker while scrolling.
         */
        public void update (Graphics g)
        { }

        public void realUpdate()
        {
            super.update (getGraphics());
        }
    }

    /**
     * A read is shown by highlighting the cell in black, added to any highlights already there.
     */
    public void readFrom (int address)
    {
        buffer.highlightData (address, Color.black, Color.white);
        buffer.showAddress (address);
    }

    /**
     * A write clears earlier highlights first, so only the latest written cell is shown in red.
     */
    public void writeTo (int address)
    {
        buffer.eliminateHighlights();
        buffer.highlightData (address, Color.red, Color.white);
        buffer.showAddress (address);
    }

    /**
     * This is used when every element changes at once. The whole background is redrawn and the
     * view returns to address 0.
     */
    public void writeToEverywhere()
    {
        buffer.eliminateHighlights();
        buffer.repaintBakground();
        buffer.showAddress (0);
    }
    
    public void prepareForSimulation()
    {
        buffer.prepareForSimulation();
        reload.setEnabled (false);
        save.setEnabled (false);
    }

    /**
     * Reload always comes back on, but Save does so only when there is no MainWindow.MASTER,
     * matching the constructor.
     */
    public void prepareForEditing()
    {
        buffer.prepareForEditing();
        reload.setEnabled (true);
        if (MainWindow.MASTER == null) {
        	save.setEnabled (true);
        }
    }
}
