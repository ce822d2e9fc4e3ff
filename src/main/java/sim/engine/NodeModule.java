package sim.engine;

/**
 * Interface of the grid items that carry nodes (junctions): they create the nodes
 * of their net when the engine is built.
 */
public interface NodeModule {

	/**
	 * Called while the engine is built; the new nodes are added to the given list.
	 */
	public void createNode(NodeList nodes);

	public void reset();
}
