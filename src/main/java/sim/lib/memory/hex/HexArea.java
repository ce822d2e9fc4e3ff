package sim.lib.memory.hex;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import sim.util.BufferedContainer;

/**
 *  Displays the memory content in a hex form.
 */
public class HexArea extends BufferedContainer implements MouseListener, MouseMotionListener, FocusListener, KeyListener {
    /** Represents size of single memory field */
    private Dimension box;
    /** Type of cursor used in this class */
    private WindowCursor cursor;
    /** Represents font used in display */
    private Font current;
    /** Represents amount of hex digits required to represent one byte/word/etc. Ex.
        2 for byte memory */
    private int dataWidth;
    /** Size of BUS used */
    private int busSize;
    /** Represents amount of byte/word in current memory. Ex. 16 for 16 bytes
        in memory */
    private int addressSpace;
    /** Represents size of single address field */
    private int addressWidth;
    /** Represents count of fields fitting on single row */
    private int canFitOnRow;
    /** Represents a current memory content vector */
    private char[][] content;
    /** Address highlighted last */
    private int oldAddress;
    /** Are we editing (not simulating)? */
    private boolean isEditing;
    /** Memory field color */
    private Color backHighlight;
    /** Memory code color */
    private Color brushHighlight;
    /** Pointer to ScrollPane holding this */
    private java.awt.ScrollPane parent;
    /** Buffer with content of the address being edited, in hex form */
    private char[] old;

    /** Creates new HexArea
        @param isSimulating True when class is used in simulation, flase otherwise
        @param memory A vector of characters representing memory content
        @param addresses Amount of addresses in memory
        @param buses A size of memory data buses */
    public HexArea(Font f, char[][] memory, int buses, int addresses, java.awt.ScrollPane scroller, boolean isSimulating) {
        isEditing  = !isSimulating;

        oldAddress        = 0;
        backHighlight     = Color.white;
        brushHighlight    = Color.black;

        if (isEditing) {
            addMouseListener(this);
            addMouseMotionListener(this);
            addFocusListener(this);
            addKeyListener(this);
        }

        content = memory;
        busSize = buses;
        addressSpace = addresses;
        current = f;
        // Hex digits needed for the largest data value: busSize 8 gives 0xff, so 2 digits; busSize
        // 12 gives 0xfff, so 3. The cast to int limits this to bus sizes that fit an int.
        dataWidth = Integer.toHexString((int) Math.pow(2,busSize)-1).length();
        // Hex digits for the highest address: 16 addresses give "f", one digit; 256 give "ff",
        // two. An addressSpace of 1 gives "0", still one digit.
        addressWidth = Integer.toHexString(addressSpace - 1).length();
        // Edit buffer holds one digit per hex place and must be resized whenever dataWidth
        // changes, as changeParameters does.
        old = new char[dataWidth];

        setLayout(new gjt.BulletinLayout());
        setSize(1,1);
        FontMetrics fm = getFontMetrics(f);
        // One box per character, using the width of "M" as the cell width and three extra pixels
        // of height; the cursor uses the same size so it covers exactly one digit.
        box = new Dimension(fm.stringWidth("M"),fm.getHeight() + 3);
        cursor = new WindowCursor(f);
        cursor.setVisible(false);
        cursor.deselect();
        add(cursor);

        parent = scroller;
        // One scroll step moves by exactly one row of memory.
        parent.getVAdjustable().setUnitIncrement(box.height);
    }

    /** Returns a memory content stored in this HexArea 
        @return memory content */
    public char[][] getContent() {
        return content;
    }

    /** Sets a new memory content
        @param newContent A new memory content */
    public void setContent(char[][] newContent) {
        content = newContent;
    }

    /** Removes the select cursor from the component */
    public void deselectCursor() {
        cursor.deselect();
        cursor.setVisible(false);
    }

    /** Forces program to jump to specified address
        @param address Address to jump to */
    public void skipToAddress(int address) {
        moveCursorTo(address,0);
        // Row 0 is a blank margin, so memory row n starts at (n+1) box heights; this keeps the
        // target row at the top of the view.
        parent.setScrollPosition(0,box.height * (1+address/canFitOnRow));
    }

