package sim.engine;

import sim.lib.memory.Register;
import sim.lib.others.Module;

public class SimulationEngine {

	/**
	 * All devices again simulated here during the running
	 */
	private EnginePeerList components;

	/**
	 * vector containing wire and nodes objects
	 */
	private NodeList nodes;

	/**
	 * Current simulation time
	 */
	private double currentTime;

	/**
	 * nodes that has become updated
	 */
	private NodeList mostRecent;
	
	/**
	 * list of components that has recived all new inputs
	 * and needs to be updated
	 */
	private EnginePeerList currentAffected;
	
	/**
	 * Display modules required to update graphics
	 */
	private EnginePeerList displaymods;

	public SimulationEngine(EnginePeerList gates, NodeList connection) {
		components = gates;
		
		// set up list of modules that can display appropriate results
		displaymods = new EnginePeerList();
		// Only Module peers are kept for redraws, and each is listed once.
		for (int k =0; k< gates.getSize(); k++) {
			if (gates.getItemAt(k).getParent() instanceof Module) displaymods.insertDistinctItem(gates.getItemAt(k));
		}
		
		nodes = connection;
		currentTime = 0;
		currentAffected = new EnginePeerList();
		mostRecent = new NodeList();
	}

	public double getCurrentTime() {
		return currentTime;
	}

	public NodeList getNodes() {
		return nodes;
	}

	public EnginePeerList getComponents() {
		return components;
	}
	
	/**
	 * collects the nodes and components that are due at the
	 * earliest pending time
	 */
	public void updateCurrentNodes() throws EngineException {

		// empty the node list
		mostRecent.removeAll();
		currentAffected.removeAll();

		// MAX_VALUE marks "none found". If nothing is pending, both counts stay 0 and both lists
		// stay empty.
		double smallest = Double.MAX_VALUE;
		int occurance = 0;	
		double smallestWakeUp = Double.MAX_VALUE;
		int wakeUps = 0;
		int node = 0;
		int component = 0;
		int loopNumber;
		
		for (loopNumber = 0; loopNumber < nodes.getSize(); loopNumber ++) {
			// isUpdated pops stale entries, so this scan also cleans every node queue.
			if (! nodes.getItemAt(loopNumber).isUpdated()) {
				if (nodes.getItemAt(loopNumber).getCurrentSignal().getTime()<smallest) {
					smallest = nodes.getItemAt(loopNumber).getCurrentSignal().getTime();
					node = loopNumber;
					occurance = 1;
				}
				else if (nodes.getItemAt(loopNumber).getCurrentSignal().getTime()==smallest) occurance++;
			}
		}

		for (loopNumber = 0; loopNumber < components.getSize(); loopNumber ++) {
			if (components.getItemAt(loopNumber).getWakeUp()<smallestWakeUp) {
				smallestWakeUp = components.getItemAt(loopNumber).getWakeUp();
				component = loopNumber;
				wakeUps = 1;
			}
			else if (components.getItemAt(loopNumber).getWakeUp()==smallestWakeUp) wakeUps++;
		}
		
		// Only the earlier of the node events and component wake-ups is processed; when their
		// times are equal, both are.
		if (smallestWakeUp<smallest) {
			occurance = 0;
		}
		else if (smallestWakeUp > smallest) {
			wakeUps = 0;
		}
		// else none of them has to be cleared two events happen at the same time in both conditions
			
        // insert the modules into the list of modules to be simulated 
		for (loopNumber = component; (loopNumber < components.getSize() && wakeUps > 0); loopNumber++) {
			if (components.getItemAt(loopNumber).getWakeUp()==smallestWakeUp) {
				wakeUps--;
				currentAffected.insertDistinctItem(components.getItemAt(loopNumber));
			}
		}

		for (loopNumber = node; (loopNumber < nodes.getSize() && occurance > 0); loopNumber++) {
			if ((!nodes.getItemAt(loopNumber).isUpdated()) && (nodes.getItemAt(loopNumber).getCurrentSignal().getTime()==smallest)) {
				occurance--;
				mostRecent.insertItem(nodes.getItemAt(loopNumber));
			}
		}	
	}

	/**
	 * Updates components inputs and stores into
	 * <code> currentAffected </code>
	 */
	private void updateAffectedComponents() {
		int recentSize = mostRecent.getSize();
		
		for (int loopNumber1 = 0; loopNumber1<recentSize; loopNumber1++) {
			EnginePeerList connection = mostRecent.getItemAt(loopNumber1).getConnection();
			int connectionSize = connection.getSize();
			for (int loopNumber2 = 0; loopNumber2<connectionSize; loopNumber2 ++) {
				// make sure no component is inserted twice
				currentAffected.insertDistinctItem(connection.getItemAt(loopNumber2));
			}
		}
	}

	/**
	 * Steps through one round of simulation
	 */
	public void step() throws EngineException {
		
		updateCurrentNodes();
		
		// Time advances from node signals first, which is valid because both sources share the
		// minimum time when both exist.
		if (!mostRecent.isEmpty()) currentTime = mostRecent.getItemAt(0).getCurrentSignal().getTime(); //advance time but only when necessary
		else if (!currentAffected.isEmpty()) currentTime = currentAffected.getItemAt(0).getWakeUp();

		skip();
	}

	/**
	 * Play until the simulation time has rached the finish time
	 * @param finishTime double
	 */
	public void playSlow(double finishTime) throws EngineException {
		
		boolean finish = false;
		
		while (!finish) {
			
			updateCurrentNodes();
			
			if ((!mostRecent.isEmpty() || !currentAffected.isEmpty())) {
				//only advance the time when necessary
				if (!currentAffected.isEmpty()) {
					// An event exactly at finishTime is still processed; a later one ends the run
					// without advancing time.
					if (currentAffected.getItemAt(0).getWakeUp() <= finishTime) {
						currentTime = currentAffected.getItemAt(0).getWakeUp();
						skip();
					}
					else finish = true;
				}
				else { // no component wakes up now so advance to the next node change
					if (mostRecent.getItemAt(0).getCurrentSignal().getTime() <= finishTime) {
					currentTime = mostRecent.getItemAt(0).getCurrentSignal().getTime(); //advance time but only when necessary
					skip();
					}
					else finish = true;
				}
			} else finish = true;
		}
	}

	/**
	 * Updates components that are scheduled to
	 * change during this time
	 */
	private void skip() throws EngineException {

		boolean updateDisp = false;
		
		// update affected history in the graphics
		if (!mostRecent.isEmpty()) {
			for (int loopNumber = 0; loopNumber < mostRecent.getSize(); loopNumber++) {
				// Node histories must be updated before the affected components are gathered and
				// simulated, so components read the new values.
				mostRecent.getItemAt(loopNumber).updateHistory();
			}
			updateAffectedComponents();
		}

		if (!currentAffected.isEmpty()) {
			for (int loop = 0; loop < currentAffected.getSize(); loop++) {
				currentAffected.getItemAt(loop).simulateComponent(currentTime);
				
				// when a register is simulated, the display modules
				// are simulated as well to refresh what they show
				if(currentAffected.getItemAt(loop).getParent() instanceof Register) updateDisp = true;
				}
			if (updateDisp) {
				for (int i =0; i < displaymods.getSize(); i++) {
				displaymods.getItemAt(i).simulateComponent(currentTime);	
				}
			}
			
			//empty currentAffected after it is worked through
			currentAffected.removeAll();
		}
	}
}
