package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.TextField;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.lib.others.HalfAdder;
import sim.lib.others.Module;
import sim.lib.outputs.Pin;
import sim.lib.sorces.Button;

/**
 * A module made from a saved half adder circuit, placed and run; the pins that a module is made of.
 */
@ExtendWith(Bench.class)
class ModuleTest
{
	static Pin pin(int number, String label)
	{
		Pin p = new Pin();
		// One bit, so the pin matches the half adder's one-bit ports.
		p.setBusSize(1);
		p.setNumber(number);
		p.setLabel(label);
		return p;
	}

	/** a half adder with its inputs on ports 1 (X) and 2 (Y), its outputs on ports 3 (S) and 4 (C) */
	static File saveHalfAdder(File folder) throws Exception
	{
		Bench.newCircuit();
		Bench.drop(new HalfAdder(), 10, 10);	// S (13,14), C (10,12), X (12,10), Y (14,10)
		Bench.drop(pin(1, "X"), 9, 8);			// each pin's junction (x+3,y+2) on the adder's
		Bench.drop(pin(2, "Y"), 11, 8);
		// Pin 3 at (10,12) has its junction at (13,14), on S; pin 4 at (7,10) has it at (10,12),
		// on C.
		Bench.drop(pin(3, "S"), 10, 12);
		Bench.drop(pin(4, "C"), 7, 10);
		File file = new File(folder, "halfadder.toy");
		Writer out = new BufferedWriter(new FileWriter(file));
		SaveLoadShortcut.GUI_FILE_LINK.save(out, CentralPanel.ACTIVE_GRID);
		out.close();
		return file;
	}

	static Module module(String path)
	{
		Module m = new Module();
		m.setPath(path);
		// The label is taken from the path, so the path must be set first: "halfadder.toy" gives
		// "halfadder".
		m.defaultLabel();
		return m;
	}

	/** the Module made from the saved half adder, with a Button on each input and a Pin on each output */
	static Button[] halfAdderModuleWithButtons(File file)
	{
		Bench.newCircuit();
		Module m = module(file.getPath());
		assertEquals("halfadder", m.getLabel());
		Bench.drop(m, 20, 20);	// ports: 1 (20,23), 2 (23,20), 3 (26,23), 4 (23,26)
		Bench.drop(pin(1, "S"), 23, 21);	// junction (26,23)
		Bench.drop(pin(2, "C"), 20, 24);	// junction (23,26)
		return new Button[] {
			Bench.drop((Button) new Button().createWrapper(), 16, 21),	// output (20,23)
			Bench.drop((Button) new Button().createWrapper(), 19, 18) };	// output (23,20)
	}

	/** one Time Step, then the sum and the carry */
	static List<Integer> step() throws Exception
	{
		NorthPanel.RUN_SHORTCUT.timeStep();
		// Values are read only after the engine has finished the step.
		RunJobsTest.waitForEngine();
		// The sum is on port 3 at (26,23), the carry on port 4 at (23,26).
		return List.of(Bench.value(26, 23), Bench.value(23, 26));
	}

	@Test
	void buttonsClickedDuringARunDriveTheModule(@TempDir Path folder) throws Exception
	{
		Button[] xy = halfAdderModuleWithButtons(saveHalfAdder(folder.toFile()));
		SimulationProperties.STEP_SIZE = 5;

		assertEquals(List.of(0, 0), step());
		Bench.click(xy[0].getComponent(0));
		// Each click turns a button over. X alone gives sum 1.
		assertEquals(List.of(1, 0), step());
		Bench.click(xy[1].getComponent(0));
		// X and Y together give 1 + 1: sum 0, carry 1.
		assertEquals(List.of(0, 1), step());
		Bench.click(xy[0].getComponent(0));
		// X turned off leaves Y alone: sum 1, carry 0.
		assertEquals(List.of(1, 0), step());
		// After a time step the run is paused, not stopped, so editing stays off until Stop.
		assertFalse(RunJobsTest.editable());
		assertTrue(SouthPanel.STATUS_BOX.getText().startsWith(" Simulation mode"));

		NorthPanel.RUN_SHORTCUT.stop();
		assertTrue(RunJobsTest.editable());
	}

	@Test
	void moduleWithNoFileIsLeftOutOfTheRun() throws Exception
	{
		// A module with no path set has no file to read.
		Bench.drop(new Module(), 20, 20);
		Bench.constant(true, 270, 10, 10);	// output (12,14)
		Grid grid = CentralPanel.ACTIVE_GRID;

		NorthPanel.RUN_SHORTCUT.timeStep();
		RunJobsTest.waitForEngine();

		assertSame(grid, CentralPanel.ACTIVE_GRID);
		// The run still happens on the same grid, and the constant's pin at (12,14) carries 1.
		assertEquals(1, Bench.value(12, 14));
	}

	@Test
	void pinBusSizeThatIsNoNumberKeepsTheOldSize()
	{
		Pin p = Bench.drop(pin(1, "A"), 10, 10);
		p.setBusSize(4);
		// The second field is the bus size; "x" is no number.
		Bench.changeProperties(p, window -> Bench.parts(window, TextField.class).get(1).setText("x"));
		assertEquals(4, p.getBusSize());
	}
}
