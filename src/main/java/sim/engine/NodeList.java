/*
 * Vector of Node with typed get, replace, add and remove wrappers.
 */
package sim.engine;

import java.util.Vector;

public class NodeList extends Vector {

	public NodeList(int size) {
		super(size);
		// setSize fills the list with size null slots, so changeItem can set any index from 0 to
		// size-1 at once.
		setSize(size);
	}

	public NodeList() {
		super();
	}

	public int getSize() {
		return super.size();
	}

	public Node getItemAt(int index) {
		return (Node) super.elementAt(index);
	}

	public void removeItem(Node oldValue) {
		super.removeElement(oldValue);
	}

	public void removeAll() {
		super.removeAllElements();
	}

	public void changeItem(int index, Node newValue) {
		super.setElementAt(newValue, index);
	}

	public void insertItem(Node newValue) {
		super.addElement(newValue);
	}
}
