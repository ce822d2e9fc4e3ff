package sim;

/**
 * Exception raised when the simulator refuses an action, e.g. a file or a parameter
 * that can not be loaded; its message is shown to the user.
 */
public class SimException extends Exception {

	/**
	 * Only a message is kept, with no cause attached.
	 */
	public SimException(String message) {
		super(message);
	}
}
