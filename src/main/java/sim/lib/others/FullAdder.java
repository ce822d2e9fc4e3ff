package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditDelay;
import sim.lib.wires.Junction;

/**
 * This is a one-bit full adder with inputs X, Y and carry-in C, and outputs sum S and carry-out c.
 * Each output changes delay time units after an input change.
 */
public class FullAdder
    extends WrapperPainted
    implements EngineModule
{
    // variables ///////////////////////////////////////
    
    /**
     * Image used as icon for the bubble help
     */    
    private static Image ICON = GuiFileLink.getImage ("sim/lib/others/FullAdderIcon.gif");

    // methods /////////////////////////////////////////////////
    
    /**
     * provides access to bubble help icon
     */    
    public Image getIcon()
    { return ICON; }

    /**
     * called by MainWindow to get instance of this object
     */    
    public Wrapper createWrapper()
    { return getCopy(); }

    /**
     * called by MainWindow to get instance of this object
     */    
    public Wrapper createWrapper (Point gridPosition)
    {
        // This is a copy of the prototype with the same delay, size, angle and flip, moved to the
        // requested grid cell.
        FullAdder result = getCopy();
        result. setGridLocation (gridPosition);
        return result;
    }

    /**
     * provides bubble help for MainWindow
     */    
    public String getBubbleHelp()
    { return "Full Adder"; }

    /**
     * provides instance of a full adder with properties set as in
     * this adder
     */    
    protected FullAdder getCopy()
    {
        FullAdder result = new FullAdder();
        result.changeDelay (delay);
        result.setGridLocation (getGridLocation());
        result.setGridSize (getGridSize());
        result.setAngle (getAngle());
        result.setFlipped (isFlipped());
        return result;
    }

    /**
     * provides default size of full adder
     */    
    public void initializeGridSize()
    { setGridSize (6, 4); }

    /**
     * Draws the component
     */
    public void paint (Graphics g)
    {
        if (isVisible())
        {
            // obtain grid step
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // Drawing uses quarter-grid steps, so the box runs from 1.25 to 4.75 grid gaps across.
            // With a gap of 20 that is x from 25 to 95.
            int increment = gridGap / 4;
            int tripple = 3 * gridGap;
            
            // choose color of drawing pen
            g.setColor (brush);
            
            // draw borders of the full adder
            g.drawLine (gridGap + increment, gridGap, 19 * increment, gridGap);
            g.drawLine (gridGap + increment, tripple, 19 * increment, tripple);
            g.drawLine (gridGap + increment, gridGap, gridGap + increment, tripple);
            g.drawLine (19 * increment, gridGap, 19 * increment, tripple);

            // draw text on the input leads
            g.setFont (new Font (FONT_NAME, Font.PLAIN, 3 * increment));
            // The positions of the lead lines must match the pin offsets used in canDrop and
            // droped: X at (2,0), Y at (4,0), C at (6,2), c at (0,2) and S at (3,4).
            g.drawLine (2 * gridGap, 0, 2 * gridGap, gridGap);
            g.drawString ("X", gridGap + increment, 3 * increment);
            g.drawLine (4 * gridGap, 0, 4 * gridGap, gridGap);
            g.drawString ("Y", 4 * gridGap + increment, 3 * increment);
            g.drawLine (19 * increment, 2 * gridGap, 6 * gridGap, 2 * gridGap);
            g.drawString ("c", 5 * gridGap + increment, 2 * gridGap);
            g.drawLine (0, 2 * gridGap, gridGap + increment, 2 * gridGap);
            g.drawString ("C", 2 * increment, 2 * gridGap);
            g.drawLine (tripple, tripple, tripple, 4 * gridGap);
            g.drawString ("S", tripple + increment, tripple + 3 * increment);

            // draw text inside the box
            g.setFont (new Font (FONT_NAME, Font.PLAIN, 5 * increment));
            g.drawString ("A", 2 * gridGap + 2 * increment + 2, 2 * gridGap + 2 * increment);
        }
    }
    
    // algorithm definition //////////////////////////////////////////
    
    private Junction inputC = null;
    private Junction inputX = null;    
    private Junction inputY = null;
    private Junction outputS = null;
    private Junction outputC = null;

    /**
     * Tests if component can be droped at given position
     ***/
    public boolean canDrop()
    {
        // test if all leads can be droped
        boolean result = Wrapper.canDropJuncion (gridLocation.x + 3, gridLocation.y + 4, 1);
        // Each of the five pin positions must be free. Thanks to the && short-circuit, checking
        // stops at the first position that fails.
        result = result && Wrapper.canDropJuncion (gridLocation.x, gridLocation.y + 2, 1);
        result = result && Wrapper.canDropJuncion (gridLocation.x + 2, gridLocation.y, 1);
        result = result && Wrapper.canDropJuncion (gridLocation.x + 4, gridLocation.y, 1);
        result = result && Wrapper.canDropJuncion (gridLocation.x + 6, gridLocation.y + 2, 1);
        return result;
    }

    /**
     * Called when component have been droped at MainWindow and is approved for
     * beeing selected
     ***/
    public void droped()
    {
        // The order of the pins here must stay in step with canDrop. Each pin is a one-bit
        // junction.
        outputS = Wrapper.setPinAt (gridLocation.x + 3, gridLocation.y + 4, 1);
        outputC = Wrapper.setPinAt (gridLocation.x, gridLocation.y + 2, 1);
        inputX = Wrapper.setPinAt (gridLocation.x + 2, gridLocation.y, 1);
        inputY = Wrapper.setPinAt (gridLocation.x + 4, gridLocation.y, 1);
        inputC = Wrapper.setPinAt (gridLocation.x + 6, gridLocation.y + 2, 1);
        changeColor (Color.black);
    }

    /**
     * Called when droped component was selected
     ***/
    public void selected()
    {
        // The pins are removed while the component is being moved. droped must have run before
        // this, or these fields are null.
        inputC.removePin();
        inputX.removePin();        
        inputY.removePin();
        outputC.removePin();
        outputS.removePin();
        changeColor (Color.green);
    }

    /**
     * Checks consistence of pins and conections after a helementselected -
     * usually placed at the ned of the CreatedElement.copyFrom peforms
     * neccessary operations if inconsitence occurred
     ***/

    public void checkAfterSelected()
    {
        Wrapper.checkPin (inputC);
        Wrapper.checkPin (inputX);
        Wrapper.checkPin (inputY);
        Wrapper.checkPin (outputC);
        Wrapper.checkPin (outputS);
    }
    
    // engine related code ////////////////////////////////////////////

    protected double delay = 1.;

    /**
     * Evaluates sum and carry outputs of the full adder
     * according to current inputs and current time
     * passed in the fist parameter, with user-defined delay.
     *
     * @param currentTime current simulation time
     *
     * @param currentInputs array containing current values 
     * of the inputs
     *
     * @param peer component's EnginePeer
     */

    public void evaluateOutput (double currentTime, Data[] currentInputs, EnginePeer peer)
    {
        double time = delay + currentTime;

        // If any input is undefined, both outputs become undefined at the same future time, and no
        // partial result is produced.
        if (currentInputs[0].isUndefined() || currentInputs[1].isUndefined() || currentInputs[2].isUndefined())
        {
        	peer.setOutputPinUndefined (0, time);
            peer.setOutputPinUndefined (1, time);
        }
        else
        {
            // The outputs come from the count of true inputs, from 0 to 3. The sum is the low bit
            // of the count and the carry is the high bit. For example, 2 true inputs give sum 0
            // and carry 1.
            int sum = 0;
            
            if (currentInputs[0].getValue())
            	sum++;
            
            if (currentInputs[1].getValue())
            	sum += 1;

            if (currentInputs[2].getValue())
            	sum += 1;
       
            if (sum == 0)
            {
            	peer.setOutputPinValue (0, false, time);
                peer.setOutputPinValue (1, false, time);
            }
            else if (sum == 1)
            {
            	peer.setOutputPinValue (0, true, time);
                peer.setOutputPinValue (1, false, time);
            }
            else if (sum == 2)
            {
            	peer.setOutputPinValue (0, false, time);
            	peer.setOutputPinValue (1, true, time);
            }
            else if (sum == 3)
            {
            	peer.setOutputPinValue (0, true, time);
            	peer.setOutputPinValue (1, true, time);
            }
        }
    }

    /**
     * Creates a peer representing the full adder in simulated
     * circuit.
     *
     * @param epl list to which the created peer will be added
     */
    public void createEnginePeer (EnginePeerList epl)
    {
        // This uses three inputs and two outputs. The input order X, Y, C and the output order S,
        // carry must match the indices used in evaluateOutput.
        EnginePeer ep = new EnginePeer (3, 2, this);
        ep.setInputPin (0, inputX.getNodes().getItemAt (0));
        ep.setInputPin (1, inputY.getNodes().getItemAt (0));
        ep.setInputPin (2, inputC.getNodes().getItemAt (0));
        ep.setOutputPin (0, outputS.getNodes().getItemAt (0));
        ep.setOutputPin (1, outputC.getNodes().getItemAt (0));
        epl.insertItem (ep);
    }

    /**
     * resets time-depent elements of the module to initial values
     */    
    public void reset()
    { }
    
    // property related code ///////////////////////////////////////
    
    /**
     * Returns Wrapper object actually holding module data. For sake
     * of full adder this is this object
     */    
    public Wrapper getParentWrapper()
    { return this; }

    /**
     * Provides delay of the Full Adder
     */    
    public double getDelay()
    { return delay; }

    /**
     * Changes delay of the full adder
     *
     * @param newValue inline delay given as a number of grid steps
     */    
    public void changeDelay (double newValue)
    { delay = newValue; }

    /**
     * Provides list of full adder specific parameters which is delay in from of a double
     */    
    public String getSpecificParameters()
    { return Double.toString (delay) + Wrapper.SEPARATOR; }

    /**
     * Loads saved parameters of the full adder
     */    
    public void loadWrapper (String[] specificParameters)
        throws SimException
    {
        // Exactly one parameter, the delay, is accepted. A wrong count or a value that is not a
        // number raises SimException, and the current delay stays unchanged.
        if (specificParameters.length == getNumberOfSpecificParameters())
        {
            try
            { delay = Double.valueOf (specificParameters[0]).doubleValue(); }
            catch (NumberFormatException e)
            { throw new SimException ("incorrect parameter type"); }
        }
        else
            throw new SimException ("incorrect number of parameters");
        return;
    }

    /**
     * Provides number of specific properties. The only one is delay.
     */    
    public int getNumberOfSpecificParameters()
    { return 1; }

    /**
     * Tells MainWindow, that full adder has properties window
     */    
    public boolean hasProperties()
    { return true; }
    
    /**
     * Provides properties window for editting of full adder.
     */    
    public Component getPropertyWindow()
    { return new EditDelay (delay); }

    /**
     * Changes settings of the full adder according to changes made to it
     * in properties window
     */    
    public void respondToChanges (Component property)
    {
        delay = ((EditDelay)property).getDelay();
    }

    @Override
    public void writeVHDLEntity(String path) {
    	String fileName = "gates.vhd";
    	
    	// The entity goes into the shared file gates.vhd in the export folder. If
    	// the file already contains a line with the entity name, it is not appended again.
    	File file = new File(path + "/" + fileName);
    	boolean written = false;
    	try {
			Scanner scanner = new Scanner(file);
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if(line.contains(this.getVHDLName())){
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
    	if(!written){
	    	Writer writer = null;
			try {
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use ieee.numeric_std.all;\n");
				writer.write("\nentity " + this.getVHDLName() + " is\n");
				writer.write("port( x: in std_logic;\n");
				writer.write("y : in std_logic;\n");
				writer.write("cin : in std_logic;\n");
				writer.write("cout : out std_logic;\n");
				writer.write("sum : out std_logic);\n");
				writer.write("end " + this.getVHDLName() + ";\n\n");
				writer.write("architecture behav of " + this.getVHDLName() + " is\n");
				writer.write("begin\n");
	
				//sum
				writer.write("sum <= 'Z' when x = 'Z' or y = 'Z' or cin ='Z' else\n");
				writer.write("       '1' when (x = '1' and y = '1' and cin ='1') or (x = '0' and y = '0' and cin = '1') or (x = '1' and y = '0' and cin = '0') or (x = '0' and y = '1' and cin = '0') else '0';\n");
				//cout
				writer.write("cout <= 'Z' when (x = 'Z' and y = 'Z' and cin ='0') or (x = 'Z' and y = '0' and cin = 'Z') or (x = '0' and y = 'Z' and cin = 'Z') or (x = 'Z' and y = 'Z' and cin = 'Z') else\n");
				writer.write("        '1' when (x = '1' and y = '1' and cin ='1') or (x = '0' and y = '1' and cin = '1') or (x = '1' and y = '0' and cin = '1') or (x = '1' and y = '1' and cin = '0') else '0';\n");
	
				writer.write("end behav;\n");
				
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
	@Override
	public String getVHDLName() {
		return "FullAdder";
	}
}
