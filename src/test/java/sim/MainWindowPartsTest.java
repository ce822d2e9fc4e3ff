package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;

/**
 * The main window's jobs from the program's start: a grid size that would leave a component
 * outside, and component sets loaded from .lib files through the library dialog.
 */
class MainWindowPartsTest
{
	/** Records the warning instead of showing the modal window. */
	static class RecordingOkWindow extends OkWindow
	{
		String description, message;

		RecordingOkWindow()
		{
			super(MainWindow.MAIN_WINDOW);
		}

		public void setDescription(String text) { description = text; }

		public void setMessage(String text) { message = text; }

		public void setVisible(boolean visible) { }
	}

	/** Answers the library dialog's file question with one file, without showing anything. */
	static class ChosenFile extends FileDialog
	{
		private final File file;

		ChosenFile(File file)
		{
			super(MainWindow.MAIN_WINDOW);
			this.file = file;
		}

		public void setVisible(boolean visible) { }

		public String getFile() { return file.getName(); }

		public String getDirectory() { return file.getParent() + File.separator; }
	}

	static RecordingOkWindow warnings;

	@BeforeAll
	static void start()
	{
		new MainWindow(null);
		warnings = new RecordingOkWindow();
		MainWindow.OK_WINDOW = warnings;
	}

	@AfterAll
	static void close()
	{
		MainWindow.MAIN_WINDOW.dispose();
	}

	static <T extends Component> List<T> find(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	static void press(Container dialog, String label)
	{
		for (Button b : find(dialog, Button.class))
			if (b.getLabel().equals(label))
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	@Test
	void gridSizeLeavingAComponentOutsideIsRefused()
	{
		// a NOT gate chosen on the component panel and dropped at grid point (40,40)
		ModuleButton not = find(MainWindow.WEST_PANEL, ModuleButton.class).stream()
				.filter(b -> b.getStructure() instanceof GateNOT).findFirst().get();
		not.processActionEvent();
		Grid grid = CentralPanel.ACTIVE_GRID;
		int x = 40 * grid.getCurrentGridGap();
		grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0, x, x, 1, false, MouseEvent.BUTTON1));
		WestPanel.MODE_CONTROL.getEditButton().processActionEvent();
		assertEquals(1, grid.getNumberOfComponents());

		GridAttributes attributes = new GridAttributes();
		List<TextField> fields = find(attributes, TextField.class);
		fields.get(0).setText("30");
		fields.get(1).setText("30");
		press(attributes, "OK");

		assertEquals("some components will be out of specified bounds", warnings.message);
		assertEquals(50, grid.getGridSize().width);
		assertEquals(50, grid.getGridSize().height);
	}

	private File library(String name) throws IOException
	{
		File file = Files.createTempFile("set", ".lib").toFile();
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file))
		{
			out.write("RETRO_Library|#" + name + "|#2|#sim.lib.gates.GateNOT|#sim.lib.gates.GateAND|");
		}
		return file;
	}

	/** Loads the file through the library dialog built on the west panel's choice and card panel. */
	private void load(File file)
	{
		Panel cards = find(MainWindow.WEST_PANEL, Panel.class).stream()
				.filter(p -> p.getLayout() instanceof CardLayout).findFirst().get();
		FileDialog old = SaveLoadShortcut.FILEDIALOG;
		SaveLoadShortcut.FILEDIALOG = new ChosenFile(file);
		try
		{
			press(new LibraryDialog(sets(), cards), "Add");
		}
		finally
		{
			SaveLoadShortcut.FILEDIALOG = old;
		}
	}

	private Choice sets()
	{
		return find(MainWindow.WEST_PANEL, Choice.class).stream()
				.filter(c -> c.getItem(c.getItemCount() - 1).equals("Libraries...")).findFirst().get();
	}

	@Test
	void libraryListingTwoClassesGivesASetWithTwoButtons() throws IOException
	{
		load(library("Two gates"));

		assertEquals("Two gates", sets().getSelectedItem());
		ModulePanel set = find(MainWindow.WEST_PANEL, ModulePanel.class).stream()
				.filter(p -> "Two gates".equals(p.getName())).findFirst().get();
		List<ModuleButton> buttons = find(set, ModuleButton.class);
		assertEquals(2, buttons.size());
		assertTrue(buttons.get(0).getStructure() instanceof GateNOT);
		assertTrue(buttons.get(1).getStructure() instanceof GateAND);
		// the buttons answer to the toolbar like the program's own
		assertTrue(Arrays.asList(buttons.get(1).getMouseListeners()).contains(WestPanel.MODE_CONTROL));
	}

	@Test
	void setLoadedTwiceIsRefused() throws IOException
	{
		File file = library("Loaded twice");
		load(file);
		int count = sets().getItemCount();

		load(file);

		assertEquals("Cannot load Loaded twice", warnings.description);
		assertEquals("It is already loaded", warnings.message);
		assertEquals(count, sets().getItemCount());
	}
}
