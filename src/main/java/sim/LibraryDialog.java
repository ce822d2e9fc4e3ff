package sim;

import gjt.BulletinLayout;

import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import sim.util.DialogButton;
import sim.util.ImagePanel;

/**
 * This represents the library menu (for insertion of components).
 */



public class LibraryDialog extends Dialog implements MouseListener, ActionListener
{
  private Choice libraryList;

  private Panel libraries, nameHolder;

  private ScrollPane scroller;

  private DialogButton remove, add, ok;

  private Label selected;


  /**
   * The choice and the card panel are shared with the caller; entries are added and removed here
   * in the same order in both, so a list index and a card index stay matched.
   */
  public LibraryDialog (Choice list, Panel library)
  {
    // Set defaults
    super(MainWindow.MAIN_WINDOW);

    nameHolder = new Panel(new GridBagLayout()); // Holds the names of the libraries.
    scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED); // Scroller through the names.
    selected = null; // Not selected.

    // Components
    remove = new DialogButton("Remove");
    add = new DialogButton("Add");
    ok = new DialogButton("OK");


    // Displayable settings
    setLayout(new GridBagLayout());
    setTitle("Libraries");
    setSize(300,370);
    setResizable(false);
    setModal(true);

    // Initialisations
    libraries = library;
    libraryList = list;

    // Bottom panel.
    Panel p = new Panel(new FlowLayout(FlowLayout.RIGHT,10,0));
    p.add(add);
    p.add(remove);
    p.add(ok);

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(10,0,10,0);
    add(p,c);

    // Topmost panel.
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(10,0,0,0);
    p = new Panel(new FlowLayout(FlowLayout.LEFT,10,0));
    p.add(new ImagePanel(GuiFileLink.getImage("sim/images/Library.png")));
    p.add(new Label("Component Sets"));
    add(p,c);

    // List of names panel.
    c.gridy = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(10,10,10,10);
    p = new Panel(new BulletinLayout());
    p.add(nameHolder);

    p.setBackground(Color.white);
    nameHolder.setBackground(Color.white);
    nameHolder.setLocation (0,0);

    scroller.add(p);
    add(scroller, c);



