package sim.lib.sorces;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import sim.CentralPanel;
import sim.SaveLoadShortcut;
import sim.lib.Bench;

/** A constant set to 1 in its property window drives 1 after the circuit is saved and opened again. */
class ConstantTest {

	@Test
	void drivesItsValueAfterSaveAndLoad() throws Exception {
		Bench.freshGrid();
		Constant c = Bench.constant(false, 0, 10, 10);
		Bench.run();
		assertEquals(0, Bench.value(14, 12));

		Component window = c.getPropertyWindow();
		check((Container) window, "1");
		c.respondToChanges(window);
		String saved = SaveLoadShortcut.GUI_FILE_LINK.getData(CentralPanel.ACTIVE_GRID);

		Bench.freshGrid();
		SaveLoadShortcut.GUI_FILE_LINK.load(new StringReader(saved), CentralPanel.ACTIVE_GRID);
		Bench.run();
		assertEquals(1, Bench.value(14, 12));
	}

	/** Ticks the checkbox with the given label, as the user does. */
	private static boolean check(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof Checkbox && ((Checkbox) child).getLabel().equals(label)) {
				((Checkbox) child).setState(true);
				return true;
			}
			if (child instanceof Container && check((Container) child, label))
				return true;
		}
		return false;
	}
}
