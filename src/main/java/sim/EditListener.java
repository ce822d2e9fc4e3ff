package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sim.lib.wires.Junction;

/**
 * a listener that manages mouse and key events for editing. Since it has to do
 * with every module on the screen, it must be shared.
 * 
 */
public class EditListener extends MouseAdapter implements MouseMotionListener, KeyListener
{

    /**
     * is the shift key pressed
     */
    private boolean shifted;

    /**
     * the point where we start dragging or first pushed the mouse
     */
    private Point press;

    /**
     * temporary dimension for moving the modules
     */
    private Dimension draggChange;

    /**
     * the effective move change for the current module
     */
    private Dimension moveChange;

    /**
     * A list of selected modules
     */
    private WrapperList selected;

    /**
     * an array of the previous position for selected items
     */
    private Point oldGridLocations[] = null;

    /**
     * an array of the previous flipped value for selected items
     */
    private boolean oldFlips[] = null;

    /**
     * an array of the previous angles for selected items
     */
    private int oldAngles[] = null;

    /**
     * boolean used to know that a rectangle must be drawn
     */
    private boolean isSelecting;

    /**
     * boolean used to know if we are in drag mode
     */
    private boolean isDragging;

    /**
     * boolean used to know if we are in copy mode
     */
    private boolean isCopying;

    /**
     * a helper variable used for correcting the problem of non repainting
     * because of scrolling occuring too fast.the solution is just to add a
     * delay of one event.
     */
    private boolean waitForScrolling;

    /**
     * Constructor (construct the list sharable by all module plus other data
     * members)
     */
    public EditListener()
    {
        this.press = new Point();
        this.draggChange = new Dimension();
        this.moveChange = new Dimension();
        this.isDragging = false;
        this.isSelecting = false;
        this.isCopying = false;
        this.selected = new WrapperList();
    }

    // from KeyListener interface
    /**
     * called when a key is pressed. When the key is delete and there is some
     * selected modules, a delete operation occure. When the key combinaison is
     * CTRL-C and there is suffisant selected modules, then the editing switch
     * to copy mode.
     * 
     * @param e
     *            the event that must be handled
     */
    public void keyPressed(KeyEvent e)
    {
        if ((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
        {
            NorthPanel.EDIT_SHORTCUT.deleteSelected();
        }
        else if (e.getKeyCode() == KeyEvent.VK_SHIFT)
        {
            this.shifted = true;
        } // When the key combinaison is CTRL-C and there are some selected
        // modules, then the editing switch to copy mode.
        else if ((e.getKeyCode() == KeyEvent.VK_C) && ((e.getModifiers() & InputEvent.CTRL_MASK) != 0))
        {
            if ((!selected.isEmpty()) && (!isDragging))
            {
                // Each copy is made from the current selection before deselect(false) runs,
                // because deselect empties the list that is being copied.
                WrapperList newSelected = new WrapperList();
                for (int index = 0; index < selected.getSize(); index++)
                {
                    Wrapper tempItem = selected.getItemAt(index).getCopy();
                    tempItem.changeColor(Color.green);
                    newSelected.insertItem(tempItem);
                }
                // Passing false keeps the edit shortcut in its selected state, since the copies
                // replace the selection at once.
                deselect(false);
                selected = newSelected;
                // Copy mode is entered only when at least one copy was produced; otherwise the
                // selection is simply left empty.
                if (!selected.isEmpty())
                    isCopying = true;
            }
        }
    }

    /**
     * called when a key is released. In particular it check when the RELEASED
     * key is the shift key.
     * 
     * @param e
     *            the event that must be handled
     */
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT)
        {
            this.shifted = false;
        }
    }

    /**
     * called when a key is typed.
     * 
     * @param e
     *            the event that must be handled
     */
    public void keyTyped(KeyEvent e)
    {

    }

