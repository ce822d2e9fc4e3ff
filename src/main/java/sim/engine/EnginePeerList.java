package sim.engine;

import java.util.Vector;

/**
 * List of engine peers. Each list has its own id, which names the node whose
 * connection it is when the circuit is exported.
 */
public class EnginePeerList extends Vector {

	/**
	 * Shared by every list, so each new list takes the next number: the first list gets 0, the
	 * second 1.
	 */
	private static int NEXT_ID = 0;

	private int id = NEXT_ID++;

	public int getId() {
		return id;
	}

	public int getSize() {
		return super.size();
	}

	public EnginePeer getItemAt(int index) {
		return (EnginePeer) super.elementAt(index);
	}

	public void removeItem(EnginePeer oldValue) {
		super.removeElement(oldValue);
	}

	public void removeAll() {
		super.removeAllElements();
	}

	public void insertItem(EnginePeer newValue) {
		super.addElement(newValue);
	}

	/**
	 * The peer is added only when no equal peer is already in the list, so repeated calls keep one
	 * entry.
	 */
	public void insertDistinctItem(EnginePeer newValue) {
		if (!super.contains(newValue)) {
			super.addElement(newValue);
		}
	}
}
