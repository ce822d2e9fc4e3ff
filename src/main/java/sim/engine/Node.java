package sim.engine;

import sim.SimulationProperties;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;
import sim.lib.wires.Wire;
import sim.lib.wires.WireList;

/**
 * Datastracture for storing information about nodes, and contains methods
 * for maintaining this structure
 */
public class Node {

	/**
	 * The history of the current data values come through the node
	 * excluding the values that are scheduled
	 */
	private Signal history;

	/**
	 * List of signals (i.e. pin and time) that are scheduled to arrive
	 * at this node. List is ordered by time always
	 */
	private SignalList future = new SignalList();

	/**
	 * List of components that is connected to this node
	 */
	private EnginePeerList connection = new EnginePeerList();

	/**
	 * List of wires belongs in this node
	 */
	private WireList wires = new WireList();

	/**
	 * List of junction belonging to this node
	 */
	private JunctionList junctions = new JunctionList();

	/**
	 * The queue starts with a floating, defined time-0 signal with no source, and history is a
	 * driving, undefined signal with no source. Because of this, the first real driver does not
	 * raise a conflict in updateHistory.
	 */
	public Node() {
		// to signal that node has assigned to no one at time 0
		future.insertItem(new Signal(false, 0.0, false, null, 0));
		// make it looks like it is connected to others for safty
		history = new Signal(true, 0.0, true, null, 0);
	}

	public WireList getWires() {
		return wires;
	}

	public JunctionList getJunctiions() {
		return junctions;
	}

	/**
	 * Used to check if a node is updated, when a node need updating
	 * is only decided by the <code> EngineSimulator </code> so this
	 * may suffer errors due to incorrect assignment of history to previous
	 * source driver
	 * @return true if hitory is up to dated
	 */
	public boolean isUpdated() {
		boolean result = true; // before chekcing assume true

		// On every non-empty path, signals that make no change are popped from the front of the
		// queue. The method therefore has side effects, and the result only says whether anything
		// is left.
		if (future.isEmpty()) {
			// empty means node hasn't changed, up to date is true
			// so nothing to do
		}
		else {
			// if current signal wants to float
			if (history.wantToFloat()) {
				// then check if all signal want to float
				while (result && (!future.isEmpty())) {
					// While history floats, leading float requests are dropped until the first
					// driving signal.
					if (future.getItemAt(0).wantToFloat()) {
						// if wants to float then remove this signal
						future.removeItemAt(0);
					}
					else {
						// signal does not want to float
						result = false;
					}
				}
			}
			else {
				// current signal says not to float
				// so check next signal
				if (future.getItemAt(0).wantToFloat()) {
					// if next wants to float then check
					// to see if the next is the same as current
					while (result && (!future.isEmpty())) {
						// A float request from the current driver is kept, as it really releases
						// the node. Float requests from other drivers are dropped.
						if (((history.getSource() == future.getItemAt(0).getSource()) && (history.getPin() == future.getItemAt(0).getPin())) || (!future.getItemAt(0).wantToFloat())) // next one wants to float on same source & pin, or wants to drive
							result = false; //  so cannot update
						else // next one floats on totally different pin
							future.removeItemAt(0);
					}
				}
				else {
					// next does not want to float, node does not want
					// to float then everything is up to date
					// unless the history is different
					while (result && (!future.isEmpty())) {
						// Only a driving signal that repeats the current value, undefined state,
						// source and pin is dropped.
						if (((history.getValue() == future.getItemAt(0).getValue()) && (history.isUndefined() == future.getItemAt(0).isUndefined()) && (history.getSource() == future.getItemAt(0).getSource()) && (history.getPin() == future.getItemAt(0).getPin())) // if everything same then bin this one of the queue
						&&
						(!future.getItemAt(0).wantToFloat())) future.removeItemAt(0);
						else // has sure differences
							result = false;
					}
				}
			}
		}
		// if future is empty then yes up to date
		// else update needed.
		return future.isEmpty();
	}

	/**
	 * Update the driving component, this should only be called after (go at)
	 * <code>isUpdated()</code> has returned false and any clash would have to
	 * be resolved by previous <code>isUpdated()</code> calls
	 */
	public void updateHistory() throws EngineException {

		// first, try to pick the signals that will happen at
		// at the same time as did history
		Signal result = null;
		// This needs a non-empty future, which isUpdated returning false guarantees.
		double currentTime = future.getItemAt(0).getTime();

		for (int index = 0; (index < future.getSize()) && (result == null); index++) {
			result = future.getItemAt(index);
			// The current driver's signal at the front time is preferred, so a driver that drives
			// again at the same instant is not taken for a clash.
			if ((result.getSource() != history.getSource()) || (result.getPin() != history.getPin()) || (result.getTime() != currentTime))
				// this is not the same driver and/or pin and/or time
				result = null;
		}

		if (result != null) {
			// if this is the most recent with the same source and pin
			// then move this item to the front and swap the items over
			future.removeItem(result);
			future.insertItemAt(0, result);
		}

		if (future.getItemAt(0).wantToFloat()) {
			// wants to float so yes go ahead
			// future vector is already in order according to time

		}
		else if (history.wantToFloat()) {
			// history wants to float so just update it
			// to what is in the future
		}
		else {
			// both want to drive, do a check first
			if (future.getItemAt(0).getSource() != history.getSource()) {
				// different source, unless history has no source
				// need to throw an exception
				if (history.getSource() != null) {
					// Two different sources driving at once raise an exception, unless history has
					// no source, as at startup.
					EngineException ex = new EngineException("Several components are trying to drive same node: " + history.getSource().getParent().toString() + " & " + future.getItemAt(0).getSource().getParent().toString());
					ex.setFirstAffected(history.getSource());
					ex.setSecondAffected(future.getItemAt(0).getSource());
					throw ex;
				}
			}

			else if (future.getItemAt(0).getPin() != history.getPin()) {
				// oops shorted output pin
				EngineException ex = new EngineException("Several pin on component are trying to drive same node");
				// Both affected entries are the same component, since one component is driving
				// from two pins.
				ex.setFirstAffected(future.getItemAt(0).getSource());
				ex.setSecondAffected(future.getItemAt(0).getSource());
				throw ex;
			}
		}

		// always update history
		history = future.getItemAt(0);

		//for showing flow direction of the wires
		if (SimulationProperties.SHOW_FLOW) {
			wires.respond(history);
		}

		// now update signals list
		future.removeItemAt(0);

	}

	public void addComponent(EnginePeer newValue) {
		// Each peer is registered once, however many pins it has on this node.
		connection.insertDistinctItem(newValue);
	}

	public void removeComponent(EnginePeer oldValue) {
		connection.removeItem(oldValue);
	}

	/**
	 * @return future and current signals on node in an array
	 */
	public SignalList getFuture() {
		return future;
	}

	/**
	 * @return the current historical data on node
	 */
	public Data getHistory() {
		return history;
	}

	/**
	 * @return the current signal on node
	 */
	public Signal getCurrentSignal() {
		// The front of the future list is the next pending signal; an empty list throws here.
		return future.getItemAt(0);
	}

	/**
	 * @return the list connected
	 */
	public EnginePeerList getConnection() {
		return connection;
	}

	public void addWire(Wire w) {
		wires.insertItem(w);
	}

	public void addJunction(Junction j) {
		junctions.insertItem(j);
	}

	public void reset() {
		wires.reset();
	}

}
