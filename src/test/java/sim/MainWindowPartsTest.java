package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;

/**
 * The main window's jobs from the program's start: a grid size that would leave a component
 * outside, and component sets loaded from .lib files through the library dialog.
 */
@ExtendWith(Bench.class)
class MainWindowPartsTest
{
	static void gridSize(GridAttributes attributes, String width, String height)
	{
		// The first field is the width, the second the height.
		List<TextField> fields = Bench.parts(attributes, TextField.class);
		fields.get(0).setText(width);
		fields.get(1).setText(height);
		Bench.press(attributes, "OK");
	}

	@Test
	void gridSizeLeavingAComponentOutsideIsRefusedAndOneThatHoldsItApplied()
	{
		// At (40,40) the gate reaches beyond a 30 by 30 grid.
		Bench.drop(new GateNOT(), 40, 40);
		Grid grid = CentralPanel.ACTIVE_GRID;
		assertEquals(1, grid.getNumberOfComponents());

		GridAttributes attributes = new GridAttributes();
		gridSize(attributes, "30", "30");
		assertEquals("some components will be out of specified bounds", Bench.warnings.message);
		// The refused size leaves the grid at 50 by 50, the size it starts with.
		assertEquals(50, grid.getGridSize().width);
		assertEquals(50, grid.getGridSize().height);

		grid.setUnMod(); // as saved
		gridSize(attributes, "60", "45");
		assertEquals(60, grid.getGridSize().width);
		assertEquals(45, grid.getGridSize().height);
		assertTrue(grid.isModified()); // the size is saved with the grid
	}

	private File library(String name) throws IOException
	{
		// Each call makes a new file under its own name, so two loads of one set name come from
		// different files.
		File file = Files.createTempFile("set", ".lib").toFile();
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file))
		{
			// The set's name, then the count of classes, 2, then each class by full name, all
			// divided by "|#".
			out.write("RETRO_Library|#" + name + "|#2|#sim.lib.gates.GateNOT|#sim.lib.gates.GateAND|");
		}
		return file;
	}

	/** The library dialog built on the west panel's choice and card panel. */
	private LibraryDialog dialog()
	{
		// The card panel is found by its layout; it is the panel the new set is added to.
		Panel cards = Bench.parts(MainWindow.WEST_PANEL, Panel.class).stream()
				.filter(p -> p.getLayout() instanceof CardLayout).findFirst().get();
		return new LibraryDialog(sets(), cards);
	}

	/** Loads the file through the library dialog. */
	private void load(LibraryDialog dialog, File file)
	{
		Bench.chooseFile(file);
		Bench.press(dialog, "Add");
	}

	private void load(File file)
	{
		load(dialog(), file);
	}

	private Choice sets()
	{
		return Bench.parts(MainWindow.WEST_PANEL, Choice.class).stream()
				.filter(c -> c.getItem(c.getItemCount() - 1).equals("Libraries...")).findFirst().get();
	}

	@Test
	void libraryListingTwoClassesGivesASetWithTwoButtons() throws IOException
	{
		LibraryDialog dialog = dialog();
		// Gives the dialog its peer, so the labels are laid out with real sizes as on screen.
		dialog.addNotify(); // laid out as it is shown
		load(dialog, library("Two gates"));

		assertEquals("Two gates", sets().getSelectedItem());
		ModulePanel set = Bench.parts(MainWindow.WEST_PANEL, ModulePanel.class).stream()
				.filter(p -> "Two gates".equals(p.getName())).findFirst().get();
		List<ModuleButton> buttons = Bench.parts(set, ModuleButton.class);
		assertEquals(2, buttons.size());
		assertTrue(buttons.get(0).getStructure() instanceof GateNOT);
		assertTrue(buttons.get(1).getStructure() instanceof GateAND);
		// the buttons answer to the toolbar like the program's own
		assertTrue(Arrays.asList(buttons.get(1).getMouseListeners()).contains(WestPanel.MODE_CONTROL));

		// the dialog's names of three sets lie one below another at their own height
		load(dialog, library("Second"));
		load(dialog, library("Third"));
		Label third = Bench.parts(dialog, Label.class).stream().filter(l -> l.getText().equals("Third")).findFirst().get();
		assertTrue(third.getHeight() >= third.getPreferredSize().height, "names squeezed to " + third.getHeight());
		dialog.dispose();
	}

	@Test
	void setLoadedTwiceIsRefused() throws IOException
	{
		// The same file twice; the second load is refused by its set name.
		File file = library("Loaded twice");
		load(file);
		int count = sets().getItemCount();

		load(file);

		assertEquals("Cannot load Loaded twice", Bench.warnings.description);
		assertEquals("It is already loaded", Bench.warnings.message);
		// No second entry is added for the refused set.
		assertEquals(count, sets().getItemCount());
	}
}
