package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import sim.CentralPanel;
import sim.Grid;
import sim.MainWindow;
import sim.RunShortcut;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineException;
import sim.engine.NodeList;
import sim.engine.SimulationEngine;
import sim.lib.sorces.BusConstant;
import sim.lib.wires.FatWire;
import sim.lib.wires.Junction;

/**
 * Builds small circuits on the program's grid for the two-bus function tests: the function at
 * (20,20), a bus constant for each input, joined by buses, and the engine made by GuiEngineLink.
 */
final class FunctionBench {

	private static boolean started = false;

	static BusConstant xSource, ySource;

	/** Drops the component as the program does: add it to the grid, check the place, drop it. */
	static void drop(Wrapper w, int x, int y) {
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop());
		w.droped();
	}

	/** An 8-bit constant facing down whose output pin is at (x, y). */
	static BusConstant constant(int value, int x, int y) {
		BusConstant c = (BusConstant) new BusConstant().createWrapper();
		c.setAngle(270);
		drop(c, x - c.getGridSize().width / 2, y - 4);
		c.respondToString(Integer.toHexString(value));
		return c;
	}

	/** An 8-bit bus from (x, top) down to (x, bottom). */
	static void bus(int x, int top, int bottom) {
		FatWire w = new FatWire(8);
		w.setGridSize(0, bottom - top);
		drop(w, x, top);
	}

	/** Starts the program once; components need its active grid even to be made. */
	static void start() {
		if (!started) {
			new MainWindow(null);
			started = true;
		}
	}

	/**
	 * Drops the prototype's copy at (20,20) on a fresh grid with
	 * x on its input pin at column xPin and y at column yPin, and runs the circuit.
	 */
	static SimulationEngine run(Wrapper prototype, int xPin, int yPin, int x, int y) throws EngineException {
		MainWindow.CENTRAL_PANEL.createGrid("bench");
		drop(prototype.createWrapper(), 20, 20);
		xSource = constant(x, xPin, 14);
		bus(xPin, 14, 20);
		ySource = constant(y, yPin, 8);
		bus(yPin, 8, 20);
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		engine.playSlow(50);
		return engine;
	}

	/** The value on the junction at (x, y), least significant node first; null if a bit is undefined. */
	static Integer value(int x, int y) {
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