    /** Tells us whatever we need a new buffer
        @param availableWidth A width of buffer available
        @return true if we need a new buffer, false otherwise */
    public boolean needNewBuffer(int availableWidth) {
        int addressBox = addressWidth + 3;
        int dataBox = dataWidth + 1;
        // Must use the same formula as paintBakground so a new buffer is requested exactly when
        // the row length would change. Ex. addressWidth 2, dataWidth 2, box width 8, width 200:
        // (200-40)/24 = 6 fields per row.
        int fits = (availableWidth - addressBox * box.width) / (dataBox * box.width);
        return canFitOnRow != fits;
    }

    /** Paint bakground showing the memory content
        @param availableWidth A widht of this component */
    public void paintBakground(int availableWidth) {
        int address, index, h, w;
        String addressString,toDraw;

        //FOR EACH ROW:
        // - draw space-box
        // - save starting position
        // - draw addressWidth boxes containing address in hex

        int addressBox = addressWidth + 3;
        int dataBox = dataWidth + 1;
        // The address column takes addressWidth+3 boxes (margin, '$', digits, gap) and each field
        // takes dataWidth digits plus one gap box.
        canFitOnRow = (availableWidth - addressBox * box.width) / (dataBox*box.width);
        if (canFitOnRow <= 0) {
            // At least one field per row, so divisions by canFitOnRow elsewhere never see zero,
            // even in a very narrow window.
            canFitOnRow = 1;
        }
        // One row per canFitOnRow addresses, rounded up, plus one blank row above and one below.
        // Ex. 100 addresses at 6 per row give 17+2 = 19 rows.
        setSize(availableWidth, (((int)Math.ceil((double)addressSpace/canFitOnRow))+2)*box.height);

        // Buffers follow the new size set above; drawing must come after this call.
        updateBuffers();
        Graphics g = getBuffer();
        g.setColor(Color.white);
        g.fillRect(0,0,getSize().width,getSize().height);
        g.setColor(Color.lightGray);
        g.fillRect(0,0,addressBox*box.width,getSize().height);
        g.setColor(Color.black);
        g.drawLine(addressBox*box.width,0,addressBox*box.width,getSize().height);

        g.drawLine(0,getSize().height-1,availableWidth,getSize().height-1);

        g.setFont(current);
        FontMetrics fm = g.getFontMetrics(current);
        // Baseline of the first data row, one box below the top margin row.
        h = fm.getAscent() + box.height;
        for (address=0;address<addressSpace;address+=canFitOnRow) {
            addressString = Integer.toHexString(address);
            // Pads the address with leading zeros to addressWidth digits so the columns line up.
            for (index = addressString.length();index<addressWidth;index++)
                addressString = "0" + addressString;

            w = 1*box.width;

            //Dispaly preceeding small '$' sign
            g.drawString("$", w + (box.width-fm.stringWidth("$"))/2, h);
            //Display address
            for (index=0;index<addressWidth;index++) {
                toDraw = new Character(addressString.charAt(index)).toString();
                w += box.width;
                g.drawString(toDraw, w + (box.width - fm.stringWidth(toDraw))/2, h);
            }
            w += 2*box.width;
            //Now display rest of the line
            for (index=0;index<canFitOnRow;index++) {
                if (address+index < addressSpace) {
                    w += box.width;
                    for (dataBox = 0;dataBox<dataWidth;dataBox++) {
                        // content stores the least significant digit at index 0, so digits are
                        // read in reverse to draw the most significant first.
                        toDraw = new Character(content[address+index][dataWidth-1-dataBox]).toString();
                        g.drawString(toDraw, w + (box.width-fm.stringWidth(toDraw))/2, h);
                        w += box.width;
                    }
                }
            }
            h += box.height;
        }
        g.dispose();
        // A visible cursor would sit at stale coordinates after a relayout; it is hidden and moved
        // back to its address and digit at the new geometry.
        if (cursor.isVisible()) {
            cursor.setVisible(false);
            moveCursorTo(cursor.getAddress(),cursor.getBitPosition());
        }

        // During simulation the highlighted address is lost by the full repaint and is drawn again
        // here.
        if (!isEditing) {
            highlightData(oldAddress,backHighlight,brushHighlight);
        }
    }

