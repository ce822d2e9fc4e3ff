/*
 * An AWT container that shows a "Text" heading with a separator above a one-line text field filled
 * with the given string, and returns the field's current contents through getText. Its size is
 * fixed when it gains a native peer, and every size query returns that size.
 */
package sim.lib.others;

import java.awt.BorderLayout;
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

import sim.util.SimSeparator;

public class TextBoxProperties extends Container implements ActionListener{

	private TextField editText;





	private Label text;

	public TextBoxProperties(String s) {
		super();
		editText = new TextField(10);
		text = new Label("Text");
		setLayout(new GridBagLayout());

		editText.setText(s);

		editText.addActionListener(this);


		// The 15-pixel vertical gap separates the heading (NORTH) from the field panel (CENTER).
		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p;

		// panel 1 : "Text" label

		p = new Panel(new BorderLayout());

		p.add(text, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);

		big.add(p, BorderLayout.NORTH);

		// panel 2 : textbox's properties

		p = new Panel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A weightx of 1.0 with horizontal fill lets the field stretch across the panel's width.
		c.weightx = 1.0;

		// text for appearing in the textbox
		c.gridx = 0;

		p.add(editText, c);


		big.add(p, BorderLayout.CENTER);


		c.gridx = 0;
		c.insets = new Insets(0, 0, 15, 0);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(big, c);

	}

	public void addNotify()
	{   
		super.addNotify();
		// The label's font height is only reliable once a peer exists, so it is read after
		// super.addNotify(); a 20-pixel label gives 290 by 140.
		int yLabel = text.getPreferredSize().height;
		setSize(290, yLabel *7);
	}

	public void actionPerformed(ActionEvent e) {
		TextField tf = (TextField) e.getSource();

	}

	public String getText() {
		return editText.getText();
	}

	/**
	 * Layout managers therefore keep whatever size addNotify set.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	public Dimension getMaximumSize() {
		return getSize();
	}

}
