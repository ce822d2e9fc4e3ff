package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * this class represents a function which gets two inputs of bus size
 * and the output is wire size.
 */
public abstract class Function2in1thinOut extends Function {
    /**
     * The layout matches the bus output variant, but the output pin here is a single wire.
     */
    @Override
    public void initializeGridSize () {
        setGridSize (4, 4);
    }
    
    /**
     * save the references to the input and output junctions.
     */
    private Junction inputX = null;
    private Junction inputY = null;
    private Junction output = null;
    
    /**
     * if the location is valid when the user
     * instructed to drop this circuit.
     * @return
     */
    @Override
    public boolean canDrop () {
        // The inputs are bus wide, but the output junction at column 2 of the bottom edge is
        // checked with width 1.
        boolean result = Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 4, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y, busSize);
        return result;
    }
    
    /**
     * change the look of the function when the user drop the item.
     */
    @Override
    public void droped () {
        inputX = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y, busSize);
        inputY = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y, busSize);
        // The output width of 1 must agree with the canDrop check and with the peer's single
        // output.
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4, 1);
        changeColor (Color.black);
        oldBusSize = 0;
    }
    
    
    /**
     * change the color of the function when the user chose it.
     */
    @Override
    public void selected () {
        // This assumes droped has already run, so the three junctions are not null.
        output.removePin();
        inputX.removePin();
        inputY.removePin();
        changeColor (Color.green);
    }
    
    /**
     * checks the pins after the item was selected.
     */
    @Override
    public void checkAfterSelected () {
        Wrapper.checkPin(output);
        Wrapper.checkPin(inputX);
        Wrapper.checkPin(inputY);
    }

    /**
     * creates the peers for this function.
     * @param epl
     */
    @Override
    public void createEnginePeer (EnginePeerList epl) {
        // There are two bus inputs but only one output bit. For example, with busSize 8, inputs 0
        // to 7 are x, inputs 8 to 15 are y, and output 0 is the result.
        EnginePeer ep = new EnginePeer (2 * busSize, 1, this);
        for (int loop = 0; loop < busSize; loop++) {
            ep.setInputPin(loop, inputX.getNodes().getItemAt(loop));
            ep.setInputPin(loop + busSize, inputY.getNodes().getItemAt(loop));
        }
        // The output is wired outside the loop because the output junction holds only node 0.
        ep.setOutputPin (0, output.getNodes().getItemAt(0));
        epl.insertItem(ep);
    }
}