    /** Forces program to repaint the background - simulates cleaning the
        bakground only with faster operation */
    public void repaintBakground() {
        int address, index, h, w;
        String addressString,toDraw;

        //THIS IS THE SAME AS FULL PAINT BAKGROUND
        //BUT THERE IS NO BUFFER UPDATE !

        int addressBox = addressWidth + 3;
        int dataBox = dataWidth + 1;

        // Reuses the existing buffer and the current canFitOnRow, so it is only valid while the
        // width has not changed since paintBakground.
        Graphics g = getBuffer();
        g.setColor(Color.white);
        g.fillRect(0,0,getSize().width,getSize().height);
        g.setColor(Color.lightGray);
        g.fillRect(0,0,addressBox*box.width,getSize().height);
        g.setColor(Color.black);
        g.drawLine(addressBox*box.width,0,addressBox*box.width,getSize().height);

        g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);

        g.setFont(current);
        FontMetrics fm = g.getFontMetrics(current);
        h = fm.getAscent() + box.height;
        for (address=0;address<addressSpace;address+=canFitOnRow) {
            addressString = Integer.toHexString(address);
            for (index = addressString.length();index<addressWidth;index++)
                addressString = "0" + addressString;

            w = 1*box.width;

            //Dispaly preceeding small '$' sign
            g.drawString("$", w + (box.width-fm.stringWidth("$"))/2, h);
            //Display address
            for (index=0;index<addressWidth;index++) {
                toDraw = new Character(addressString.charAt(index)).toString();
                w += box.width;
                g.drawString(toDraw, w + (box.width - fm.stringWidth(toDraw))/2, h);
            }
            w += 2*box.width;
            //Now display rest of the line
            for (index=0;index<canFitOnRow;index++) {
                if (address+index < addressSpace) {
                    w += box.width;
                    for (dataBox = 0;dataBox<dataWidth;dataBox++) {
                        toDraw = new Character(content[address+index][dataWidth-1-dataBox]).toString();
                        g.drawString(toDraw, w + (box.width-fm.stringWidth(toDraw))/2, h);
                        w += box.width;
                    }
                }
            }
            h += box.height;
        }
        g.dispose();
    }

    /** Changes the parameters of display that is memory content,
        number of rows ad size of memory buses
        @param memory New memory content
        @param buses New size for memory buses
        @param addresses New amount of addresses in memory */
    public void changeParameters(char[][] memory, int buses, int addresses) {
        // Cursor must be dropped first, as its address may not exist in the new memory.
        deselectCursor();

        content = memory;
        busSize = buses;
        addressSpace = addresses;
        dataWidth = Integer.toHexString((int) Math.pow(2,busSize)-1).length();
        addressWidth = Integer.toHexString(addressSpace - 1).length();
        old = new char[dataWidth];
        // Recomputes the layout with the new widths, using the current component width.
        paintBakground(getSize().width);
    }

    /** Changes the highling color
        @param back colro for background behind the current address
        @param brush color used to print characters
        @param address A new address to highlight */
    public void highlightData(int address, Color back, Color brush) {
        Graphics g = getBuffer();
        g.setFont(current);
        FontMetrics fm = g.getFontMetrics(current);

        // Same geometry as moveCursorTo: one margin row on top, and the data column starts after
        // addressWidth+4 boxes (address column plus the first field gap).
        int row = (1+address/canFitOnRow) * box.height;
        int col = (addressWidth + 4 + (dataWidth+1) * (address%canFitOnRow))*box.width;

        Rectangle clip = new Rectangle(col,row,dataWidth*box.width, box.height);
        g.setColor(back);
        g.fillRect(clip.x,clip.y,clip.width,clip.height);
        g.setColor(brush);
        String toDraw;
        for (int index = 0;index<dataWidth;index++) {
            toDraw = new Character(content[address][dataWidth-1-index]).toString();
            g.drawString(toDraw, col + (box.width-fm.stringWidth(toDraw))/2, row + fm.getAscent());
            col += box.width;
        }
        g.dispose();
        // Only the changed field is copied to the screen, not the whole buffer.
        buffers.blitWorkplaceToScreen(clip);
        // The colours are stored as well so paintBakground can restore the same highlight after a
        // repaint.
        oldAddress = address;
        backHighlight = back;
        brushHighlight = brush;
    }

    /** Turns off the highlight of the last highlighted address */
    public void eliminateHighlights() {
        // Paints the last address in the default colours but also records white and black as the
        // current highlight.
        highlightData(oldAddress,Color.white,Color.black);
    }

    /** Forces the displayer to show given feld
        @param address An address of field to show */
    public void showAddress(int address) {
        parent.setScrollPosition(0,box.height * (1+address/canFitOnRow));
    }

    /** Prepares the data viewer for simulation */
    public void prepareForSimulation() {
        if (cursor.isSelected()) {
            // An edit still open under the cursor is written into memory before simulation starts.
            updateMemoryContent(cursor.getAddress());
        }

        isEditing = false;
        // Simulation highlighting starts again from address 0.
        oldAddress        = 0;

        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeFocusListener(this);
        removeKeyListener(this);
    }

    /** Prepares this viewer for editing */
    public void prepareForEditing() {
        isEditing = true;

        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        addKeyListener(this);
        // Clears the simulation highlight left on the last address.
        highlightData(oldAddress,Color.white,Color.black);
    }

    /*************/
    /* INTERNALS */
    /*************/

    /** Say's whatever the cursor was modified or not */
    private boolean isModified = false;
    /** Say's whatever mouse key is pressed or not */
    private boolean isDragging = false;

    /** Moves cursor to specified memory address
        @param address Address to move cursor to
        @param position Bit position to move to */
    private void moveCursorTo(int address, int position) {
        int row = (1+address/canFitOnRow) * box.height;
        int col = (addressWidth + 4 + (dataWidth+1) * (address%canFitOnRow)+position)*box.width;

        // Leaving an address writes any pending edit of the old address before old is loaded with
        // the new one; staying on the same address keeps the typed digits in old.
        if (cursor.isSelected() && address != cursor.getAddress()) {
            if (isModified) {
                //Update old memory content.
                isModified = false;
                updateMemoryContent(cursor.getAddress());
            }
            for (int loop = 0;loop<dataWidth;loop++)
                old[loop] = content[address][loop];
        } else if (!cursor.isSelected()) {
            isModified = false;
            for (int loop = 0;loop<dataWidth;loop++)
                old[loop] = content[address][loop];
        }

        if (cursor.isVisible()) {
            cursor.deselect();
            // The cursor is repainted unselected at its old place before it is moved.
            paintComponent(cursor);
        } else
            cursor.setVisible(true);

        cursor.setLocation(col,row);
        // old is stored least significant digit first, while position counts from the left of the
        // field, so it is mirrored.
        cursor.setCharacter(old[dataWidth-1-position]);
        cursor.select(address,position);
        paintComponent(cursor);
        requestFocus();
    }

    /** Transmits last changes made in a hex viewer to memory structure */
    private void updateMemoryContent(int address) {
        // Builds the hex string most significant digit first from the reversed buffer.
        String value = new Character(old[dataWidth-1]).toString();
        cursor.deselect();
        int index;
        for (index = 1;index<dataWidth;index++)
            value += old[dataWidth-1-index];
        try {
            index = Integer.valueOf(value,16).intValue();
            // Values that do not fit the bus, as well as non-hex input (the catch below), mark
            // every digit of the field as '-'.
            if (index < 0 || index >= Math.pow(2,busSize)) {
                for (index=0;index<dataWidth;index++)
                    content[address][index] = '-';
                highlightData(address, Color.white, Color.black);
            } else {
                for (index=0;index<dataWidth;index++)
                    content[address][index] = old[index];
                // Valid input is already shown by the cursor, so only the cursor cell is
                // repainted.
                paintComponent(cursor);
            }
        } catch (NumberFormatException e) {
            for (index=0;index<dataWidth;index++)
                content[address][index] = '-';
            highlightData(address, Color.white, Color.black);
        }
        cursor.setVisible(false);
    }

    /** Extracts a hex viewer position from given point
        @param pressed A point where mouse was pressed, relative to this
                       component
        @return point containing address (x) and position inside it (y) where
                (x==-1) and (y==-1) when out of field */
    private Point getPositionAt(Point pressed) {
        Point result = new Point(-1,-1);
        // Pixel position converted to box coordinates, then shifted to skip the top margin row and
        // the address column.
        int row = pressed.y/box.height;
        int col = pressed.x/box.width;

        //TARGET: THE FIELD
        row--;
        col = col - addressWidth - 4;

        //ROW AND COL POINT AT OUR DATA
        if ((col / (dataWidth+1)) < canFitOnRow && row >= 0 && col >= 0) {
            result.x = row * canFitOnRow + col / (dataWidth + 1);
            result.y = col % (dataWidth + 1);
        }
        //OTHERWISE RESULT STAYS (-1,-1)
        return result;
    }

    /*****************************/
    /* MOUSE AND KEYBOARD EVENTS */
    /*****************************/

    /** Mouse pressed on a component
        @param event Mouse event occured */
    public void mousePressed(MouseEvent event) {
        isDragging = true;
        Point where = getPositionAt(event.getPoint());
        if (where.x >= 0  && where.x < addressSpace && where.y >= 0 && where.y < dataWidth) {

            moveCursorTo(where.x,where.y);
        }
    }

    /** Mouse released on a component
        @param event Mouse event occured */
    public void mouseReleased(MouseEvent event) {
        isDragging = false;
    }

    /** Mouse clicked on a component
        @param event Mouse event occured */
    public void mouseClicked(MouseEvent event) {
    }

    /** Mouse moved on a component, button not pressed
        @param event Mouse event occured */
    public void mouseMoved(MouseEvent event) {
    }

    /** Mouse dragged on a component, button pressed
        @param event Mouse event occured */
    public void mouseDragged(MouseEvent event) {
        Point where = getPositionAt(event.getPoint());
        if (where.x >= 0 && where.x < addressSpace && where.y >= 0 && where.y < dataWidth)
            moveCursorTo(where.x,where.y);
    }

    /** Mouse entered into component
        @param e Mouse event occured */
    public void mouseEntered(MouseEvent e) {}

    /** Mouse exited a component
        @param e Mouse event occured */
    public void mouseExited(MouseEvent e) {}

    /** Called when focus is gained
        @param e Focus event occured */
    public void focusGained(FocusEvent e) {}

    /** Called when focus is lost
        @param e Focus event occured */
    public void focusLost(FocusEvent e) {
        if (cursor.isSelected()) {

        }
    }

    /** Pressing a key
        @param e Key event occured */
    public void keyPressed(KeyEvent e) {}

    /** Releasing a key
        @param e Key event occured */
    public void keyReleased(KeyEvent e) {
        // Keys are ignored while the mouse button is held, so a drag and typing cannot move the
        // cursor at the same time.
        if (!isDragging && cursor.isSelected())
            switch(e.getKeyCode()) {
                case KeyEvent.VK_ENTER : {
                    updateMemoryContent(cursor.getAddress());
                    break;
                }
                case KeyEvent.VK_ESCAPE : {
                    highlightData(cursor.getAddress(), Color.white, Color.black);
                    cursor.deselect();
                    break;
                }
                case KeyEvent.VK_END : {
                    // Last address on the current row; on a short final row it is limited to the
                    // last existing address.
                    if (cursor.getAddress() - cursor.getAddress()%canFitOnRow-1+canFitOnRow < addressSpace)
                        moveCursorTo(cursor.getAddress() - cursor.getAddress()%canFitOnRow-1+canFitOnRow,0);
                    else
                        moveCursorTo(addressSpace-1,0);
                    break;
                }
                case KeyEvent.VK_HOME : {
                    moveCursorTo(cursor.getAddress() - cursor.getAddress()%canFitOnRow,0);
                    break;
                }
                case KeyEvent.VK_LEFT : {
                    if (cursor.getBitPosition() != 0)
                        moveCursorTo(cursor.getAddress(),cursor.getBitPosition()-1);
                    else
                        if (cursor.getAddress() != 0)
                            moveCursorTo(cursor.getAddress()-1,dataWidth-1);
                    break;
                }
                case KeyEvent.VK_UP : {
                    if (cursor.getAddress() - canFitOnRow >= 0)
                        moveCursorTo(cursor.getAddress() - canFitOnRow, cursor.getBitPosition());
                    break;
                }
                case KeyEvent.VK_RIGHT : {
                    if (cursor.getBitPosition() != dataWidth-1)
                        moveCursorTo(cursor.getAddress(),cursor.getBitPosition()+1);
                    else
                        if (cursor.getAddress() != addressSpace-1)
                            moveCursorTo(cursor.getAddress()+1,0);
                    break;
                }
                case KeyEvent.VK_DOWN : {
                    if (cursor.getAddress() + canFitOnRow < addressSpace)
                        moveCursorTo(cursor.getAddress() + canFitOnRow, cursor.getBitPosition());
                    break;
                }
                default: {
                    char input = e.getKeyChar();
                    if (input != KeyEvent.CHAR_UNDEFINED) {
                        // Stored in lower case; any other character is accepted here and fails
                        // only on commit as '-'.
                        input = Character.toLowerCase(input);
                        //IF WE HAVE MOVED FORWARD, WE MAY STILL USE BACK-TRACE
                        old[dataWidth-1-cursor.getBitPosition()] = input;
                        isModified = true;
                        cursor.setCharacter(input);

                        //IN CASE WE NEED NEW TO MOVE FORWARD
                        if (cursor.getBitPosition() != dataWidth-1)
                            moveCursorTo(cursor.getAddress(),cursor.getBitPosition()+1);
                        else
                            if (cursor.getAddress() != addressSpace-1)
                                moveCursorTo(cursor.getAddress()+1,0);
                            else
                                //WE NEED TO UPDATE
                                updateMemoryContent(cursor.getAddress());
                    }
                }
            }
    }

    /** typing some character
        @param e Key event occured */
    public void keyTyped(KeyEvent e) {}

    /*********************/
    /*** CURSOR CLASS ****/
    /*********************/

    /** Represents a General Hex Area cursor */
    private class WindowCursor extends Component {
        /** Represents font used in display */
        private Font current;
        /** Represents a font metrics in current font */
        private FontMetrics fm;
        /** Represents address currently selected */
        private int address;
        /** Represents position inside that address */
        private int position;
        /** Character to draw in this component */
        private String toDraw;
        /** Indicates if it's selected (paints blue instead of white) */
        private boolean selected;

       /** Creates new cursor, same size as string */
        public WindowCursor(Font f) {
            current = f;
            fm = getFontMetrics(f);
            // Same size as one box of HexArea, so the cursor covers exactly one digit cell.
            setSize(fm.stringWidth("M"),fm.getHeight()+3);
            selected = false;
        }

        /** Selects this cursor
            @param where Address of this cursor position
            @param bit Position on this address */
        public void select(int where,int bit) {
            selected = true;
            address = where;
            position = bit;
        }

        /** Selects this cursor */
        public void select() {
            selected = true;
        }

        /** Returns this cursor address
            @return address pointed to bu this cursor */
        public int getAddress() {
            return address;
        }

        /** Returns this cursor bit position
            @return bit position pointed to by this cursor */
        public int getBitPosition() {
            return position;
        }

        /** Deselects this cursor - makes it white */
        public void deselect() {
            selected = false;
        }

        /** Is this cursor selected? */
        public boolean isSelected() {
            return selected;
        }

        /** Sets character for this cursor
            @param c A new character to set */
        public void setCharacter(char c) {
            toDraw = new Character(c).toString();
        }

        /** Returns which character is displayed
            @return character currently displayed in this cursor */
        public char getCharacter() {
            // Fails if no character was set yet; moveCursorTo always sets one before selecting.
            return toDraw.charAt(0);
        }

        /** Paints this cursor
            @param g Graphics to write to */
        public void paint(Graphics g) {
            if (isVisible()) {
                g.setFont(current);
                if (selected) {
                    g.setColor(Color.blue.darker());
                    g.fillRect(0,0,getSize().width,getSize().height);
                    g.setColor(Color.white);
                } else {
                    g.setColor(Color.white);
                    g.fillRect(0,0,getSize().width,getSize().height);
                    g.setColor(Color.black);
                }
                g.drawString(toDraw,(getSize().width-fm.stringWidth(toDraw))/2,fm.getAscent());
            }
        }
    }
}
