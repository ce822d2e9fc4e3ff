/*
 * Typed wrapper over a Vector of Junction objects: getItemAt casts each stored element back to
 * Junction, and insertItem appends at the end.
 */
package sim.lib.wires;

import java.util.Vector;

public class JunctionList extends Vector {

	public int getSize() {
		return super.size();
	}

	public Junction getItemAt(int index) {
		return (Junction) super.elementAt(index);
	}

	public void changeItem(int index, Junction newValue) {
		super.setElementAt(newValue, index);
	}

	public void insertItem(Junction newValue) {
		super.addElement(newValue);
	}
}
