package sim.lib.sorces;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Checkbox;
import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.CentralPanel;
import sim.SaveLoadShortcut;

/** A constant set to 1 in its property window drives 1 after the circuit is saved and opened again. */
@ExtendWith(Bench.class)
class ConstantTest {

	@Test
	void drivesItsValueAfterSaveAndLoad() throws Exception {
		Constant c = Bench.constant(false, 0, 10, 10);
		Bench.run();
		// The output at (14,12) drives 0 before the change.
		assertEquals(0, Bench.value(14, 12));

		// the boxes are 0 and 1
		Bench.changeProperties(c, window -> Bench.parts(window, Checkbox.class).get(1).setState(true));
		// The circuit as a save writes it, loaded back below into a new circuit.
		String saved = SaveLoadShortcut.GUI_FILE_LINK.getData(CentralPanel.ACTIVE_GRID);

		Bench.newCircuit();
		SaveLoadShortcut.GUI_FILE_LINK.load(new StringReader(saved), CentralPanel.ACTIVE_GRID);
		Bench.run();
		assertEquals(1, Bench.value(14, 12));
	}
}
