/*
 * Holds the Wire objects of one node; respond pushes a signal's state to every wire and repaints
 * each on the active grid, while reset calls each wire's own reset.
 */
package sim.lib.wires;

import java.util.Vector;

import sim.CentralPanel;
import sim.engine.Signal;

/**
 * The wires of a node; they show the node's value while a simulation runs.
 */
public class WireList extends Vector {

	public int getSize() {
		return super.size();
	}

	public Wire getItemAt(int index) {
		return (Wire) super.elementAt(index);
	}

	public void insertItem(Wire newValue) {
		super.addElement(newValue);
	}

	public void respond(Signal signal) {
		for (int loop = 0; loop < getSize(); loop++) {
			Wire wire = getItemAt(loop);
			// Undefined is tested first, so getValue is only read for a defined signal.
			if (signal.isUndefined()) wire.respondToUndefined();
			else if (signal.getValue()) wire.respondToTrue();
			else wire.respondToFalse();
			CentralPanel.ACTIVE_GRID.paintComponent(wire);
		}
	}

	public void reset() {
		for (int loop = 0; loop < getSize(); loop++) {
			getItemAt(loop).reset();
		}
	}
}