    // From MouseListener interface
    /**
     * called when a button is pressed.
     * 
     * @param event
     *            the event that must be handled
     */
    public void mousePressed(MouseEvent event)
    {
        press.x = event.getX();
        press.y = event.getY();
        draggChange.width = 0;
        draggChange.height = 0;
        moveChange.width = 0;
        moveChange.height = 0;
        // The hit test runs before any branch, so every branch below sees the module under the
        // press point as it was before any deselect. The cast assumes the grid holds only Wrapper
        // children, the background included.
        Wrapper source = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(press);

        // Check Popup trigger
        if ((event.getModifiers() & InputEvent.META_MASK) != 0)
        {// Popup Trigger
            // A popup press in copy mode cancels the copy: the floating copies are erased from the
            // grid and dropped from the selection without being added as modules.
            if (isCopying)
            {
                isCopying = false;
                for (int loop = 0; loop < selected.getSize(); loop++)
                {
                    Wrapper toRemove = selected.getItemAt(loop);
                    CentralPanel.ACTIVE_GRID.eraseComponent(toRemove);
                }
                selected.removeAll();
            }
            else if ((source == CentralPanel.ACTIVE_GRID.getGridBackground()) || (source instanceof Junction))
            {// Popup Trigger on background
                if (!selected.isEmpty())
                {
                    deselect(true);// deselect since if we copy there is no
                    // problem
                }
            }
            else if (selected.isEmpty())
            { // we press on a module, nothing is selected so select
                // the module
                source.selected();// we select it
                source.checkAfterSelected();// we see if something to do after
                // selected
                CentralPanel.ACTIVE_GRID.paintComponent(source);
                selected.insertItem(source);// we add the module
                // These one-element snapshots line up index for index with the selection; deselect
                // uses them to put modules back when a drop is refused.
                this.oldGridLocations = new Point[1];
                oldGridLocations[0] = new Point(source.getGridLocation());
                this.oldAngles = new int[1];
                oldAngles[0] = source.getAngle();
                this.oldFlips = new boolean[1];
                oldFlips[0] = source.isFlipped();
                NorthPanel.EDIT_SHORTCUT.selected(selected);
                CentralPanel.WRAPPER_POPUP.setUp(selected);
                // display the popup menu
                CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
            }
            else if (!selected.contains(source))
            { // we press on a module, which is not
                // selected
                if (!shifted)// if no shift is pressed, unselect other
                    // selected modules
                {
                    deselect(false);
                }
                // The lookup is repeated because deselect can delete junctions, so the earlier
                // result may no longer be on the grid.
                source = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(event.getPoint());// we
                // must
                // take
                // it
                // again
                // because
                // the
                // deselect
                // can
                // deleted
                // the
                // junctions
                if (!(source instanceof Junction))
                {
                    source.selected();// we select it
                    source.checkAfterSelected();// we see if something to do
                    // after selected
                    CentralPanel.ACTIVE_GRID.paintComponent(source);
                    selected.insertItem(source);// we add the module
                    snapshotAdded(source);
                    NorthPanel.EDIT_SHORTCUT.selected(selected);
                }
                CentralPanel.WRAPPER_POPUP.setUp(selected);
                // display the popup menu
                CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
            }
            else
            { // select the popup menu for a several selected modules
                CentralPanel.WRAPPER_POPUP.setUp(selected);
                // display the popup menu
                CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
            }
        } // Check ALT trigger
        else if ((event.getModifiers() & InputEvent.ALT_MASK) == 0)
        {
            // Any plain press arms the delay, so the first out-of-view drag event after it skips
            // scrolling.
            this.waitForScrolling = true;
            // alt groug empty
            if (this.isCopying)
            {
                boolean valid = true;
                // The loop stops at the first module that refuses the drop, so a single invalid
                // copy blocks placing all of them.
                for (int loop = 0; ((loop < selected.getSize()) && valid); loop++)
                {
                    valid = selected.getItemAt(loop).canDrop();
                }
                if (valid)
                {
                    for (int loop = 0; loop < selected.getSize(); loop++)
                    {
                        Wrapper toRemove = selected.getItemAt(loop);
                        // The copies join the grid as real modules only here; until now they only
                        // floated with the mouse.
                        CentralPanel.ACTIVE_GRID.addModule(toRemove);
                        toRemove.droped();
                        toRemove.setVisible(true);
                        CentralPanel.ACTIVE_GRID.paintComponent(toRemove);
                    }
                    selected.removeAll();
                    this.oldGridLocations = null;
                    this.oldAngles = null;
                    this.oldFlips = null;
                    SouthPanel.STATUS_BOX.resetComment();
                    this.isCopying = false;
                }
                else
                {// we can not drop here
                    SouthPanel.STATUS_BOX.setComment("can not drop here");
                }
            }
            else
            {
                // A press on the background or on a junction starts a rubber-band selection
                // instead of a drag, so junctions cannot be picked by pressing on them.
                if ((source == CentralPanel.ACTIVE_GRID.getGridBackground()) || (source instanceof Junction))
                {// We
                    // hit
                    // the
                    // background
                    // or
                    // a
                    // wire
                    if (!selected.isEmpty())
                    {
                        deselect(true);
                    }
                    // initialise selection
                    this.isSelecting = true;
                } // we begin drag mode with something selected
                else if (selected.isEmpty())
                {
                    source.selected();// we select it
                    source.checkAfterSelected();// we see if something to do
                    // after selected
                    CentralPanel.ACTIVE_GRID.paintComponent(source);
                    selected.insertItem(source);// we add the module
                    this.oldGridLocations = new Point[1];
                    oldGridLocations[0] = new Point(source.getGridLocation());
                    this.oldAngles = new int[1];
                    oldAngles[0] = source.getAngle();
                    this.oldFlips = new boolean[1];
                    oldFlips[0] = source.isFlipped();
                    this.isDragging = true;
                    NorthPanel.EDIT_SHORTCUT.selected(selected);
                }
                else if (!selected.contains(source))
                {
                    // we drag inside a module which is not selected
                    if (!shifted)// if no shift is pressed, unselect other
                        // selected modules
                    {
                        deselect(false);
                    }
                    source = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(event.getPoint());// we must take it again because the deselect can deleted the junctions
                    if (!(source instanceof Junction))
                    {
                        source.selected();// we select it
                        source.checkAfterSelected();// we see if something to do
                        // after selected
                        CentralPanel.ACTIVE_GRID.paintComponent(source);
                        selected.insertItem(source);// we add the module
                        snapshotAdded(source);
                        this.isDragging = true;
                        NorthPanel.EDIT_SHORTCUT.selected(selected);
                    }
                }
                else
                {
                    // we drag inside a module which is selected
                    this.isDragging = true;
                }
            }
        }

    }

