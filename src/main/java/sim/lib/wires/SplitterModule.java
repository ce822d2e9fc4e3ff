package sim.lib.wires;

import sim.engine.NodeList;

/**
 * Interface of the splitters: when the engine is built they join the nodes of
 * their bus side to the nodes of their other side.
 */
public interface SplitterModule {

	public void mergeNodes(NodeList nodes);
}
