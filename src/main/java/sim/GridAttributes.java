/*
 * Modal dialog that edits the active grid's width and height. Each time it is shown, the fields
 * are filled from the grid. OK, or Enter in either field, parses both numbers and hands them to
 * Grid.changeGridSize. Cancel and the window's close box hide it without touching the grid.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;
import sim.util.SimSeparator;

/**
 * The Grid menu's Attributes dialog: the width and height of the active grid in grid points. OK
 * applies them through Grid.changeGridSize; a size it refuses is reported in the OK window and
 * the dialog stays open.
 */
public class GridAttributes extends Dialog implements ActionListener
{
	private TextField width = new TextField(6);
	private TextField height = new TextField(6);
	private DialogButton ok = new DialogButton("OK");
	private DialogButton cancel = new DialogButton("Cancel");

	public GridAttributes()
	{
		super(MainWindow.MAIN_WINDOW, "Grid Attributes", true);
		setLayout(new BorderLayout(0, 10));
		setResizable(false);

		Panel big = new Panel(new BorderLayout(0, 10));
		Panel p = new Panel(new BorderLayout());
		p.add(new Label("Grid size"), BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);

		p = new Panel(new GridLayout(2, 2, 10, 5));
		p.add(new Label("Width"));
		p.add(width);
		p.add(new Label("Height"));
		p.add(height);
		Panel holder = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		holder.add(p);
		big.add(holder, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		p.add(big);
		add(p, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		p.add(ok);
		p.add(cancel);
		add(p, BorderLayout.SOUTH);

		ok.addActionListener(this);
		cancel.addActionListener(this);
		// Enter in either field reaches actionPerformed, which treats every source except cancel
		// as OK.
		width.addActionListener(this);
		height.addActionListener(this);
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
	 * Reading the size at each showing means the fields follow a grid that was resized or replaced
	 * since the dialog was last open.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			showCurrentSize();
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	private void showCurrentSize()
	{
		Dimension size = CentralPanel.ACTIVE_GRID.getGridSize();
		width.setText(Integer.toString(size.width));
		height.setText(Integer.toString(size.height));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel)
		{
			setVisible(false);
			return;
		}
		try
		{
			// Both numbers are parsed before the call, so one bad field (for example "4.5") stops
			// it and leaves the grid unchanged; " 40 " trims to 40.
			CentralPanel.ACTIVE_GRID.changeGridSize(Integer.parseInt(width.getText().trim()),
					Integer.parseInt(height.getText().trim()));
			// the size is stored with the grid
			CentralPanel.ACTIVE_GRID.setMod();
			setVisible(false);
		}
		catch (NumberFormatException ex)
		{
			// not a whole number: back to the size in effect
			showCurrentSize();
		}
		catch (SimException ex)
		{
			// The dialog is not hidden here, so the typed values stay for the user to correct.
			MainWindow.OK_WINDOW.setDescription("Can not change grid size");
			MainWindow.OK_WINDOW.setMessage(ex.getMessage());
			MainWindow.OK_WINDOW.setVisible(true);
		}
	}
}
