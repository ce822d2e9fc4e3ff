package sim.engine;

import sim.Wrapper;

/**
 * Interface that _ALL_ simulatable components have to implement
 */
public interface EngineModule {
	/**
	 * This is the most important method of the engine module.
	 * Given an <code> Data </code> array it evaluates what the output
	 * should be given the circumstances. Also provides a peer which
	 * can schedule events on other nodes connected to this component.
	 * @param time double the time when the evaluation occurs
	 * @param values Data[] the values that are on the input gate
	 * @param exchange interface
	 */
	public void evaluateOutput(double time, Data[] values, EnginePeer exchange) throws EngineException;

	/**
	 * Every Module has to be able to create an engine peer
	 */
	public void createEnginePeer(EnginePeerList container);

	/**
	 * This method is called just before the simulation starts
	 * to ensure that every thing is in initial state
	 */
	public void reset();

	/** To allway the module to get to the parent */
	public Wrapper getParentWrapper();

	public void writeVHDLEntity(String path);

	public String getVHDLName();
}
