/*
 * A Vector of grid components under its own method names; getItemAt casts each element it reads to
 * WrapperPainted.
 */
package sim;

import java.util.Vector;

public class WrapperList extends Vector {

	public int getSize() {
		return super.size();
	}

	public WrapperPainted getItemAt(int index) {
		return (WrapperPainted) super.elementAt(index);
	}

	public void removeAll() {
		super.removeAllElements();
	}

	public void insertItem(Wrapper newValue) {
		super.addElement(newValue);
	}

	public boolean contains(Wrapper value) {
		return super.contains(value);
	}
}
