/*
 * Shared base for function blocks. It holds the propagation delay and the bus width, which
 * defaults to 8, and creates new wrappers by cloning through the subclass's getCopy.
 * getSpecificParameters saves those two values as text and loadWrapper reads them back. The
 * property window edits them: respondToChanges remembers the first bus width it sees, so
 * restoreOriginalProperties can undo width changes until a subclass's drop clears the saved value.
 */
package sim.lib.functions;

import java.awt.Component;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;

public abstract class Function extends WrapperPainted implements EngineModule {

	// -------------------------------------------------------------------------------------
	// MODEL
	// -------------------------------------------------------------------------------------

	protected double delay=1;
	protected int busSize;
	
	// constructor
	public Function () {super(); busSize=8;};

	public double getDelay () {return delay;}
	public void changeDelay (double newValue) {delay=newValue;}
	public int getBusSize () {return busSize;}
	public void setBusSize (int size) {busSize=size;}
	public Wrapper createWrapper () {return getCopy();}
	/**
	 * The clone is moved to the given grid point before it is returned.
	 */
	public Wrapper createWrapper (Point gridPosition) {Wrapper result=getCopy(); result.setGridLocation(gridPosition); return result;}
	protected abstract Wrapper getCopy ();
	public void reset () {};

	//  --------------------------------------------------------------------------------------------------
	// ENGINE MODULE METHODS
	//  --------------------------------------------------------------------------------------------------

	/** This procedure returns the wrapper that this module coresponds to */
	public Wrapper getParentWrapper() {return this;}

	/** This procedure returns a string with all data that describes the module */
	
	public String getSpecificParameters () {return Double.toString(delay)+Wrapper.SEPARATOR+busSize+Wrapper.SEPARATOR;}
	
	/** This procedure creates a wrapper from the parameters returned from getSpecificParameters */
	public void loadWrapper(String[] specificParameters) throws SimException{
		// Expects exactly the values written by getSpecificParameters, in that order: delay, then
		// bus width. For example, "1.0" and "8" give delay 1 and width 8. A different count or an
		// unparsable number raises SimException.
		if (specificParameters.length==getNumberOfSpecificParameters()) 
			try {
				delay=Double.valueOf(specificParameters[0]).doubleValue();
				busSize=Integer.valueOf(specificParameters[1]).intValue();
			} catch(NumberFormatException e) {throw new SimException("incorrect parameter type");}
		else throw new SimException("incorrect number of parameters");
	};
	
	/** This fucntion returns the number of specific parameters for this element*/
	public int getNumberOfSpecificParameters() {return 2;};
	
    // =================================================================
    // PROPERTY WINDOW DISPLAY ROUTINES
    // =================================================================

	protected int oldBusSize=0;
	public boolean hasProperties() {return true;}
	public Component getPropertyWindow() {return new FunctionProperty(busSize, delay);}
	/**
	 * Zero in oldBusSize means no width is saved yet, so only the first change after a drop stores
	 * the width to restore. The delay is taken from the window but is never restored.
	 */
	public void respondToChanges(Component property) {
		delay=((FunctionProperty)property).getDelay();
		if (oldBusSize==0) oldBusSize=busSize;
		// The part is erased at its old width before the width changes and repainted afterwards,
		// so the grid shows the new size.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(((FunctionProperty)property).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public void restoreOriginalProperties() {
		if (oldBusSize!=0) {setBusSize(oldBusSize); oldBusSize=0;};
	};
	
}
