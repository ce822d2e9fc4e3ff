package sim;

/**
 * What a component needs to be saved to and loaded from a circuit file.
 */
public interface StorageModule {

	public String getSpecificParameters();

	public int getNumberOfSpecificParameters();

	/**
	 * Throws SimException when the stored values can not be taken, so loading can report them.
	 */
	public void loadWrapper(String[] specificParameters) throws SimException;
}
