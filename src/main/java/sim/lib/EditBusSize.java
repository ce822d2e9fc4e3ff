/*
 * Builds an AWT panel with a "Pins" heading over a separator and a "Bus Size" text field, and
 * turns the field's text into a bus width. The field holds the typed text, while old keeps the
 * last accepted width that each reader falls back on.
 */
package sim.lib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sim.util.SimSeparator;

public class EditBusSize extends Container implements ActionListener {
    private TextField editBus = new TextField(10);
    private Label pins = new Label("Pins");
    /**
     * Last accepted width; it changes only to a value that passed a range check.
     */
    private int old;

    public EditBusSize(int initial) {
        setLayout(new BorderLayout(0, 15));
        old = initial;
        Panel p = new Panel(new BorderLayout());
        p.add(pins, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        add(p, BorderLayout.NORTH);
        p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(new Label("Bus Size"));
        p.add(editBus);
        add(p, BorderLayout.CENTER);
        editBus.addActionListener(this);
        editBus.setText(Integer.toString(initial));
    }

    public void addNotify() {
        super.addNotify();
        // The extra 15 is the BorderLayout's vertical gap between heading and field.
        setSize(290, editBus.getPreferredSize().height + pins.getPreferredSize().height + 15);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            int newBus = Integer.valueOf(editBus.getText()).intValue();
            // On Enter, a value below 2 or a non-integer puts the last accepted width back in the
            // field.
            if (newBus < 2)
                editBus.setText(Integer.toString(old));
            else
                old = newBus;
        }
        catch (NumberFormatException nfe) {
            editBus.setText(Integer.toString(old));
        }
    }

    public int getBusSize() {
        try {
            // Re-parses so a value typed without Enter still counts; with old 8, "4" returns 4
            // while "1" or "abc" returns 8.
            int newBus = Integer.valueOf(editBus.getText()).intValue();
            if (newBus >= 2)
                old = newBus;
        }
        catch (NumberFormatException nfe) {}
        return old;
    }


    /**
     * Accepts 1 and stores it, so getBusSize also returns 1 while the text stays "1".
     */
    public int getPinBusSize() {
        try {
            int newBus = Integer.valueOf(editBus.getText()).intValue();
            if (newBus >= 1) // differs from above
                old = newBus;
        }
        catch (NumberFormatException nfe) {}
        return old;
    }

    /**
     * Returning the fixed size keeps layout managers from resizing the panel.
     */
    public Dimension getPreferredSize() { return getSize(); }

    public Dimension getMinimumSize() { return getSize(); }

    public Dimension getMaximumSize() { return getSize(); }
}
