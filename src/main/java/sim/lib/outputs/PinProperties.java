/*
 * Property editor for a Pin, laid out as three stacked blocks, each a heading with a separator
 * over an input: a text field for the label, one for the bus size and a choice of port direction.
 * Pin reads the results through getPinBusSize, getLabel and getPortNumber. Directions map to port
 * numbers by position, Left=1 through Bottom-Left=8, and the blank entry stands for an overflow
 * port.
 */
package sim.lib.outputs;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import sim.util.SimSeparator;

public class PinProperties
    extends Container implements ActionListener {
  /**
   * Must hold the same entries in the same order as editNumber, since the index plus one is the
   * port number; the blank last entry maps to 9.
   */
  private List<String> directions = Arrays.asList("Left", "Top", "Right",
      "Bottom", "Top-Left", "Top-Right", "Bottom-Right",
      "Bottom-Left", "");
  private TextField editBus = new TextField(10);
  private TextField editName = new TextField(10);
  private Choice editNumber = new Choice();
  private Label name = new Label("Name");
  private Label bus = new Label("Bus Size");
  private Label portNumber = new Label("Port Direction");
  /**
   * old is the last accepted bus size and oldNumber the last port number returned; both start from
   * the constructor arguments.
   */
  private int old;
  private String newDirection;
  private int oldNumber;

  public PinProperties(int initbus, String initlabel, int initNumber) {
    GridBagConstraints c;
    Panel p, big;
    setLayout(new GridBagLayout());

    editName.setText(initlabel);
    editBus.setText(Integer.toString(initbus));
    old = initbus;

    editNumber.add("Left");
    editNumber.add("Top");
    editNumber.add("Right");
    editNumber.add("Bottom");
    editNumber.add("Top-Left");
    editNumber.add("Top-Right");
    editNumber.add("Bottom-Right");
    editNumber.add("Bottom-Left");
    editNumber.add("");
    oldNumber = initNumber;
    // Ports 1 to 8 preselect their direction, so port 3 selects Right; any higher port selects the
    // blank entry.
    if (initNumber < 9) {
      newDirection = directions.get(initNumber - 1);
      editNumber.select(initNumber - 1);
    }
    else {
      newDirection = "";
      editNumber.select("");
    }

    editName.addActionListener(this);
    editBus.addActionListener(this);

    big = new Panel(new BorderLayout(0, 8));
    p = new Panel(new BorderLayout());
    p.add(name, BorderLayout.WEST);
    p.add(new SimSeparator(), BorderLayout.CENTER);
    big.add(p, BorderLayout.NORTH);
    p = new Panel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridx = 0;
    p.add(editName, c);
    big.add(p, BorderLayout.CENTER);
    c.gridx = 0;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    // The constraints built for the inner panel are reused here, and only gridy (0, 4, 8) stacks
    // the blocks one under another.
    add(big, c);

    big = new Panel(new BorderLayout(0, 8));
    p = new Panel(new BorderLayout());
    p.add(bus, BorderLayout.WEST);
    p.add(new SimSeparator(), BorderLayout.CENTER);
    big.add(p, BorderLayout.NORTH);
    p = new Panel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridy = 4;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridx = 0;
    p.add(editBus, c);
    big.add(p, BorderLayout.CENTER);
    c.gridx = 0;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    add(big, c);

    big = new Panel(new BorderLayout(0, 8));
    p = new Panel(new BorderLayout());
    p.add(portNumber, BorderLayout.WEST);
    p.add(new SimSeparator(), BorderLayout.CENTER);
    big.add(p, BorderLayout.NORTH);
    p = new Panel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridy = 8;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridx = 0;
    p.add(editNumber, c);
    big.add(p, BorderLayout.CENTER);
    c.gridx = 0;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    add(big, c);
  }

  public void addNotify() {
    super.addNotify();
    // Fixed at 290 pixels wide and seven label heights tall; the three size getters below all
    // report this size, so layouts keep it.
    setSize(290, 7 * (name.getPreferredSize().height));
  }

  /**
   * Rejects text that is not a number or is below 2 by restoring the last accepted value, at first
   * initbus.
   */
  public void actionPerformed(ActionEvent e) {
    // Both text fields register this listener, so Enter in either one rechecks the bus field.
    int newBus;
    try {
      newBus = Integer.valueOf(editBus.getText()).intValue();
      if (newBus < 2) {
        editBus.setText(Integer.toString(old));
      }
      else {
        old = newBus;
      }
    }
    catch (NumberFormatException nfe) {
      editBus.setText(Integer.toString(old));
    }
  }

  /**
   * Applies the same rule without rewriting the field: 2 or more is accepted, anything else
   * returns the last accepted size. Example: text "x" with old 8 gives 8.
   */
  public int getBusSize() {
    int newBus;
    try {
      newBus = Integer.valueOf(editBus.getText()).intValue();
      if (newBus < 2) {
        ;
      }
      else {
        old = newBus;
      }
    }
    catch (NumberFormatException nfe) {}
    return old;
  }

  /**
   * Unlike getBusSize this accepts 1, so a single-wire size can be entered; 0, negatives and
   * non-numbers fall back to old.
   */
  public int getPinBusSize() {
    int newBus;
    try {
      newBus = Integer.valueOf(editBus.getText()).intValue();
      if (newBus < 1) {
        ;
      }
      else {
        old = newBus;
      }
    }
    catch (NumberFormatException nfe) {}
    return old;
  }

  public String getLabel() {
    return (editName.getText());
  }

  /**
   * Returns the selected direction's index plus one. The blank entry turns a direction port into
   * 9, which Pin replaces with a free overflow port, while a pin already at 9 or more keeps its
   * number. Example: oldNumber 12 with the blank selected returns 12, and Top returns 2.
   */
  public int getPortNumber() {
    try {
      newDirection = editNumber.getSelectedItem();
      if (! (newDirection.equals(""))
          || (newDirection.equals("") && oldNumber < 9)) {
        oldNumber = (directions.indexOf(newDirection) + 1);
      }
    }
    catch (NumberFormatException nfe) {}
    return oldNumber;
  }

  public Dimension getPreferredSize() {
    return (getSize());
  }

  public Dimension getMinimumSize() {
    return (getSize());

  }

  public Dimension getMaximumSize() {
    return (getSize());
  }
}