    /**
     * called when a button is released.
     * 
     * @param event
     *            the event that must be handled
     */
    public void mouseReleased(MouseEvent event)
    {
        // Dragging always ends on release, even when the press never started it.
        isDragging = false;
        if (isSelecting)
        { // end of selection, we fill the selected array
            isSelecting = false;
            Point location = new Point();
            // draggChange holds press minus current point, so a positive width means the mouse
            // moved left and the top-left corner is press.x - width. For example, press.x 100 and
            // width 30 give 70.
            if (draggChange.width < 0)
                location.x = press.x;
            else
                location.x = press.x - draggChange.width;
            if (draggChange.height < 0)
                location.y = press.y;
            else
                location.y = press.y - draggChange.height;
            // A zero-width or zero-height box selects nothing, and no rectangle was drawn for it,
            // so there is nothing to erase.
            if ((draggChange.width == 0) || (draggChange.height == 0))
                return; // if width or height to low, abort

            // draw the last rectangle
            this.drawRectangleOnGrid(location.x, location.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
            this.drawRectangleOnGridBuffer(location.x, location.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
            // press is moved to the box's top-left corner and the sizes are made positive, so
            // trapped() receives a normal box.
            if (draggChange.width > 0)
                press.x = press.x - draggChange.width;
            if (draggChange.height > 0)
                press.y = press.y - draggChange.height;

            draggChange.width = Math.abs(draggChange.width);
            draggChange.height = Math.abs(draggChange.height);

            // Children are taken to be ordered with junctions first, then components, wires and
            // splitters. Starting after the junctions keeps them out of a box selection.
            int index = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
            int total = index + CentralPanel.ACTIVE_GRID.getNumberOfComponents() + CentralPanel.ACTIVE_GRID.getNumberOfWires() + CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
            Wrapper w;
            for (; index < total; index++)
            {
                w = (Wrapper) CentralPanel.ACTIVE_GRID.getComponent(index);
                if (trapped(press.x, press.y, draggChange.width, draggChange.height, w))
                {
                    selected.insertItem(w);
                    w.selected();
                }
            }
            NorthPanel.EDIT_SHORTCUT.selected(selected);
            total = selected.getSize();
            // Snapshots are taken after every trapped module is in the list, so each index matches
            // the same index of the selection.
            oldGridLocations = new Point[total];
            oldAngles = new int[total];
            oldFlips = new boolean[total];
            for (index = 0; index < total; index++)
            {
                w = selected.getItemAt(index);
                w.checkAfterSelected();
                oldGridLocations[index] = new Point(w.getGridLocation());
                oldAngles[index] = w.getAngle();
                oldFlips[index] = w.isFlipped();
                CentralPanel.ACTIVE_GRID.paintComponent(w);
            }
        }
    }

    /**
     * called when a button is clicked. In this case we put the focus on the
     * active grid because a click on the canvas has removed it.
     * 
     * @param event
     *            the event that must be handled
     */
    public void mouseClicked(MouseEvent event)
    {
        CentralPanel.ACTIVE_GRID.requestFocus();
    }

    // from MouseMotionListener interface
    /**
     * called when the mouse is moved. In this case if we are in copy mode, the
     * copied modules are moving.
     * 
     * @param event
     *            the event that must be handled
     */
    public void mouseMoved(MouseEvent event)
    {
        if (isCopying)
        {
            Dimension change = new Dimension();
            int currentGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // Integer division gives the movement in whole grid steps since the previous event,
            // rounded toward zero. With a gap of 10, moving 25 pixels right gives -2 steps.
            change.width = (press.x - event.getX()) / currentGap;
            change.height = (press.y - event.getY()) / currentGap;
            // moveChange holds the previous event's step count, so the move applied here is the
            // difference between the two. The result then becomes the new reference.
            this.moveChange.width = this.moveChange.width - change.width;
            this.moveChange.height = this.moveChange.height - change.height;
            // When the step count has not changed, nothing is erased or redrawn.
            if ((Math.abs(this.moveChange.width) + Math.abs(this.moveChange.height)) != 0)
            {
                Rectangle bounds;
                // The erased area is joined with the repainted area so that one blit refreshes
                // both the old and the new positions.
                bounds = CentralPanel.ACTIVE_GRID.eraseComponents(selected);
                Wrapper wr;
                for (int loop = 0; loop < selected.getSize(); loop++)
                {
                    wr = selected.getItemAt(loop);
                    // Each module is shifted in grid units, not pixels.
                    wr.setGridLocation(wr.getGridLocation().x + moveChange.width, wr.getGridLocation().y + moveChange.height);
                }
                bounds = bounds.union(CentralPanel.ACTIVE_GRID.paintComponents(selected));
                CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(bounds);
            }
            this.moveChange = change;
        }
    }

    /**
     * called when the mouse is dragged. In this case if we are in drag mode, the
     * dragged modules are moving, if we are in selected mode, the rectangle
     * that delimitate it is drawn.
     * 
     * @param event
     *            the event that must be handled
     */
    public void mouseDragged(MouseEvent event)
    {
        // scrolling

        ScrollPane sp = CentralPanel.ACTIVE_GRID.getScroller();
        Point location = sp.getScrollPosition();
        boolean needToScroll = false;

        // The scroll position is moved only as far as needed to bring the pointer back inside the
        // viewport, one axis at a time.
        if (event.getX() < location.x)
        {
            location.x = event.getX();
            needToScroll = true;
        }
        else if (event.getX() > location.x + sp.getViewportSize().width)
        {
            location.x = event.getX() - sp.getViewportSize().width;
            needToScroll = true;
        }

        if (event.getY() < location.y)
        {
            location.y = event.getY();
            needToScroll = true;
        }
        else if (event.getY() > location.y + sp.getViewportSize().height)
        {
            location.y = event.getY() - sp.getViewportSize().height;
            needToScroll = true;
        }

        if (needToScroll)
        {
            // The scroll waits on alternate events: one out-of-view event sets the flag, and the
            // next one scrolls and sets it again. This leaves time for the repaint between
            // scrolls.
            if (this.waitForScrolling)
            {
                this.waitForScrolling = false;
            }
            else
            {
                sp.setScrollPosition(location);
                this.waitForScrolling = true;
            }
        }

        // Moving modules and draw a rectangle
        if (isDragging)
        {
            // get the location under the mouse

            Dimension change = new Dimension();
            int currentGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // This works the same way as the copy move in mouseMoved, but draggChange is both the
            // move being applied and the reference for the next event.
            change.width = (press.x - event.getX()) / currentGap;
            change.height = (press.y - event.getY()) / currentGap;
            this.draggChange.width = this.draggChange.width - change.width;
            this.draggChange.height = this.draggChange.height - change.height;
            if ((Math.abs(this.draggChange.width) + Math.abs(this.draggChange.height)) != 0)
            {
                Rectangle bounds;
                bounds = CentralPanel.ACTIVE_GRID.eraseComponents(selected);
                Wrapper wr;
                for (int loop = 0; loop < selected.getSize(); loop++)
                {
                    wr = selected.getItemAt(loop);
                    wr.setGridLocation(wr.getGridLocation().x + draggChange.width, wr.getGridLocation().y + draggChange.height);
                }
                bounds = bounds.union(CentralPanel.ACTIVE_GRID.paintComponents(selected));
                CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(bounds);
            }
            this.draggChange = change;
        } // Selecting
        else if (isSelecting)
        {

            // The previous rectangle is XOR-drawn again to erase it. This is skipped when it had a
            // zero side, because no rectangle was drawn then.
            if ((this.draggChange.width != 0) && (this.draggChange.height != 0))
            {
                if (this.draggChange.width < 0)
                    location.x = this.press.x;
                else
                    location.x = press.x - this.draggChange.width;
                if (this.draggChange.height < 0)
                    location.y = this.press.y;
                else
                    location.y = press.y - this.draggChange.height;
                // erase previous rectangle
                this.drawRectangleOnGrid(location.x, location.y, Math.abs(this.draggChange.width), Math.abs(this.draggChange.height));
                this.drawRectangleOnGridBuffer(location.x, location.y, Math.abs(this.draggChange.width), Math.abs(this.draggChange.height));
            }
            // While selecting, draggChange holds pixels from the press point, not grid steps.
            this.draggChange.width = this.press.x - event.getX();
            this.draggChange.height = this.press.y - event.getY();

            if ((this.draggChange.width == 0) || (this.draggChange.height == 0))
                return; // if width or height to low, abort

            if (this.draggChange.width < 0)
                location.x = this.press.x;
            else
                location.x = press.x - this.draggChange.width;
            if (this.draggChange.height < 0)
                location.y = this.press.y;
            else
                location.y = press.y - this.draggChange.height;
            // draw the new rectangle
            this.drawRectangleOnGrid(location.x, location.y, Math.abs(this.draggChange.width), Math.abs(this.draggChange.height));
            this.drawRectangleOnGridBuffer(location.x, location.y, Math.abs(this.draggChange.width), Math.abs(this.draggChange.height));
        }
    }

    /**
     * empty mouseEntered
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * empty mouseExited
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * deselect the selected items (which drop them)
     * 
     * @param updateEditShortcut
     *            true if we want the shortcut to be updated
     */
    public void deselect(boolean updateEditShortcut)
    {
        // Either every module drops where it is, or, if any module refuses, all of them go back to
        // their snapshotted location, angle, flip and properties before dropping.
        boolean valid = true;
        if (!this.isCopying)
        {
            for (int loop = 0; ((loop < selected.getSize()) && valid); loop++)
            {
                valid = selected.getItemAt(loop).canDrop();
            }
            if (valid)
            {
                for (int loop = 0; loop < selected.getSize(); loop++)
                {
                    Wrapper toRemove = selected.getItemAt(loop);
                    toRemove.droped();
                    toRemove.setVisible(true);
                    CentralPanel.ACTIVE_GRID.paintComponent(toRemove);
                }
            }
            else
            { // we put every thing at its place
                // The grid is erased before modules are moved back, so no image is left at the
                // refused positions.
                CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(CentralPanel.ACTIVE_GRID.eraseComponents(selected));
                // This path needs the snapshot arrays to be the same length as the selection; an
                // empty selection always passes the check and never reaches here.
                Wrapper toRemove = selected.getItemAt(0);
                toRemove.setGridLocation(oldGridLocations[0]);
                toRemove.restoreAngleFlipped(oldAngles[0], oldFlips[0]);
                toRemove.restoreOriginalProperties();
                for (int loop = 1; loop < selected.getSize(); loop++)
                {
                    toRemove = selected.getItemAt(loop);
                    toRemove.setGridLocation(oldGridLocations[loop]);
                    toRemove.restoreAngleFlipped(oldAngles[loop], oldFlips[loop]);
                    toRemove.restoreOriginalProperties();
                }
                for (int loop = 0; loop < selected.getSize(); loop++)
                {
                    toRemove = selected.getItemAt(loop);
                    toRemove.droped();
                    toRemove.setVisible(true);
                    CentralPanel.ACTIVE_GRID.paintComponent(toRemove);
                }
            }
        }
        else
        {
            // Copies that were never placed are only erased, because they were never added as
            // modules.
            CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(CentralPanel.ACTIVE_GRID.eraseComponents(selected));
        }

        // Copy mode, the selection and the snapshots are always reset, whichever branch ran.
        this.isCopying = false;
        selected.removeAll();
        this.oldGridLocations = null;
        this.oldAngles = null;
        this.oldFlips = null;
        if (updateEditShortcut)
            NorthPanel.EDIT_SHORTCUT.deselect();
    }

    /**
     * draw the selecting/dragging rectangle on the current grid area
     * 
     * @param x
     *            the x coordinate of the top left corner
     * @param y
     *            the yx coordinate of the top left corner
     * @param width
     *            the width of the rectangle
     * @param height
     *            the height of the rectangle
     */
    private void drawRectangleOnGrid(int x, int y, int width, int height)
    {
        Graphics g = CentralPanel.ACTIVE_GRID.getGraphics();
        g.setColor(Color.gray);
        // In XOR mode, drawing the same rectangle twice restores the pixels underneath, which is
        // how the previous rectangle is erased.
        g.setXORMode(Color.lightGray);
        g.drawRect(x, y, width, height);
        g.dispose();
    }

    /**
     * draw the selecting/dragging rectangle on the current grid area on the
     * buffer
     * 
     * @param x
     *            the x coordinate of the top left corner
     * @param y
     *            the yx coordinate of the top left corner
     * @param width
     *            the width of the rectangle
     * @param height
     *            the height of the rectangle
     */
    private void drawRectangleOnGridBuffer(int x, int y, int width, int height)
    {
        Graphics g = CentralPanel.ACTIVE_GRID.getBuffer();
        g.setColor(Color.gray);
        g.setXORMode(Color.lightGray);
        g.drawRect(x, y, width, height);
        g.dispose();
    }

    /**
     * return true if the component is contained int the box defined by the
     * x,y,width and height
     * 
     * @param x
     *            the x coordinate of the top left corner
     * @param y
     *            the yx coordinate of the top left corner
     * @param width
     *            the width of the box
     * @param height
     *            the height of the box
     * @param comp
     *            the component that must be test
     * @return a boolean which qualify the componnet
     */
    private boolean trapped(int x, int y, int width, int height, Component comp)
    {
        Rectangle bounds = comp.getBounds();
        // Containment is strict on the right and bottom edges, so a module whose edge touches the
        // box edge is not selected.
        if ((bounds.x >= x) && (bounds.y >= y) && (bounds.x + bounds.width < x + width) && (bounds.y + bounds.height < y + height))
        {
            return true;
        }
        return false;
    }

    /**
     * append the snapshot of a module just added to the selection, keeping
     * the snapshots of the modules already selected
     * 
     * @param source
     *            the module that was added last
     */
    private void snapshotAdded(Wrapper source)
    {
        int total = selected.getSize();
        int kept = (oldGridLocations == null) ? 0 : Math.min(oldGridLocations.length, total - 1);
        Point[] locations = new Point[total];
        int[] angles = new int[total];
        boolean[] flips = new boolean[total];
        if (kept > 0)
        {
            System.arraycopy(oldGridLocations, 0, locations, 0, kept);
            System.arraycopy(oldAngles, 0, angles, 0, kept);
            System.arraycopy(oldFlips, 0, flips, 0, kept);
        }
        locations[total - 1] = new Point(source.getGridLocation());
        angles[total - 1] = source.getAngle();
        flips[total - 1] = source.isFlipped();
        this.oldGridLocations = locations;
        this.oldAngles = angles;
        this.oldFlips = flips;
    }

    /**
     * delete the selected modules
     */
    public void deleteSelected()
    {
        for (int loop = 0; loop < selected.getSize(); loop++)
        {
            Wrapper toRemove = selected.getItemAt(loop);
            // The snapshots are cleared along with the selection, so a later deselect cannot try
            // to restore deleted modules.
            CentralPanel.ACTIVE_GRID.removeModule(toRemove);
        }
        selected.removeAll();
        this.oldGridLocations = null;
        this.oldAngles = null;
        this.oldFlips = null;
    }
}
