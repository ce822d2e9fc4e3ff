package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.engine.Data;
import sim.engine.SimulationEngine;
import sim.lib.others.HalfAdder;
import sim.lib.others.Module;
import sim.lib.outputs.Pin;
import sim.lib.sorces.Constant;

/**
 * A module made from a saved half adder circuit, placed and run.
 */
class ModuleTest
{
	@BeforeAll
	static void start()
	{
		if (MainWindow.MAIN_WINDOW == null)
			new MainWindow(null);
	}

	static void place(Wrapper w, int x, int y)
	{
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop());
		w.droped();
	}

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
		MainWindow.CENTRAL_PANEL.createGrid("halfadder");
		place(new HalfAdder(), 10, 10);		// S (13,14), C (10,12), X (12,10), Y (14,10)
		place(pin(1, "X"), 9, 8);			// each pin's junction (x+3,y+2) on the adder's
		place(pin(2, "Y"), 11, 8);
		place(pin(3, "S"), 10, 12);
		place(pin(4, "C"), 7, 10);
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

	static Data valueAt(Pin p)
	{
		return p.getInputPins().getItemAt(0).getHistory();
	}

	@Test
	void halfAdderModuleGivesTheHalfAddersOutputsInARun() throws Exception
	{
		File file = saveHalfAdder(Files.createTempDirectory("module").toFile());

		MainWindow.CENTRAL_PANEL.createGrid("adder user");
		Module m = module(file.getPath());
		assertEquals("halfadder", m.getLabel());
		place(m, 20, 20);	// ports: 1 (20,23), 2 (23,20), 3 (26,23), 4 (23,26)
		Constant x = new Constant();
		x.loadWrapper(new String[] { "true" });
		place(x, 16, 21);	// output (20,23)
		Constant y = new Constant();
		y.loadWrapper(new String[] { "true" });
		place(y, 19, 18);	// output (23,20)
		Pin s = pin(1, "S");
		place(s, 23, 21);	// junction (26,23)
		Pin c = pin(2, "C");
		place(c, 20, 24);	// junction (23,26)

		SimulationEngine engine = new GuiEngineLink().createPeer();
		engine.playSlow(50);

		// 1 + 1: sum 0, carry 1
		assertFalse(valueAt(s).isUndefined());
		assertFalse(valueAt(s).getValue());
		assertFalse(valueAt(c).isUndefined());
		assertTrue(valueAt(c).getValue());
	}
}
