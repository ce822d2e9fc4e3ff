package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.lib.gates.GateAND;
import sim.lib.outputs.Led;
import sim.lib.sorces.Clock;
import sim.lib.wires.ThinWire;

/**
 * New, Open, Save and Save As from the program's start, through the toolbar's file shortcut with
 * the file dialog answered by a chosen file.
 */
class FileJobsTest
{
	/** Records the warning instead of showing the modal window. */
	static class RecordingOkWindow extends OkWindow
	{
		String description, message;

		RecordingOkWindow() { super(MainWindow.MAIN_WINDOW); }

		public void setDescription(String text) { description = text; }

		public void setMessage(String text) { message = text; }

		public void setVisible(boolean visible) { }
	}

	/** Answers the file dialog with one file, without showing anything; counts the questions. */
	static class ChosenFile extends FileDialog
	{
		private final File file;
		int asked = 0;

		ChosenFile(File file)
		{
			super(MainWindow.MAIN_WINDOW);
			this.file = file;
		}

		public void setVisible(boolean visible) { if (visible) asked++; }

		public String getFile() { return file.getName(); }

		public String getDirectory() { return file.getParent() + File.separator; }
	}

	static RecordingOkWindow warnings;
	static File folder;

	@BeforeAll
	static void start() throws IOException
	{
		new MainWindow(null);
		warnings = new RecordingOkWindow();
		MainWindow.OK_WINDOW = warnings;
		folder = Files.createTempDirectory("circuits").toFile();
	}

	@AfterAll
	static void close()
	{
		MainWindow.MAIN_WINDOW.dispose();
	}

	static void place(Wrapper w, int x, int y)
	{
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop());
		w.droped();
	}

	static void wire(int x, int y, int length)
	{
		ThinWire w = new ThinWire();
		w.setGridLocation(x, y);
		w.setGridSize(length, 0);
		place(w, x, y);
	}

	/** a clock wired to a LED, and an AND gate */
	static void buildCircuit()
	{
		Clock clock = new Clock();
		clock.changePeriod(10);
		place(clock, 5, 5);
		wire(9, 7, 5);
		Led led = new Led();
		led.setAngle(180);
		place(led, 14, 6);
		place(new GateAND(), 20, 20);
	}

	static File chooseFile(String name)
	{
		File file = new File(folder, name);
		SaveLoadShortcut.FILEDIALOG = new ChosenFile(file);
		return file;
	}

	/** the grid settings, then each saved component (the grid keeps them in its own order) */
	static List<String> contents(Grid grid)
	{
		String[] parts = SaveLoadShortcut.GUI_FILE_LINK.getData(grid).split("#");
		Arrays.sort(parts, 3, parts.length);
		return Arrays.asList(parts);
	}

	@Test
	void circuitSavedAndOpenedComesBackWithComponentsAndSettings() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		store.createNew();
		SimulationProperties.STEP_SIZE = 0.5;
		SimulationProperties.SPEED = 20;
		SimulationProperties.SHOW_FLOW = false;
		SimulationProperties.ONE_COLOR = Color.green;
		SimulationProperties.ZERO_COLOR = Color.gray;
		buildCircuit();
		Grid grid = CentralPanel.ACTIVE_GRID;
		grid.changeGridSize(60, 40);
		NorthPanel.GRID_SHORTCUT.setZoom("150%");
		NorthPanel.GRID_SHORTCUT.setGridVisibility(false);

		File file = chooseFile("clock.toy");
		store.saveAs();
		assertFalse(grid.isModified());
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(File.separator + "clock.toy"));
		List<String> saved = contents(grid);

		// everything set back before opening
		store.createNew();
		SimulationProperties.STEP_SIZE = 1;
		SimulationProperties.SPEED = 100;
		SimulationProperties.SHOW_FLOW = true;
		SimulationProperties.ONE_COLOR = Color.red;
		SimulationProperties.ZERO_COLOR = Color.blue;

		chooseFile("clock.toy");
		store.load();

		Grid loaded = CentralPanel.ACTIVE_GRID;
		assertNotSame(grid, loaded);
		assertEquals(saved, contents(loaded));
		assertEquals(3, loaded.getNumberOfComponents());
		assertEquals(1, loaded.getNumberOfWires());
		assertEquals(new Dimension(60, 40), loaded.getGridSize());
		assertEquals(150, loaded.getZoom());
		assertTrue(loaded.getGridBackground().isHidden());
		assertEquals(0.5, SimulationProperties.STEP_SIZE);
		assertEquals(20, SimulationProperties.SPEED);
		assertFalse(SimulationProperties.SHOW_FLOW);
		assertSame(Color.green, SimulationProperties.ONE_COLOR);
		assertSame(Color.gray, SimulationProperties.ZERO_COLOR);
		assertFalse(loaded.isModified());
		assertTrue(file.exists());
	}

	@Test
	void saveWritesTheOpenedFileWithoutAsking() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		store.createNew();
		buildCircuit();
		chooseFile("resaved.toy");
		store.saveAs();

		place(new GateAND(), 30, 20);
		assertTrue(CentralPanel.ACTIVE_GRID.isModified());
		ChosenFile other = (ChosenFile) SaveLoadShortcut.FILEDIALOG;
		store.save();

		assertEquals(1, other.asked);
		assertFalse(CentralPanel.ACTIVE_GRID.isModified());
		store.load();
		assertEquals(4, CentralPanel.ACTIVE_GRID.getNumberOfComponents());
	}

	@Test
	void newCircuitIsEmptyAndAsksForANameOnSave() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		buildCircuit();

		store.createNew();

		assertEquals(0, CentralPanel.ACTIVE_GRID.getNumberOfComponents());
		assertEquals(0, CentralPanel.ACTIVE_GRID.getNumberOfWires());
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(MainWindow.DEFAULT_FILENAME));
		chooseFile("named.toy");
		ChosenFile dialog = (ChosenFile) SaveLoadShortcut.FILEDIALOG;
		store.save();
		assertEquals(1, dialog.asked);
		assertTrue(new File(folder, "named.toy").exists());
	}

	@Test
	void fileThatIsNoCircuitIsRefusedAndTheOldCircuitStays() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		store.createNew();
		buildCircuit();
		List<String> before = contents(CentralPanel.ACTIVE_GRID);
		String title = MainWindow.MAIN_WINDOW.getTitle();
		File text = chooseFile("notes.txt");
		Files.writeString(text.toPath(), "just some notes\n");

		store.load();

		assertEquals("Can not open notes.txt", warnings.description);
		assertEquals("incorrect file format", warnings.message);
		assertEquals(before, contents(CentralPanel.ACTIVE_GRID));
		assertEquals(title, MainWindow.MAIN_WINDOW.getTitle());
		assertTrue(CentralPanel.ACTIVE_GRID.isModified());
	}
}
