package sim.lib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import sim.CentralPanel;
import sim.Grid;
import sim.MainWindow;
import sim.RunShortcut;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineException;
import sim.engine.NodeList;
import sim.lib.sorces.BusConstant;
import sim.lib.sorces.Constant;
import sim.lib.wires.Junction;
import sim.lib.wires.ThinWire;

/**
 * Small circuits on the program's own grid: components dropped as the program drops them, joined
 * by their junctions, and run by the engine that GuiEngineLink builds.
 */
public final class Bench {

	/** Starts the program once and makes a fresh active grid. */
	public static void freshGrid() {
		if (MainWindow.MAIN_WINDOW == null)
			new MainWindow(null);
		MainWindow.CENTRAL_PANEL.createGrid("bench");
	}

	/** Adds the component to the grid, checks the place and drops it there. */
	public static <W extends Wrapper> W drop(W w, int x, int y) {
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop(), w.getClass().getSimpleName() + " can not drop at " + x + "," + y);
		w.droped();
		return w;
	}

	/** A one-bit constant; facing down its pin is at (x + 2, y + 4), facing up at (x + 2, y). */
	public static Constant constant(boolean value, int angle, int x, int y) throws Exception {
		Constant c = (Constant) new Constant().createWrapper();
		if (value)
			c.loadWrapper(new String[] { "true" });
		c.setAngle(angle);
		return drop(c, x, y);
	}

	/** A bus constant facing down whose output pin is at (x, y). */
	public static BusConstant busConstant(int value, int x, int y) {
		BusConstant c = (BusConstant) new BusConstant().createWrapper();
		c.setAngle(270);
		drop(c, x - c.getGridSize().width / 2, y - 4);
		c.respondToString(Integer.toHexString(value));
		return c;
	}

	/** A horizontal thin wire from (x, y) to (x + length, y). */
	public static void wire(int x, int y, int length) {
		ThinWire w = new ThinWire();
		w.setGridSize(length, 0);
		drop(w, x, y);
	}

	/** Builds the engine from the active grid as the run buttons do and plays it to time 50. */
	public static void run() throws EngineException {
		RunShortcut.LINK.createPeer().playSlow(50);
	}

	/** The value on the junction at (x, y), least significant node first; null if a bit is undefined. */
	public static Integer value(int x, int y) {
		Grid grid = CentralPanel.ACTIVE_GRID;
		NodeList nodes = ((Junction) grid.getComponentAt(grid.convertToNormal(x, y))).getNodes();
		int result = 0;
		for (int bit = nodes.getSize() - 1; bit >= 0; bit--) {
			Data d = nodes.getItemAt(bit).getHistory();
			if (d.isUndefined())
				return null;
			result = 2 * result + (d.getValue() ? 1 : 0);
		}
		return result;
	}
}
