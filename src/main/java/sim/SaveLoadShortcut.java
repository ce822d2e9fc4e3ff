package sim;

import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * Toolbar panel with the New, Open and Save buttons, and the file jobs that the File menu calls.
 * The buttons and their listener are built in addNotify.
 */
public class SaveLoadShortcut extends Panel
{
	// the file dialog every part of the program shares
	public static FileDialog FILEDIALOG = new FileDialog(MainWindow.MAIN_WINDOW);
	// reads and writes circuits, libraries and modules
	public static GuiFileLink GUI_FILE_LINK = new GuiFileLink();
	// the folder the file dialog starts in; MainWindow.setWorkspace keeps it in step
	public static String LASTPATH;

	/**
	 * Name of the file the circuit was opened from or saved to, in MainWindow.WORKSPACE; null
	 * while the circuit has never been saved, so that Save asks for a name.
	 */
	private static String FILENAME = null;

	private SaveLoadShortcutListener listener;

	public SaveLoadShortcut()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		listener = new SaveLoadShortcutListener(this);
	}

	/**
	 * Starts an empty circuit on a fresh grid under the default file name.
	 */
	public void createNew()
	{
		// The simulation belongs to the grid that is about to be replaced.
		stopSimulation();
		MainWindow.CENTRAL_PANEL.createGrid(MainWindow.DEFAULT_FILENAME);
		// the toolbar shows the fresh grid's zoom and dots
		NorthPanel.GRID_SHORTCUT.setZoom("100%");
		NorthPanel.GRID_SHORTCUT.setGridVisibility(true);
		FILENAME = null;
		// The folder is kept, but no file is named, so the next Save asks for a name.
		MainWindow.setWorkspace(MainWindow.WORKSPACE, null);
	}

	/**
	 * Asks for a circuit file and opens it on a fresh grid. A file that is refused is reported and
	 * the circuit that was open is put back.
	 */
	public void load()
	{
		FILEDIALOG.setTitle("Open");
		FILEDIALOG.setMode(FileDialog.LOAD);
		FILEDIALOG.setDirectory(LASTPATH);
		FILEDIALOG.setFile("*.toy");
		FILEDIALOG.setVisible(true);
		String file = FILEDIALOG.getFile();
		// null when the dialog is cancelled
		if (file == null)
			return;
		String directory = FILEDIALOG.getDirectory();

		Reader inStream;
		try
		{
			// The file is opened before anything changes. If it can not be opened, the circuit,
			// simulation and workspace stay as they were.
			inStream = new BufferedReader(new FileReader(new File(directory, file)));
		}
		catch (IOException e)
		{
			showError("Can not open " + file, e.getMessage());
			return;
		}

		stopSimulation();
		// what is needed to put the open circuit back
		String oldWorkspace = MainWindow.WORKSPACE;
		String oldFile = FILENAME;
		String oldName = CentralPanel.ACTIVE_GRID.getName();
		boolean oldModified = CentralPanel.ACTIVE_GRID.isModified();
		// The open circuit is saved to a string while the old workspace still holds, so it can be
		// loaded again if the new file is refused.
		String oldCircuit = GUI_FILE_LINK.getData(CentralPanel.ACTIVE_GRID);

		try
		{
			// The workspace is set first, since stored paths are relative to the file's folder.
			MainWindow.setWorkspace(directory, file);
			MainWindow.CENTRAL_PANEL.createGrid(file);
			GUI_FILE_LINK.load(inStream, CentralPanel.ACTIVE_GRID);
			// The circuit was just read from its file, so loading it does not count as a change.
			CentralPanel.ACTIVE_GRID.setUnMod();
			// FILENAME changes only once the load has succeeded.
			FILENAME = file;
		}
		catch (SimException e)
		{
			// The old workspace is put back before reloading, so paths stored relative to it
			// resolve as they did when the string was made.
			MainWindow.setWorkspace(oldWorkspace, oldFile);
			try
			{
				MainWindow.CENTRAL_PANEL.createGrid(oldName);
				GUI_FILE_LINK.load(new StringReader(oldCircuit), CentralPanel.ACTIVE_GRID);
				if (oldModified)
					CentralPanel.ACTIVE_GRID.setMod();
				else
					CentralPanel.ACTIVE_GRID.setUnMod();
			}
			catch (SimException ex)
			{
				// A failed restore is only printed; the message shown is about the new file.
				ex.printStackTrace();
			}
			showError("Can not open " + file, e.getMessage());
		}
		finally
		{
			try
			{
				// Closed whether the load succeeded or not. A close error is ignored, since the
				// file was already read or refused.
				inStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Writes the circuit to the file it came from; a circuit never saved asks for a name first.
	 */
	public void save()
	{
		if (FILENAME == null)
			saveAs();
		else
			write(MainWindow.WORKSPACE, FILENAME);
	}

	/**
	 * Asks for a file name and writes the circuit there.
	 */
	public void saveAs()
	{
		// AWT's own file dialog names its button after the mode it had when it was made, so it is
		// made anew for saving and again for the others, which open files
		FILEDIALOG.dispose();
		FILEDIALOG.setTitle("Save As");
		FILEDIALOG.setMode(FileDialog.SAVE);
		FILEDIALOG.setDirectory(LASTPATH);
		if (FILENAME == null)
			FILEDIALOG.setFile(MainWindow.DEFAULT_FILENAME);
		else
			FILEDIALOG.setFile(FILENAME);
		FILEDIALOG.setVisible(true);
		String file = FILEDIALOG.getFile();
		String directory = FILEDIALOG.getDirectory();
		// the other users of the dialog open files without setting the mode
		FILEDIALOG.dispose();
		FILEDIALOG.setMode(FileDialog.LOAD);
		// A cancelled save leaves the workspace, FILENAME and the modified flag unchanged.
		if (file == null)
			return;

		// The workspace is set first, since paths inside it are stored relative to it.
		MainWindow.setWorkspace(directory, file);
		FILENAME = file;
		write(MainWindow.WORKSPACE, file);
	}

	private void write(String directory, String file)
	{
		try
		{
			Writer outStream = new BufferedWriter(new FileWriter(new File(directory, file)));
			try
			{
				GUI_FILE_LINK.save(outStream, CentralPanel.ACTIVE_GRID);
			}
			finally
			{
				// Closed even when saving throws. The modified flag is cleared only when both the
				// save and the close succeed.
				outStream.close();
			}
			CentralPanel.ACTIVE_GRID.setUnMod();
		}
		catch (SimException e)
		{
			showError("Can not save " + file, e.getMessage());
		}
		catch (IOException e)
		{
			showError("Can not save " + file, e.getMessage());
		}
	}

	/**
	 * A running simulation belongs to the grid that is about to be replaced, so it is stopped.
	 */
	private void stopSimulation()
	{
		// The Stop menu item is enabled exactly while a simulation is on (RunShortcut.setState),
		// so it serves as the test.
		if (SimMenuBar.STOP.isEnabled())
			NorthPanel.RUN_SHORTCUT.stop();
	}

	private void showError(String description, String message)
	{
		MainWindow.OK_WINDOW.setDescription(description);
		MainWindow.OK_WINDOW.setMessage(message);
		MainWindow.OK_WINDOW.setVisible(true);
	}

	private class SaveLoadShortcutListener extends SimButtonListener
	{
		private SimButton newFile, open, save;

		public SaveLoadShortcutListener(SaveLoadShortcut parent)
		{
			Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			parent.add(p);

			newFile = new SimButton("sim/images/New.png", "New", NorthPanel.BUBBLE_WAIT);
			newFile.setListener(this);
			p.add(newFile);

			open = new SimButton("sim/images/Open.png", "Open", NorthPanel.BUBBLE_WAIT);
			open.setListener(this);
			p.add(open);

			save = new SimButton("sim/images/Save.png", "Save", NorthPanel.BUBBLE_WAIT);
			save.setListener(this);
			// as in the File menu, nothing is saved from an applet
			if (MainWindow.MASTER != null)
				save.setEnabled(false);
			p.add(save);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source == newFile)
				createNew();
			else if (source == open)
				load();
			else if (source == save)
				save();
		}
	}
}
