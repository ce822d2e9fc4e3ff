/*
 * Four tests drive the store shortcut's saveAs, save, createNew and load, with the file dialog
 * answered by Bench.chooseFile. A fifth test writes and reads through GUI_FILE_LINK with string
 * streams. Circuits are compared through contents, which splits the saved data on '#' and sorts
 * every piece after the first three, so grid order does not matter. The simulation settings are
 * static fields written before saving and checked after loading, and Bench restores them after
 * each test.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.lib.gates.GateAND;
import sim.lib.sorces.Clock;

/**
 * New, Open, Save and Save As from the program's start, through the toolbar's file shortcut with
 * the file dialog answered by a chosen file.
 */
@ExtendWith(Bench.class)
class FileJobsTest
{
	/**
	 * A static temp folder is shared by all tests of the class.
	 */
	@TempDir
	static File folder;

	/** a clock wired to a LED, and an AND gate */
	static void buildCircuit()
	{
		Clock clock = new Clock();
		clock.changePeriod(10);
		Bench.clockAndLed(clock);
		Bench.drop(new GateAND(), 20, 20);
	}

	/**
	 * These five settings are written into the saved file, and the first test expects them back
	 * after loading.
	 */
	static void settings(double step, long speed, boolean flow, Color one, Color zero)
	{
		SimulationProperties.STEP_SIZE = step;
		SimulationProperties.SPEED = speed;
		SimulationProperties.SHOW_FLOW = flow;
		SimulationProperties.ONE_COLOR = one;
		SimulationProperties.ZERO_COLOR = zero;
	}

	/** the grid settings, then each saved component (the grid keeps them in its own order) */
	static List<String> contents(Grid grid)
	{
		String[] parts = SaveLoadShortcut.GUI_FILE_LINK.getData(grid).split("#");
		// The first three pieces stay in place; for example "g1#g2#g3#b#a" becomes g1, g2, g3, a,
		// b.
		Arrays.sort(parts, 3, parts.length);
		return Arrays.asList(parts);
	}

	@Test
	void circuitSavedAndOpenedComesBackWithComponentsAndSettings() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		settings(0.5, 20, false, Color.green, Color.gray);
		buildCircuit();
		Grid grid = CentralPanel.ACTIVE_GRID;
		// The grid size, zoom and grid visibility are changed from their defaults so the load can
		// be told apart from a reset.
		grid.changeGridSize(60, 40);
		NorthPanel.GRID_SHORTCUT.setZoom("150%");
		NorthPanel.GRID_SHORTCUT.setGridVisibility(false);

		File file = new File(folder, "clock.toy");
		Bench.chooseFile(file);
		store.saveAs();
		assertFalse(grid.isModified());
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(File.separator + "clock.toy"));
		List<String> saved = contents(grid);

		// everything set back before opening
		store.createNew();
		assertTrue(SimMenuBar.VIEW_GRID.getState());
		settings(1, 100, true, Color.red, Color.blue);

		// The chosen file is still installed, so load opens clock.toy.
		store.load();

		Grid loaded = CentralPanel.ACTIVE_GRID;
		// Loading builds a new grid instead of filling the old one.
		assertNotSame(grid, loaded);
		assertEquals(saved, contents(loaded));
		// The clock, LED and AND gate count as components, and the one wire is counted on its own.
		assertEquals(3, loaded.getNumberOfComponents());
		assertEquals(1, loaded.getNumberOfWires());
		assertEquals(new Dimension(60, 40), loaded.getGridSize());
		assertEquals(150, loaded.getZoom());
		assertTrue(loaded.getGridBackground().isHidden());
		assertFalse(SimMenuBar.VIEW_GRID.getState());
		assertEquals(0.5, SimulationProperties.STEP_SIZE);
		assertEquals(20, SimulationProperties.SPEED);
		assertFalse(SimulationProperties.SHOW_FLOW);
		// assertSame requires the very Color constants back, not equal copies.
		assertSame(Color.green, SimulationProperties.ONE_COLOR);
		assertSame(Color.gray, SimulationProperties.ZERO_COLOR);
		assertFalse(loaded.isModified());
		assertTrue(file.exists());
	}

	@Test
	void saveWritesTheOpenedFileWithoutAsking() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		buildCircuit();
		Bench.ChosenFile other = Bench.chooseFile(new File(folder, "resaved.toy"));
		store.saveAs();

		// The added gate marks the grid modified; save then writes the file opened last without
		// showing the dialog, so asked stays at 1 from saveAs.
		Bench.drop(new GateAND(), 30, 20);
		assertTrue(CentralPanel.ACTIVE_GRID.isModified());
		store.save();

		assertEquals(1, other.asked);
		assertFalse(CentralPanel.ACTIVE_GRID.isModified());
		store.load();
		// Three built components plus the added gate.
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
		// After New there is no file yet, so save must ask for one.
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(MainWindow.DEFAULT_FILENAME));
		File named = new File(folder, "named.toy");
		Bench.ChosenFile dialog = Bench.chooseFile(named);
		store.save();
		assertEquals(1, dialog.asked);
		assertTrue(named.exists());
	}

	@Test
	void fileThatIsNoCircuitIsRefusedAndTheOldCircuitStays() throws Exception
	{
		SaveLoadShortcut store = NorthPanel.STORE_SHORTCUT;
		buildCircuit();
		List<String> before = contents(CentralPanel.ACTIVE_GRID);
		String title = MainWindow.MAIN_WINDOW.getTitle();
		File text = new File(folder, "notes.txt");
		Files.writeString(text.toPath(), "just some notes\n");
		Bench.chooseFile(text);

		// The load is refused, and only the recorded warning shows it.
		store.load();

		assertEquals("Can not open notes.txt", Bench.warnings.description);
		assertEquals("incorrect file format", Bench.warnings.message);
		assertEquals(before, contents(CentralPanel.ACTIVE_GRID));
		assertEquals(title, MainWindow.MAIN_WINDOW.getTitle());
		// The flag is still set from building, since the refused file did not replace the circuit.
		assertTrue(CentralPanel.ACTIVE_GRID.isModified());
	}

	@Test
	void labelWithLettersBeyondAsciiIsReadBackAsWritten() throws Exception
	{
		Bench.drop(ModuleTest.pin(9, "Zähler ÿ"), 10, 10);
		List<String> before = contents(CentralPanel.ACTIVE_GRID);
		StringWriter saved = new StringWriter();
		// A StringWriter is used, so this checks the text the saver writes and the loader reads,
		// with no file encoding involved.
		SaveLoadShortcut.GUI_FILE_LINK.save(saved, CentralPanel.ACTIVE_GRID);
		Bench.newCircuit();

		SaveLoadShortcut.GUI_FILE_LINK.load(new StringReader(saved.toString()), CentralPanel.ACTIVE_GRID);

		assertEquals(before, contents(CentralPanel.ACTIVE_GRID));
	}
}
