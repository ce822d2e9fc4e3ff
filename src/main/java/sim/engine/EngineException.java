package sim.engine;

/**
 * Exception raised by the engine during a simulation, e.g. when two outputs drive
 * the same node; it holds the two components in conflict.
 */
public class EngineException extends Exception {

	/**
	 * Set both peers before the getters are called, as they call getParent on them.
	 */
	private EnginePeer firstAffected, secondAffected;

	public EngineException(String message) {
		super(message);
	}

	public void setFirstAffected(EnginePeer peer) {
		firstAffected = peer;
	}

	public void setSecondAffected(EnginePeer peer) {
		secondAffected = peer;
	}

	/**
	 * Returns the component that owns the peer, not the peer itself.
	 */
	public EngineModule getFirstAffected() {
		return firstAffected.getParent();
	}

	public EngineModule getSecondAffected() {
		return secondAffected.getParent();
	}
}
