package sim;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * The dialog of the settings shortcut: the bound of the random delay that gates add to their own
 * delay while random delay (sim.Random.RANDOM) is on.
 */
public class Settings extends Dialog implements ActionListener
{
	/**
	 * A gate with a delay adds a random extra delay in [0, delay).
	 */
	public static double delay = 0.5;

	private TextField editDelay = new TextField(10);
	private DialogButton ok = new DialogButton("OK");
	private DialogButton cancel = new DialogButton("Cancel");

	/**
	 * Modal dialog owned by the main window. Each showing refills the field from the current
	 * bound.
	 */
	public Settings()
	{
		super(MainWindow.MAIN_WINDOW, "Settings", true);
		setResizable(false);
		setLayout(new BorderLayout());

		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		p.add(new Label("Random delay bound"));
		p.add(editDelay);
		add(p, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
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
		pack();
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Refilled on every showing, so text left by Cancel or by a rejected entry does not
			// stay.
			editDelay.setText(Double.toString(delay));
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	/**
	 * OK takes the bound; text that is not a non-negative number keeps the old one.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == ok)
		{
			try
			{
				double bound = Double.valueOf(editDelay.getText()).doubleValue();
				// A negative bound is dropped without a message, as is text that does not parse
				// below; zero is accepted.
				if (bound >= 0)
					delay = bound;
			}
			catch (NumberFormatException ex)
			{
			}
		}
		// Both OK and Cancel close the dialog; only OK reads the field.
		setVisible(false);
	}
}
