/*
 * Builds a modal About dialog over the main window, with the icon beside the program name, version
 * and a one-line description. OK and the window's close box both only hide it, and each showing
 * centres it again.
 */
package sim.credit;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.MainWindow;
import sim.util.DialogButton;
import sim.util.ImagePanel;

/**
 * The About dialog: the program's icon, name and version, and an OK button.
 */
public class AboutWindow extends Dialog implements ActionListener
{
	private DialogButton ok = new DialogButton("OK");

	public AboutWindow()
	{
		// Modal, so the main window takes no input until OK or the close box hides the dialog.
		super(MainWindow.MAIN_WINDOW, "About " + MainWindow.PROGRAM_NAME, true);
		setLayout(new BorderLayout(0, 10));
		setResizable(false);

		Panel text = new Panel(new GridLayout(2, 1));
		Label name = new Label(MainWindow.PROGRAM_NAME + " " + MainWindow.VERSION);
		name.setFont(new Font("Dialog", Font.BOLD, 18));
		text.add(name);
		text.add(new Label("A digital logic circuit simulator"));

		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 15, 10));
		p.add(new ImagePanel(MainWindow.ICON));
		p.add(text);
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
		pack();
	}

	/**
	 * The location is worked out again at each showing, after pack in the constructor has fixed
	 * the size.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
			setLocation(MainWindow.getMiddleOfScreen(this));
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
}
