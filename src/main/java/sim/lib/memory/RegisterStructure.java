package sim.lib.memory;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.lib.wires.Junction;

/*This is an abstract class which is the structure for all the types of registers*/
public abstract class RegisterStructure extends WrapperPainted implements EngineModule{
	/**
	 * Hex digits, most significant first. A "-" digit marks four undefined bits.
	 */
	protected String value;// value of register
	protected int hex;//numeric value of the register
	/**
	 * Index 0 is the least significant bit. Each entry is 0, 1 or 2, where 2 means undefined.
	 */
	protected int[] store;// array for storing the register bits
	protected String name;// name of the register
	protected int busSize;// size of the bus 
	protected int valueLenght;// number of hex digits of the register value
	public boolean modDisp;// mod display
	
	/*Function to draw a copy of initial wrapper*/
	@Override
	public Wrapper createWrapper(){
		return getCopy();
	}
	
	
	/*Function to draw a copy of initial wrapper*/
	@Override
	public Wrapper createWrapper(Point gridPosition){
		Wrapper result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}
	

	
	/*Function which sets an initial size of the bus*/
	public RegisterStructure(){
		setBusSize(8);// Initial bus size is set by default to 8
	}
	
	
	/*Function to draw a copy of the initial Register Object*/
	@Override
	protected abstract Wrapper getCopy();
	
	
	/*Function to initialize the grid size of the register*/
	@Override
	public void initializeGridSize(){
		setGridSize(10,7);// 10 units across and 7 units down
	}
	
	
	
	/*Function to get the store of the wrapper*/
	public int[] getStore(){
		return store;
	}
	
	
	
	/*Function to set the value for the register*/
	public void setValue(String val){
		value = val.toUpperCase();
		// Throws NumberFormatException on anything that is not a hex number, including "-".
		hex = Integer.parseUnsignedInt(val, 16);
		String bin_int = Integer.toBinaryString(hex);
		System.out.println("bin:"+bin_int);
		for(int loop = 0;loop < busSize;loop++){
			if(loop < bin_int.length()){
				store[loop] = Integer.valueOf(bin_int.substring(bin_int.length()-loop-1, bin_int.length()-loop));
			}else{
				store[loop] = 0;
			}
			System.out.println("index:"+loop+" value:"+ store[loop]);
		}
	}
	
	
	/*Function which sets a certain busSize to a registered object*/
	public void setBusSize(int size){
		busSize = size;// busSize set to the passed size of the register
		// Largest value in hex sets the digit count. 8 bits give "FF", 16 bits give "FFFF".
		String max = Integer.toHexString((int)Math.pow(2,busSize)-1).toUpperCase();// Hex value of the max register value
		FontMetrics fm = getFontMetrics(new Font(Wrapper.FONT_NAME,Font.PLAIN, 12));// Font metrics used to measure the hex value
		// The box is widened only when the widest value needs more than the default width.
		int requiredSize = (fm.stringWidth(max)/16) + 2;// Required size (1/16th the width of full string plus 2)
		if(requiredSize > 5){
			setGridSize(requiredSize + 5,7);// Box size set to the required size.
		}else{
			setGridSize(10,7);// Else it retuns to default size of 10 *7
		}
		valueLenght = max.length();
		// Any resize resets the content to zeros padded to full width, such as "00" for 8 bits.
		value = "0";
		int loop = 0;
		while(value.length() < valueLenght){
			value = "0" + value;
			loop++;
		}
		// A new array is allocated rather than cleared. restoreOriginalProperties() depends on
		// this to keep its old reference intact.
		store = new int[busSize];// Register store values
		for(loop = 0;loop < busSize;loop++){
			store[loop] = 0;
		}
	}
	
	
	
	
	/*Returns the bus size of the register*/
	public int getBusSize(){
		return busSize;
	}
	
	/*Returns the register name*/
	public String getRegName(){
		return name;
	}
	protected Junction input = null;
	protected Junction output = null;
	protected Junction clock = null;
	protected double delay = 1;
	/*Refer to Engine module>reset()*/
	@Override
	public void reset(){
		
	}
	
	
	
	/*Refer to Engine module-  getParentWrapper()*/ 
	@Override
	public Wrapper getParentWrapper(){
		return this;
	}
	
	
	/*Returns the delay of the signal*/
	public double getDelay(){
		return delay;
	}
	
	/*Changes the delay parameter of signal*/
	public void changeDelay(double newValue){
		delay = newValue;
	}
	
	
	protected boolean pastClock;
	protected double clkGoesHigh;
	
