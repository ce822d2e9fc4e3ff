package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * this class represents a function which gets two inputs of bus size
 * and the output is busSize.
 */
public abstract class Function2in1fatOut extends Function {
    /**
     * The body occupies a 4 by 4 grid cell block; the pin offsets below all fall inside it.
     */
    @Override
    public void initializeGridSize () {
        setGridSize (4, 4);
    }
    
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
        // Both inputs sit on the top edge at columns 1 and 3, and the output sits on the bottom
        // edge at column 2. All three are bus wide. Every position must accept a junction before
        // the drop is allowed.
        boolean result = Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 4, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y, busSize);
        return result;
    }
    
    /**
     * change the look of the function when the user drop the item.
     */
    @Override
    public void droped () {
        // These offsets must match the ones checked in canDrop, or a pin could be placed where the
        // check never looked.
        inputX = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y, busSize);
        inputY = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4, busSize);
        changeColor(Color.black);
        // Resetting to 0 makes any later bus size comparison see a change.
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
        changeColor(Color.green);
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
        // The peer has 2 * busSize inputs. For example, with busSize 4, x fills inputs 0 to 3 and
        // y fills inputs 4 to 7. Outputs 0 to 3 take the output bus bits in the same order.
        EnginePeer ep = new EnginePeer(2 * busSize, busSize, this);
        for (int loop = 0; loop < busSize; loop++) {
            ep.setInputPin(loop, inputX.getNodes().getItemAt(loop));
            ep.setInputPin(loop + busSize, inputY.getNodes().getItemAt(loop));
            ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
        }
        epl.insertItem(ep);
    }
}
