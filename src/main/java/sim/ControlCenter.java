/*
 * Fills a list with every Module found among the active grid's components and keeps the Vector
 * modules in the same order, so a list row index is also an index into modules. Picking a row
 * copies that module's path into the text field; Browse fills the field from the shared file
 * dialog instead. Set Path reads the field into the chosen module, redraws it, marks the circuit
 * modified and refills the list, so the row shows the new path.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import sim.lib.others.Module;
import sim.util.DialogButton;

/**
 * The Control Center: lists the modules of the active circuit with the files they are built from,
 * and lets the user point a module at another file (for example after the file was moved).
 */
public class ControlCenter extends Dialog implements ActionListener, ItemListener
{
	private List list;
	private TextField path;
	private DialogButton browse, set, close;
	
	// the modules shown, in the order of the list
	private Vector<Module> modules = new Vector<Module>();
	
	public ControlCenter()
	{
		super(MainWindow.MAIN_WINDOW, "Control Center");
		setLayout(new BorderLayout(10, 10));
		
		list = new List(8);
		list.addItemListener(this);
		add(new Label("Modules of the circuit and their files:"), BorderLayout.NORTH);
		add(list, BorderLayout.CENTER);
		
		Panel south = new Panel(new BorderLayout(0, 5));
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		path = new TextField(40);
		browse = new DialogButton("Browse...");
		p.add(new Label("File:"));
		p.add(path);
		p.add(browse);
		south.add(p, BorderLayout.NORTH);
		
		p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		set = new DialogButton("Set Path");
		close = new DialogButton("Close");
		p.add(set);
		p.add(close);
		south.add(p, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		
		browse.addActionListener(this);
		set.addActionListener(this);
		close.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				setVisible(false);
			}
		});
		
		// The list is filled only here and after Set Path, from whichever grid is active at that
		// moment.
		fillList();
		pack();
		if (MainWindow.MAIN_WINDOW != null)
			setLocation(MainWindow.getMiddleOfScreen(this));
	}
	
	// lists the modules of the active grid
	private void fillList()
	{
		// The index is read before the rows are cleared, so the refill can select the same row
		// again.
		int selected = list.getSelectedIndex();
		list.removeAll();
		modules.removeAllElements();
		Grid grid = CentralPanel.ACTIVE_GRID;
		// The scan relies on the grid holding junctions, wires and splitters before the
		// components: with 2 junctions, 5 wires, 1 splitter and 3 components, indexes 8 to 10 are
		// scanned.
		int start = grid.getNumberOfJunctions() + grid.getNumberOfWires() + grid.getNumberOfSplitters();
		int end = start + grid.getNumberOfComponents();
		for (int index = start; index < end; index++)
		{
			if (grid.getComponent(index) instanceof Module)
			{
				Module m = (Module) grid.getComponent(index);
				modules.addElement(m);
				list.add((m.getLabel() == null ? "Module" : m.getLabel()) + "  -  " + (m.getPath() == null ? "no file" : m.getPath()));
			}
		}
		// The row is kept by position, so it is selected again only if the new list still has that
		// many rows.
		if (selected >= 0 && selected < modules.size())
			list.select(selected);
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		int index = list.getSelectedIndex();
		// A module with no file leaves the field as it is rather than blanking it.
		if (index >= 0 && modules.elementAt(index).getPath() != null)
			path.setText(modules.elementAt(index).getPath());
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == close)
			setVisible(false);
		else if (source == browse)
		{
			// Title, mode and filter are set on every use because the dialog is shared and other
			// users change them.
			SaveLoadShortcut.FILEDIALOG.setTitle("Module File");
			SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
			SaveLoadShortcut.FILEDIALOG.setFile("*.toy");
			SaveLoadShortcut.FILEDIALOG.setVisible(true);
			// null when the dialog is cancelled
			String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
			if (inFile != null)
				path.setText(SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile);
		}
		else if (source == set)
		{
			int index = list.getSelectedIndex();
			if (index >= 0)
			{
				Module m = modules.elementAt(index);
				// The module is erased under its old shape before anything changes, so no stale
				// drawing stays on the grid.
				CentralPanel.ACTIVE_GRID.eraseComponent(m);
				// the ports are taken off, read again from the new file and put back
				m.selected();
				m.checkAfterSelected();
				m.setPath(path.getText().trim());
				m.droped();
				// A new path is part of the stored circuit, so the grid counts as changed.
				CentralPanel.ACTIVE_GRID.setMod();
				CentralPanel.ACTIVE_GRID.paintComponent(m);
				fillList();
			}
		}
	}
}
