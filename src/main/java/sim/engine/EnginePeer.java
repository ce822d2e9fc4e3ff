package sim.engine;

/**
 * The view of a component in the engine: its input and output pins bound to nodes.
 * Outputs are scheduled as signals on the nodes; the engine calls simulateComponent
 * when an input node changes or when the wake-up time is reached.
 */
public class EnginePeer {

	private NodeList inputPins;
	private NodeList outputPins;
	private EngineModule parent;
	// no wake-up: later than any real time and than the engine's "none found" (MAX_VALUE)
	private double wakeUp = Double.POSITIVE_INFINITY;

	/**
	 * Pin lists are sized here; pins are bound to nodes later through setInputPin and
	 * setOutputPin.
	 */
	public EnginePeer(int inputs, int outputs, EngineModule parent) {
		inputPins = new NodeList(inputs);
		outputPins = new NodeList(outputs);
		this.parent = parent;
	}

	/**
	 * A component with inputs only (displays, pins).
	 */
	public EnginePeer(int inputs, EngineModule parent) {
		// No output list is made, so the output methods must not be used on such a peer.
		inputPins = new NodeList(inputs);
		this.parent = parent;
	}

	public EngineModule getParent() {
		return parent;
	}

	public NodeList getInputPins() {
		return inputPins;
	}

	public NodeList getOutputPins() {
		return outputPins;
	}

	public void setInputPin(int index, Node node) {
		inputPins.changeItem(index, node);
		// Only inputs register with their node, so only a change on an input node makes the engine
		// simulate this component.
		node.addComponent(this);
	}

	public void setOutputPin(int index, Node node) {
		outputPins.changeItem(index, node);
	}

	public void setOutputPinValue(int index, boolean value, double time) {
		normalTransaction(index, new Signal(value, time, false, this, index));
	}

	public void setOutputPinUndefined(int index, double time) {
		normalTransaction(index, new Signal(false, time, true, this, index));
	}

	public void floatOutputPin(int index, double time) {
		// This Signal constructor takes no value and builds the floating signal of the output.
		normalTransaction(index, new Signal(time, this, index));
	}

	/**
	 * Schedules the signal on an output; the signals of that output scheduled later
	 * are dropped.
	 */
	public void normalTransaction(int index, Signal signal) {
		outputPins.getItemAt(index).getFuture().clearAfterInsert(signal);
	}

	/**
	 * Schedules the signal on an output after dropping every signal of that output
	 * that has not taken effect yet.
	 */
	public void clearUncomplitedTransaction(int index, Signal signal) {
		outputPins.getItemAt(index).getFuture().destructiveInsert(signal);
	}

	public double getWakeUp() {
		return wakeUp;
	}

	public void setWakeUp(double time) {
		wakeUp = time;
	}

	/**
	 * Reads the current values of the input nodes and lets the component evaluate its
	 * outputs. A wake-up that is due is used up; the component sets a new one if it wants.
	 */
	public void simulateComponent(double time) throws EngineException {
		// A due wake-up is cleared before evaluating, so a wake-up set inside evaluateOutput is
		// kept.
		if (wakeUp <= time) {
			wakeUp = Double.POSITIVE_INFINITY;
		}
		// A new array on each call, with one entry per input pin in pin order.
		Data[] values = new Data[inputPins.getSize()];
		for (int loop = 0; loop < values.length; loop++) {
			values[loop] = inputPins.getItemAt(loop).getHistory();
		}
		parent.evaluateOutput(time, values, this);
	}
}