    // Add the listeners.
    remove.addActionListener(this);
    add.addActionListener(this);
    ok.addActionListener(this);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
        setVisible(false);
      }
    });
  }

  public void setVisible (boolean visible)
  {
    if (visible)
    {
      // The number of libraries.
      int count = libraryList.getItemCount() - 1;

      // The constraints
      GridBagConstraints c = new GridBagConstraints();
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridx = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1;
      c.weighty = 1;
      c.gridheight = 1;
      c.gridwidth = 1;

      // Labels are rebuilt on every showing so they match the choice list, which other code may
      // have changed while the dialog was hidden.
      nameHolder.removeAll();
      remove.setEnabled(false);

      // Add names
      for (int index = 0; index < count; index++)
      {
        Label name = new Label(libraryList.getItem(index), Label.LEFT);
        name.addMouseListener(this);
        nameHolder.add(name, c);
      }

      // If names added, select the first one
      if (nameHolder.getComponentCount() != 0)
      {
        // Showing the first library also selects it in the choice and brings its card to the front
        // of the library panel.
        select((Label)nameHolder.getComponent(0));
      }

      setLocation(MainWindow.getMiddleOfScreen(this)); // Setup so it appears in the middle of the screen.

    }

    super.setVisible(visible);
  }

  /**
   * Selects the given label.
   */

  private void select (Label l)
  {
    if (l != selected)
    {
      // Passing true re-enables Remove, because a label is about to be selected.
      deselect(true);

      // Select new label
      selected = l;
      selected.setForeground(Color.blue);

      // The library panel must use a CardLayout whose card names are the library names, or the
      // cast or the show call will not pick the right card.
      CardLayout cl = (CardLayout) libraries.getLayout();  // Get the card layout.

      libraryList.select(l.getText());
      // Choice and card are selected by the label text, so two libraries with the same name could
      // not be told apart; the add path refuses duplicates for this reason.
      cl.show(libraries, l.getText());

      // Update the gui components.
      libraries.validate();
      scroller.validate();
    }
  }

  /**
   * Deselects the current selection.
   */

  private void deselect (boolean enableDelete)
  {
    if (selected != null)
    {
      selected.setForeground(Color.black);
      selected = null;
    }

    remove.setEnabled(enableDelete);
  }

  public void mouseClicked (MouseEvent e)
  {
    // Only name labels register this listener, so the source is always a Label.
    select((Label)e.getSource());
  }


  public void mouseEntered (MouseEvent e)
  {
  }


  public void mouseExited (MouseEvent e)
  {
  }


  public void mousePressed (MouseEvent e)
  {
  }


  public void mouseReleased (MouseEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    Component source = (Component)e.getSource();

    if (source == ok) // Close the window.
    {
      setVisible(false);
    }
    else if (source == remove) // Remove the current selection.
    {
      boolean finish = false;

      // Find the lable with the same text as selected in order to remove it.
      for (int index = 0; index < libraryList.getItemCount() && !finish; index++)
      {
        // Remove is only enabled while a label is selected, so selected is not null here.
        if (libraryList.getItem(index).equals(selected.getText()))
        {
          finish = true;
          libraryList.remove(index); // remove from choice.
          libraries.remove(index); // remove library
          nameHolder.remove(index); // Remove label

          // Select one of the labels that is still leftover.
          if (nameHolder.getComponentCount() > index)
          {
            select((Label)nameHolder.getComponent(index));
          }
          else if (nameHolder.getComponentCount() != 0)
          {
            select((Label)nameHolder.getComponent(index-1));
          }
          else
          {
            // With no libraries left, nothing stays selected and Remove is disabled.
            deselect(false); // Remove selection and do not enable delete button
          }
        }
      }
    }
    else if (source == add) // Add a new library
    {
      // Prompt for a load location.
      SaveLoadShortcut.FILEDIALOG.setTitle("Load Library");
      SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
      SaveLoadShortcut.FILEDIALOG.setFile("*.lib");
      SaveLoadShortcut.FILEDIALOG.setVisible(true);

      // The file dialog returns null when the user cancels, and then nothing is loaded.
      String inFile = SaveLoadShortcut.FILEDIALOG.getFile();

      if (inFile != null)
      {
        try
        {

          // Load the library.
          inFile = SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile;

          Reader inStream = new BufferedReader(new FileReader(inFile));
          ModulePanel loaded = SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(inStream);
          inStream.close();
          boolean finish = false;

          // Check that the library is not already loaded.
          for (int index = 0; index < libraryList.getItemCount() && !finish; index++)
          {
            if (libraryList.getItem(index).equals(loaded.getName()))
            {
              finish = true;
            }
          }

          if (finish) // The library is already loaded
          {
            MainWindow.OK_WINDOW.setDescription("Cannot load " + loaded.getName());
            MainWindow.OK_WINDOW.setMessage("It is already loaded");
            MainWindow.OK_WINDOW.setVisible(true);
          }
          else // Add the library to the gui
          {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = GridBagConstraints.RELATIVE;
            c.gridx = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 1;
            c.weighty = 1;
            c.gridheight = 1;
            c.gridwidth = 1;

            // Inserting before the last entry keeps that final choice entry last, matching the
            // entry the label list leaves out.
            libraryList.insert(loaded.getName(), libraryList.getItemCount() - 1);
            libraries.add(loaded.getName(), loaded);

            // Add the new name.

            Label l = new Label(loaded.getName(), Label.LEFT);
            l.addMouseListener(this);
            nameHolder.add(l, c);

            // The new label goes to the end of the holder, which lines up with its insert position
            // in the choice just before the kept last entry.
            select(l);
          }
        }
        catch (IOException exc) // Problems with loading.
        {
          MainWindow.OK_WINDOW.setDescription("Cannot load library");
          MainWindow.OK_WINDOW.setMessage("IO exception has occured");
          MainWindow.OK_WINDOW.setVisible(true);
        }
        catch (SimException exc) // Problems with loading
        {
          MainWindow.OK_WINDOW.setDescription("Cannot load library");
          MainWindow.OK_WINDOW.setMessage(exc.getMessage());
          MainWindow.OK_WINDOW.setVisible(true);
        }

        // The loading box stole focus, get it back.
        requestFocus();

      }
    }
  }

}