	/*Gets the specific parameters for the state*/
	@Override
	public String getSpecificParameters(){
		// Six fields in order: delay, busSize, name, bits most significant first, value, modDisp.
		// loadWrapper() reads them back in the same order.
		String result = Double.toString(delay) + Wrapper.SEPARATOR+busSize+Wrapper.SEPARATOR+name+Wrapper.SEPARATOR;
		
		for(int loop = 0;loop < busSize;loop++){
			result +=store[busSize-1-loop];
		}
		result +=Wrapper.SEPARATOR + value;

		result = result + Wrapper.SEPARATOR +modDisp+ Wrapper.SEPARATOR;
		
		return result;
	}
	

	
	/*Loads the wrapper from its specific parameters*/
	@Override
	public void loadWrapper(String[] specificParameters) throws SimException{
		if(specificParameters.length == getNumberOfSpecificParameters()){
			try{
				delay = Double.valueOf(specificParameters[0]);
				// Must come before the bits, since it reallocates store and resets value.
				setBusSize(Integer.valueOf(specificParameters[1]));
				name = specificParameters[2];
			
				for(int loop = 0;loop < busSize;loop++){
					// Reverses the most-significant-first order written by
					// getSpecificParameters().
					store[busSize-1-loop]=Integer.valueOf(specificParameters[3].substring(loop,(loop+1)));
				}
				value=specificParameters[4];
				modDisp = Boolean.valueOf(specificParameters[5]);
			}catch(NumberFormatException e){
				throw new SimException("incorrect parameter type");
			}
			
		}else{
			
			throw new SimException("incorrect number of parameters");
		}
	}	
	
	/*Refer to Engine module>getNumberOfSpecificParameters()*/
	@Override
	public int getNumberOfSpecificParameters(){
		return 6;
	}

	
	/*Variables to store the previous value of the register*/
	protected String oldValue = null;
	protected int[] oldStore;
	
	/*Refer to CentralPanel>boolean hasProperties()*/
	@Override
	public boolean hasProperties() {
		return true;
	}


	/*Pops up the register property window*/
	@Override
	public Component getPropertyWindow() {
		return new RegisterProperties(busSize,delay,value,name);
	}


	/*Refer to Engine module->respondToChanges(Component)*/
	@Override
	public void respondToChanges(Component property) {
		RegisterProperties rp = (RegisterProperties) property;
		delay = rp.getDelay();
		// The snapshot is taken only on the first edit, so a restore returns to the state before
		// any edits.
		if(oldValue == null){
			oldBusSize = busSize;
			oldValue = value;
			oldStore = store;
		}
		// Erased before resizing so the old footprint is cleared, then repainted at the new size.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(rp.getBusSize());
		// Set after setBusSize, which would otherwise overwrite it with zeros.
		value = rp.getContent().toUpperCase();
		name = rp.getRegisterName();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
		int loop = 0;
		try{
			// Fills bits from the rightmost digit, four per digit. "A5" on 8 bits gives
			// store[0..3] = 1,0,1,0 and store[4..7] = 0,1,0,1.
			for(loop = 0;loop < valueLenght;loop++){
				int base = 4*loop;
				if(value.charAt(valueLenght-1-loop) != '-'){
					String binary =  Integer.toBinaryString(Integer.valueOf(value.substring(valueLenght-1-loop,(valueLenght-loop)),16));
					int index = binary.length();
					for(index = binary.length();index < 4;index++){
						binary = "0"+binary;
					}
					// The busSize bound stops the top digit from writing past the array when the
					// width is not a multiple of 4.
					for(index = 3;index >= 0 && base + 3 - index < busSize;index--){
						if(binary.charAt(index)=='1'){
							store[base + 3 - index] = 1;
						}else{
							store[base + 3 - index] = 0;
						}
					}
				}else{
					for(int index = base;index - base < 4 && index < busSize;index++){
						store[index] = 2;
					}
				}
			}
		}catch(NumberFormatException e){
			// A non-hex digit stops the fill, and bits already written keep their new values.
			return;
		}
	}
	private int oldBusSize;
	
	/*returns the properties/values back to the moment of getting unselected*/
	@Override
	public void restoreOriginalProperties(){
		// Only acts if a snapshot exists, and clears it so the next edit takes a new one.
		if(oldValue != null){
			setBusSize(oldBusSize);
			value = oldValue;
			store = oldStore;
			oldValue = null;
			oldStore = null;
		}
	}
}
