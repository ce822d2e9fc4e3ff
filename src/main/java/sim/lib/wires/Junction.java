/*
 * Models a wire junction on the editor grid: it records up to one wire on each of its four sides
 * and a count of attached pins, and draws a small square only when three or more connections meet
 * there. Editing code attaches or detaches wires and pins, then calls check, which either deletes
 * a pinless junction that joins nothing or a straight pair of wires, or re-runs configure to show
 * or hide it. During simulation setup, createNode builds the shared node list, and the propogate
 * methods pass it along connected wires to the junctions beyond. The peer field keeps each
 * junction from being visited twice, and reset clears it.
 */
package sim.lib.wires;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;

public class Junction extends WrapperPainted implements NodeModule {

    public Image getIcon() {
        return null;
    }

    public Wrapper createWrapper() {
        return null;
    }

    public Wrapper createWrapper(Point gridPosition) {
        return null;
    }

    public String getBubbleHelp() {
        return null;
    }

    /**
     * Starts hidden; configure makes it visible only once enough connections exist.
     */
    public Junction(int nodes) {
        setNumberOfNodes(nodes);
        setVisible(false);
    }

    public Wrapper getCopy()
    {
        Junction result = new Junction(getNumberOfNodes());
        // The pin count is copied, but the up/down/left/right references are not, so the copy
        // starts with a wire count of zero to match its empty sides.
        result.wires = 0;
        result.pins = this.pins;
        result.setGridSize(this.getGridSize());
        result.setGridLocation(this.getGridLocation());
        return result;
    }

    /**
     * The grid size stays zero whatever is requested, and the pixel size is fixed at 7 by 7, so a
     * junction always takes up a single grid point.
     */
    public void initializeGridSize()
    {
        this.gridSize.width = 0;
        this.gridSize.height = 0;
        this.setSize(7,7);
    }

    /**
     * Shifting by 3 centres the 7-pixel square on the grid point: with a gap of 10 and x = 4 the
     * left edge is 37, so the square spans 37 to 43 and is centred on 40.
     */
    public void setGridLocation(int x, int y)
    {
        this.gridLocation.x = x;
        this.gridLocation.y = y;
        int increment = 3;
        int size = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        this.setLocation(x*size - increment, y*size - increment);
    }

    public void setGridSize(int gridWidth, int gridHeight)
    {
        this.gridSize.width = 0;
        this.gridSize.height = 0;
        this.setSize(7,7);
    }

    /**
     * Two overlapping rectangles form a square with clipped corners: 5 by 5 when there is one
     * node, and the full 7 by 7 otherwise.
     */
    public void paint(Graphics g)
    {
        if (this.isVisible())
        {
            g.setColor(brush);
            if (getNumberOfNodes() == 1) {
                g.fillRect(2,1,3,5);
                g.fillRect(1,2,5,3);
            }
            else {
                g.fillRect(1,0,5,7);
                g.fillRect(0,1,7,5);
            }
        }
    }

    private Wire up = null;
    private Wire down = null;
    private Wire left = null;
    private Wire right = null;
    /**
     * Counts the non-null sides among up, down, left and right; the set and reset methods keep it
     * equal to that number.
     */
    private int wires = 0;
    private int pins = 0;
    private int numberOfNodes = 0;

    public int getNumberOfNodes() {
        return numberOfNodes;
    }

    private void setNumberOfNodes(int value) {
        this.numberOfNodes = value;
    }

    /**
     * True when all four sides hold a wire.
     */
    public boolean isFull()
    {
        if (wires == 4) return true;
        return false;
    }

    public boolean wireOnRight()
    {
        if (this.right == null) return false;
        return true;
    }

    public boolean wireOnLeft()
    {
        if (this.left == null) return false;
        return true;
    }

    public boolean wireAbove()
    {
        if (this.up == null) return false;
        return true;
    }

    public boolean wireBelow()
    {
        if (this.down == null) return false;
        return true;
    }

