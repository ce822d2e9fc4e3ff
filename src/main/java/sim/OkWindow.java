/*
 * Modal message box: a bold description, a message split into one label per line, and an OK
 * button. setVisible(true) packs and centres the box each time it is shown, so it fits text that
 * was set just before.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * Modal message window used for every warning: a description line, the message (one label per
 * line of it) and an OK button that closes it.
 */
public class OkWindow extends java.awt.Dialog implements ActionListener
{
	private Label description = new Label();
	private Panel message = new Panel();
	private DialogButton ok = new DialogButton("OK");

	public OkWindow(Frame owner)
	{
		// Being modal, showing it blocks the caller until OK or the close box hides it.
		super(owner, true);
		setLayout(new BorderLayout(0, 10));
		setResizable(false);

		description.setFont(new Font("Dialog", Font.BOLD, 12));
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		p.add(description);
		add(p, BorderLayout.NORTH);

		p = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		p.add(message);
		add(p, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		p.add(ok);
		add(p, BorderLayout.SOUTH);

		ok.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
	}

	public void setDescription(String text)
	{
		description.setText(text);
	}

	public void setMessage(String text)
	{
		message.removeAll();
		// String.valueOf turns a null message into the text "null", and the limit -1 keeps
		// trailing empty lines: "a\nb\n" gives three labels, the last one empty.
		String[] lines = String.valueOf(text).split("\n", -1);
		message.setLayout(new GridLayout(lines.length, 1));
		for (int i = 0; i < lines.length; i++)
			message.add(new Label(lines[i]));
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			pack();
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
}
