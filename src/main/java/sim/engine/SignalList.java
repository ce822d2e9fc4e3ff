package sim.engine;

import java.util.Vector;

/**
 * The list holds Signals in time order, but only the insert methods below keep that order;
 * insertItem appends unchecked.
 */
public class SignalList extends Vector {

	public SignalList(int size) {
		super(size);
		// setSize fills the list with null entries, so getItemAt can return null until they are
		// set.
		setSize(size);
	}

	public SignalList() {
		super();
	}

	public int getSize() {
		return super.size();
	}

	public Signal getItemAt(int index) {
		return (Signal) super.elementAt(index);
	}

	public void removeItemAt(int index) {
		super.removeElementAt(index);
	}

	public void removeItem(Signal oldValue) {
		super.removeElement(oldValue);
	}
	
	public void removeAll(){
		super.removeAllElements();
	}

	public void changeItem(int index, Signal newValue) {
		super.setElementAt(newValue, index);
	}

	public void resetItem(int index) {
		super.setElementAt(null, index);
	}

	public void insertItem(Signal newValue) {
		super.addElement(newValue);
	}

	public void insertItemAt(int index, Signal newValue) {
		super.insertElementAt(newValue, index);
	}

	public boolean contains(Signal value) {
		return super.contains(value);
	}

	/**
	 * Similar to insertItem but inserts at position i according to
	 * the time in item(i) and newValue, given that item(i) has time
	 * greater than newValue
	 * @param newValue Signal signal to be inserted
	 */
	public void sortedInsert(Signal newValue) {
		boolean completed = false;
		if (getSize() == 0) {
			insertItem(newValue);
		}
		else {
			for (int loop = 0; (loop < getSize()) && (!completed); loop++) {
				// The strict greater-than puts a new signal after existing ones with an equal
				// time, so signals at the same time stay first in, first out.
				if (getItemAt(loop).getTime() > newValue.getTime()) {
					completed = true;
					insertItemAt(loop, newValue);
				}
			}
			// if put at end of the list or larger than it all
			if (!completed) {
				insertItem(newValue);
			}
		}
	}

	/**
	 * Whenever a new signal is to be inserted to the scheduler, every
	 * signal after the schedule time from the same source at same pin
	 * will be removed
	 * @param newValue Signal new signal event
	 */
	public void clearAfterInsert(Signal newValue) {
		boolean completed = false;
		if (getSize() == 0) {
			insertItem(newValue);
		}
		else {
			for (int loop = 0; (loop < getSize()) && (!completed); loop++) {
				if (getItemAt(loop).getTime() > newValue.getTime()) {
					completed = true;
					insertItemAt(loop, newValue);
					// remove all signals after this with same signal source
					for (int index = loop + 1; index < getSize(); index++) {
						if ((getItemAt(index).getSource() == newValue.getSource()) && (getItemAt(index).getPin() == newValue.getPin())) {
							removeItemAt(index);
							// The index is stepped back after each removal so the element that
							// moves up is not skipped.
							index--;
						}
					}
				}
			}
			// if put at end of the list or larger than it all
			if (!completed) {
				insertItem(newValue);
			}
		}
	}

	/**
	 * Whenever a signal is to be inserted, then all other ealier
	 * signals with the same source will be removed and then it is
	 * inserted according to the time
	 * @param newValue Signal the new signal event to be inserted
	 */
	public void destructiveInsert(Signal newValue) {
		boolean completed = false;
		if (getSize() == 0) {
			insertItem(newValue);
		}
		else {
			// first check if there is already something with the same source
			for (int loop = 0; loop < getSize(); loop++) {
				// Every queued signal from this source and pin is removed, earlier or later,
				// before the new one is inserted by time.
				if ((getItemAt(loop).getSource() == newValue.getSource()) && (getItemAt(loop).getPin() == newValue.getPin())) {
					removeItemAt(loop);
					loop--;
				}
			}
			// then put into its place
			for (int loop = 0; (loop < getSize()) && (!completed); loop++) {
				if (getItemAt(loop).getTime() > newValue.getTime()) {
					completed = true;
					insertItemAt(loop, newValue);
				}
			}
			// if put at end of the list or larger than it all
			if (!completed) {
				insertItem(newValue);
			}
		}
	}
}
