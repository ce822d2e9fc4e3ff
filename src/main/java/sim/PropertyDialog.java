package sim;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * Modal dialog that shows the property window of one wrapper with OK and Cancel. OK hands the
 * window back to the wrapper; the property windows change nothing before that, so Cancel (or
 * closing the dialog) only closes it.
 */
public class PropertyDialog extends Dialog implements ActionListener
{
	private DialogButton ok = new DialogButton("OK");
	private DialogButton cancel = new DialogButton("Cancel");

	/**
	 * holds the property window of the current wrapper
	 */
	private Panel holder = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 10));

	private Wrapper target;
	private Component window;

	public PropertyDialog()
	{
		super(MainWindow.MAIN_WINDOW);
		setModal(true);
		setResizable(false);
		setLayout(new BorderLayout());
		add(holder, BorderLayout.CENTER);
		Panel p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		p.add(ok);
		p.add(cancel);
		add(p, BorderLayout.SOUTH);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
	}

	/**
	 * shows the property window of the wrapper; returns when the dialog is closed
	 */
	public void activate(Wrapper target)
	{
		this.target = target;
		// The window is asked for again on each activation. The holder is cleared first, so it
		// never shows more than one window.
		window = target.getPropertyWindow();
		holder.removeAll();
		holder.add(window);
		setTitle(target.getBubbleHelp() + " Properties");
		// Property windows size themselves in addNotify, so the dialog is packed after the window
		// has been added.
		pack();
		setLocation(MainWindow.getMiddleOfScreen(this));
		// Modal, so this blocks until OK, Cancel or closing.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == ok)
		{
			setVisible(false);
			// Passes back the same window that activate took from the target.
			target.respondToChanges(window);
			// A changed module is a changed circuit; a prototype such as the bus size one is not.
			if (CentralPanel.ACTIVE_GRID.isAncestorOf(target))
				CentralPanel.ACTIVE_GRID.setMod();
		}
		else
			setVisible(false);
	}
}
