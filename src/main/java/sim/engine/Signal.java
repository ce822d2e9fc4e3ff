package sim.engine;

/**
 * A value scheduled on a node: the data, the time it takes effect, the peer
 * and output pin that drive it, and whether the driver lets the node float.
 */
public class Signal extends Data {

	private double time;
	private EnginePeer source;
	private int pin;
	/**
	 * Set only by the floating constructor; the other constructor leaves it false.
	 */
	private boolean toFloat;

	public Signal(boolean value, double time, boolean undefined, EnginePeer source, int pin) {
		super(value, undefined);
		this.time = time;
		this.source = source;
		this.pin = pin;
	}

	/**
	 * A signal by which the source stops driving the node and leaves it floating.
	 */
	public Signal(double time, EnginePeer source, int pin) {
		// A floating signal is also built as undefined with value false, so code that checks only
		// isUndefined sees no level.
		this(false, time, true, source, pin);
		toFloat = true;
	}

	public double getTime() {
		return time;
	}

	public EnginePeer getSource() {
		return source;
	}

	public int getPin() {
		return pin;
	}

	public boolean wantToFloat() {
		return toFloat;
	}
}
