package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.engine.Data;
import sim.lib.others.HalfAdder;
import sim.lib.others.Module;
import sim.lib.outputs.Pin;

/**
 * A module made from a saved half adder circuit, placed and run.
 */
@ExtendWith(Bench.class)
class ModuleTest
{
	static Pin pin(int number, String label)
	{
		Pin p = new Pin();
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
		m.defaultLabel();
		return m;
	}

	/** what the pin gets; not read off the grid, since building the run leaves the module's inner circuit as the active grid */
	static Data valueAt(Pin p)
	{
		return p.getInputPins().getItemAt(0).getHistory();
	}

	@Test
	void halfAdderModuleGivesTheHalfAddersOutputsInARun(@TempDir Path folder) throws Exception
	{
		File file = saveHalfAdder(folder.toFile());

		Bench.newCircuit();
		Module m = module(file.getPath());
		assertEquals("halfadder", m.getLabel());
		Bench.drop(m, 20, 20);	// ports: 1 (20,23), 2 (23,20), 3 (26,23), 4 (23,26)
		Bench.constant(true, 0, 16, 21);	// output (20,23)
		Bench.constant(true, 0, 19, 18);	// output (23,20)
		Pin s = Bench.drop(pin(1, "S"), 23, 21);	// junction (26,23)
		Pin c = Bench.drop(pin(2, "C"), 20, 24);	// junction (23,26)

		Bench.run();

		// 1 + 1: sum 0, carry 1
		assertFalse(valueAt(s).isUndefined());
		assertFalse(valueAt(s).getValue());
		assertFalse(valueAt(c).isUndefined());
		assertTrue(valueAt(c).getValue());
	}
}
