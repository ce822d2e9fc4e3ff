/*
 * Shows a "Simulation" heading over a separator and a "Propagation Delay" text field, and reads
 * the field as a delay of zero or more. The last accepted value in old is used whenever the text
 * is not a number or is negative.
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

public class EditDelay extends Container implements ActionListener {
    private TextField editDelay = new TextField(10);
    private Label simulation = new Label("Simulation");
    /**
     * Last accepted delay; it changes only to a value of zero or more.
     */
    private double old;

    public EditDelay(double initial) {
        setLayout(new BorderLayout(0, 15));
        old = initial;
        Panel p = new Panel(new BorderLayout());
        p.add(simulation, BorderLayout.WEST);
        p.add(new SimSeparator(), BorderLayout.CENTER);
        add(p, BorderLayout.NORTH);
        p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(new Label("Propagation Delay"));
        p.add(editDelay);
        add(p, BorderLayout.CENTER);
        editDelay.addActionListener(this);
        editDelay.setText(Double.toString(initial));
    }

    public void addNotify() {
        super.addNotify();
        // Fixed width of 290, and a height equal to the field and heading heights plus the 15 gap.
        setSize(290, editDelay.getPreferredSize().height + simulation.getPreferredSize().height + 15);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
            // On Enter, a negative entry is replaced by the last accepted delay, so "-1" with old
            // 2.5 shows "2.5" again.
            if (newDelay < 0)
                editDelay.setText(Double.toString(old));
            else
                old = newDelay;
        }
        catch (NumberFormatException nfe) {
            editDelay.setText(Double.toString(old));
        }
    }

    public double getDelay() {
        try {
            // Reads the field afresh so an edit without Enter still applies, and zero is accepted.
            double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
            if (newDelay >= 0)
                old = newDelay;
        }
        catch (NumberFormatException nfe) {}
        return old;
    }

    /**
     * All three size queries return the size set in addNotify.
     */
    public Dimension getPreferredSize() { return getSize(); }

    public Dimension getMinimumSize() { return getSize(); }

    public Dimension getMaximumSize() { return getSize(); }

}