    /**
     * Visible when more than two connections meet. For example, two wires plus one pin gives 3, so
     * the dot is shown; two wires alone give 2, so it is erased as a plain bend or straight pass.
     */
    public void configure()
    {
        if (wires + pins > 2 )
        {
            this.setVisible(true);
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
        else
        {
            CentralPanel.ACTIVE_GRID.eraseComponent(this);
            this.setVisible(false);
        }
    }

    /**
     * The count goes up only when the side was empty, so replacing a wire on an occupied side
     * leaves the count unchanged; the other three setters follow the same rule.
     */
    public void setWireAbove(Wire w)
    {
        if (up == null) wires++;
        up = w;
    }

    public void setWireBelow(Wire w)
    {
        if (down == null) wires++;
        down = w;
    }

    public void setWireOnRight(Wire w)
    {
        if (right == null) wires++;
        right = w;
    }

    public void setWireOnLeft(Wire w)
    {
        if (left == null) wires++;
        this.left = w;
    }

    /**
     * The count goes down only when a wire was present, so repeated resets cannot push it below
     * the real number.
     */
    public void resetWireAbove()
    {
        if (up != null) wires--;
        up = null;
    }

    public void resetWireBelow()
    {
        if (down != null) wires--;
        down = null;
    }

    public void resetWireOnRight()
    {
        if (right != null) wires--;
        right = null;
    }

    public void resetWireOnLeft()
    {
        if (left != null) wires--;
        left = null;
    }

    public Wire getWireOnLeft()
    {
        return left;
    }

    public Wire getWireAbove()
    {
        return up;
    }

    public Wire getWireBelow()
    {
        return down;
    }

    public Wire getWireOnRight()
    {
        return right;
    }

    public void addPin()
    {
        pins++;
    }

    public void removePin()
    {
        pins--;
    }

    // A junction without pins that only joins two wires in a straight line
    // is removed and the two wires are merged into one.
    public void check()
    {
        // The straight-through cases need exactly two wires and equal opposite sides. When up and
        // down are equal, for example both null, the two wires are left and right, so they merge.
        // The next case covers up and down in the same way.
        if (pins == 0)
        {
            if (wires == 0)
            CentralPanel.ACTIVE_GRID.removeModule(this);
            else
            if (wires == 2 && up == down)
            {
                left.mergeWith(right);
                // The side references are cleared after the merge and before removal.
                left = null;
                right = null;
                CentralPanel.ACTIVE_GRID.removeModule(this);
            }
            else
            if (left == right && wires == 2)
            {
                up.mergeWith(down);
                up = null;
                down = null;
                CentralPanel.ACTIVE_GRID.removeModule(this);
            }
            else
            this.configure();
        }
        else
        this.configure();
    }

    public boolean canDrop()
    {
        return true;
    }

    /**
     * Cuts the wire under the drop point at this junction, then looks for a crossing wire of the
     * other orientation at the same grid point and cuts that one too, so up to four segments can
     * meet here.
     */
    public void dropedOnWire(Wire w)
    {
        w.breakAt(this);
        if (w.isHorizontal()) {
            w = Wire.getOverlapedVerticalWire(this.gridLocation);
            if (w != null) w.breakAt(this);
        }
        else {
            w = Wire.getOverlapedHorizontalWire(this.gridLocation);
            if (w != null) w.breakAt(this);
        }
        this.setVisible(true);
        CentralPanel.ACTIVE_GRID.addModule(this, true);
    }

    public void droped() {
        CentralPanel.ACTIVE_GRID.addModule(this, false);
    }

    public void selected() {}

    public void checkAfterSelected() {}

    private NodeList peer = null;

    /**
     * Does nothing if nodes were already assigned in this pass. Otherwise it creates one Node per
     * bit, records each in both this junction's list and the global list, and then, for each
     * occupied side, adds that wire to every node. The recursive propogate call comes after each
     * side's loop and runs once per side. It hands the same list to the junction at the wire's far
     * end.
     */
    public void createNode(NodeList nodes)
    {
        if (peer != null) return;
        peer = new NodeList();
        int loop;
        Node created;
        for (loop = 0; loop < this.numberOfNodes; loop++)
        {
            created = new Node();
            created.addJunction(this);
            peer.insertItem(created);
            nodes.insertItem(created);
        }
        if (up != null)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(up);
                up.getStart().propogate(peer, up);
        }
        if (down != null)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(down);
                down.getEnd().propogate(peer, down);
        }
        if (left != null) 
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(left);
                left.getStart().propogate(peer, left);
        }
        if (right != null)  
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(right);
                right.getEnd().propogate(peer, right);
        }
    }

    /**
     * Reached from a neighbouring junction. It adopts the caller's node list instead of creating
     * nodes, registers itself on each node, and follows every side except the wire it came from.
     * The peer guard stops loops in cyclic wiring.
     */
    private void propogate(NodeList n, Wire source)
    {
        if (peer != null) return;
        peer = n;
        int loop;
        for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addJunction(this);
        if (up != null && up != source)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(up);
                up.getStart().propogate(n, up);
        }
        if (down != null && down != source)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(down);
                down.getEnd().propogate(n, down);
        }
        if (left != null && left != source) 
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(left);
                left.getStart().propogate(n, left);
        }
        if (right != null && right != source) 
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(right);
                right.getEnd().propogate(n, right);
        }
    }

    /**
     * Like the private version, but it does not register this junction on the nodes and does not
     * skip a source wire.
     */
    public void propogate(NodeList n)
    {
        if (peer != null) return;
        peer = n;
        int loop;
        if (up != null)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(up);
                up.getStart().propogate(n, up);
        }
        if (down != null)
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(down);
                down.getEnd().propogate(n, down);
        }
        if (left != null) 
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(left);
                left.getStart().propogate(n, left);
        }
        if (right != null) 
        {
            for (loop = 0; loop < this.numberOfNodes; loop++)
                peer.getItemAt(loop).addWire(right);
                right.getEnd().propogate(n, right);
        }
    }

    /**
     * Clearing peer lets the next createNode or propogate rebuild the connectivity from scratch.
     */
    public void reset()
    {
        this.peer = null;
    }

    public NodeList getNodes()
    {
        return this.peer;
    }

    public void setNodes( NodeList nl )
    {
        this.peer = nl;
    }


    public String getSpecificParameters() {
        return null;
    }

    public void loadWrapper(String[] specificParameters) throws SimException
    {
    }

    public int getNumberOfSpecificParameters() {
        return 0;
    }

}
