package sim.lib.functions;

import sim.Bench;
import sim.RunShortcut;
import sim.Wrapper;
import sim.engine.EngineException;
import sim.engine.SimulationEngine;
import sim.lib.sorces.BusConstant;
import sim.lib.wires.FatWire;

/**
 * Two-bus circuits for the function tests: the function at (20,20) and a bus constant for each
 * input, joined to it by buses, run by the engine that GuiEngineLink builds.
 */
final class FunctionBench {

	/** The constant that feeds the second input of the last circuit built. */
	static BusConstant ySource;

	/** An 8-bit bus from (x, top) down to (x, bottom). */
	private static void bus(int x, int top, int bottom) {
		FatWire w = new FatWire(8);
		// Zero width and a height of bottom - top, so the bus runs straight down.
		w.setGridSize(0, bottom - top);
		Bench.drop(w, x, top);
	}

	/**
	 * Drops a copy of the prototype at (20,20) in a new circuit, puts x on its input pin at column
	 * xPin and y on the one at column yPin, and plays the circuit to time 50.
	 */
	static SimulationEngine run(Wrapper prototype, int xPin, int yPin, int x, int y) throws EngineException {
		Bench.newCircuit();
		Bench.drop(prototype.createWrapper(), 20, 20);
		// The constants start at rows 14 and 8, and each bus runs down to row 20, where the
		// function sits.
		Bench.busConstant(x, xPin, 14);
		bus(xPin, 14, 20);
		// Kept so a test can change y during a run.
		ySource = Bench.busConstant(y, yPin, 8);
		bus(yPin, 8, 20);
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		engine.playSlow(50);
		return engine;
	}
}
