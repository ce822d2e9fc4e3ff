/*
 * Connects a wide bus to a narrower bus made from a contiguous, inclusive slice start..end of its
 * lines, so that each output line becomes the same simulation node as the matching input line.
 * Placement uses the inherited rotate/flip dispatch. For each of the eight orientations, a canDrop
 * method checks both pin spots, the matching droped method creates the two pins, and a paint
 * method draws the symbol with a "start-end" label. Property edits keep the pre-edit values in the
 * old* fields until a drop commits them or restoreOriginalProperties puts them back. The three
 * parameters are saved and loaded in the order bus size, start, end.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Node;
import sim.engine.NodeList;

public class Fat2FatSplitter extends RotatableFlippableWrapperPainted implements SplitterModule
{
    private static Image ICON = GuiFileLink.getImage( "sim/lib/wires/Fat2FatSplitterIcon.gif" );

    /**
     * Pin junction on the narrow side, sized end - start + 1; its node at index k pairs with the
     * inBus node at start + k.
     */
    private Junction outBus;

    /**
     * Pin junction on the wide side, sized busSize; like outBus, it is set only by the droped
     * methods, so a fresh copy has neither until it is dropped.
     */
    private Junction inBus;

    private int busSize;

    /**
     * First inBus index copied to the output, inclusive; with the constructor defaults 8, 0, 3 the
     * output is 4 lines wide.
     */
    private int start;

    /**
     * Last inBus index copied, inclusive, which is why mergeNodes loops while i < end + 1.
     */
    private int end;

    /**
     * Width saved before a property edit; 0 means nothing is saved, which respondToChanges tests
     * before saving and every droped method sets again to commit the edit.
     */
    private int oldBusSize = 0;

    private int oldStart;

    private int oldEnd;

    @Override
    public void loadWrapper( String[] wrapperParameters ) throws SimException
    {
        // Expects exactly getNumberOfSpecificParameters() strings, in the order
        // getSpecificParameters writes them: bus size, start, end.
        if( wrapperParameters.length == getNumberOfSpecificParameters() )
        {
            try
            {
                // All three strings are parsed before setParameters runs, so a non-integer leaves
                // the current values untouched and its NumberFormatException surfaces as a
                // SimException.
                setParameters( Integer.valueOf( wrapperParameters[0] )
                        .intValue(), Integer.valueOf( wrapperParameters[1] )
                        .intValue(), Integer.valueOf( wrapperParameters[2] )
                        .intValue() );
            }
            catch( NumberFormatException excep )
            {
                throw new SimException( "incorrect parameter type" );
            }
        }
        else
        {
            throw new SimException( "incorrect number of parameters" );
        }
    }

    @Override
    public void restoreOriginalProperties()
    {
        // Acts only when respondToChanges saved values that no drop has committed yet; clearing
        // oldBusSize afterwards lets the next edit save afresh.
        if( oldBusSize != 0 )
        {
            setParameters( oldBusSize, oldStart, oldEnd );
            oldBusSize = 0;
        }
    }

    @Override
    public void mergeNodes( NodeList nodes )
    {
        // Walks the inclusive slice and pairs indices by offset: with start 2 and end 5, inBus
        // nodes 2..5 pair with outBus nodes 0..3.
        for( int i = start ; i < end + 1 ; i++ )
        {
            Node inNode = inBus.getNodes().getItemAt( i );

            Node outNode = outBus.getNodes().getItemAt( i - start );

            // A pair that is already one node needs no merge.
            if( inNode != outNode )
            {
                // The output node leaves the netlist and everything attached to it moves onto the
                // input node, so both bus lines end up sharing one node.
                nodes.removeItem( outNode );

                WireList wires = outNode.getWires();

                for( int j = 0 ; j < wires.getSize() ; j++ )
                {
                    inNode.addWire( wires.getItemAt( j ) );
                }

                JunctionList junctions = outNode.getJunctiions();

                for( int j = 0 ; j < junctions.getSize() ; j++ )
                {
                    inNode.addJunction( junctions.getItemAt( j ) );

                    // Each moved junction still lists outNode among its own nodes; replacing that
                    // entry with inNode keeps the junction pointing at a node that remains in the
                    // netlist.
                    NodeList nl = junctions.getItemAt( j ).getNodes();

                    int index = nl.indexOf( outNode );

                    if( index != -1 )
                    {
                        nl.changeItem( index, inNode );
                    }
                }
            }
        }
    }

    public void respondToChanges( Component props )
    {
        // Saves only the values from before the first edit, so several edits in a row can still be
        // reverted to the placed state by restoreOriginalProperties.
        if( oldBusSize == 0 )
        {
            oldBusSize = busSize;
            oldStart = start;
            oldEnd = end;
        }

        SplitterProperties properties = ( SplitterProperties )props;

        // Erasing with the old values and repainting with the new ones clears the old label and
        // pin stubs before the new ones are drawn.
        CentralPanel.ACTIVE_GRID.eraseComponent( this );

        setParameters( properties.getBusSize(), properties.getFrom(), properties.getTo() );

        CentralPanel.ACTIVE_GRID.paintComponent( this );
    }

    @Override
    protected void paintNormal_180( Graphics graph )
    {
        // Draws inside a 3x3 cell box. The output bus is a 3-pixel bar along y = 2*gap from the
        // left edge, the input bus is a shorter bar along y = gap reaching the right edge, and
        // three fan lines run from a point on the input bar to the output bar.
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( 0, twoGap - 1, twoGap, 3 ); //h
        graph.fillRect( margin, gap - 1, margin, 3 ); //k

        graph.drawLine( margin, gap, gap, twoGap ); //k
        graph.drawLine( margin, gap, margin, twoGap ); //k
        graph.drawLine( margin, gap, twoGap, twoGap ); //k

        // margin is reused as a quarter gap, so the font is three quarter gaps high; with gap 12
        // the shapes use margin 18 and the label gets a 9-point font.
        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), margin, gap * 3 );
    }

    public void selected()
    {
        // Selection removes both pins and shows the splitter green; only a droped method recreates
        // the pins and sets the colour back to black.
        inBus.removePin();

        outBus.removePin();

        changeColor( Color.green );
    }

    @Override
    protected void paintNormal_0( Graphics graph )
    {
        // Unrotated drawing: the input bar runs along y = 2*gap from the left edge, the output bar
        // runs along y = gap from x = gap to the right edge, and the label sits above the output
        // bar.
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( 0, twoGap - 1, margin, 3 ); //h
        graph.fillRect( gap, gap - 1, twoGap, 3 ); //k

        graph.drawLine( margin, twoGap, gap, gap );
        graph.drawLine( margin, twoGap, margin, gap );
        graph.drawLine( margin, twoGap, twoGap, gap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), gap, gap - margin );
    }

    @Override
    public void initializeGridSize()
    {
        // Three by three cells matches the pin offsets used when dropping, which put pins on the
        // box edges at offsets 0 and 3.
        setGridSize( 3, 3 );
    }

    public boolean hasProperties()
    {
        return true;
    }

    public String getBubbleHelp()
    {
        return "Bus-to-Bus Splitter";
    }

    @Override
    protected void paintFlipped_0( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        // Vertical mirror of the unrotated drawing: the input bar is at y = gap on the left and
        // the output bar is at y = 2*gap on the right, with the label below.
        graph.fillRect( gap, twoGap - 1, twoGap, 3 ); //h
        graph.fillRect( 0, gap - 1, margin, 3 ); //k

        graph.drawLine( margin, gap, gap, twoGap );
        graph.drawLine( margin, gap, margin, twoGap );
        graph.drawLine( margin, gap, twoGap, twoGap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), gap, gap * 3 - margin );
    }

    @Override
    protected boolean canDropFlipped_0()
    {
        boolean status;

        // Both pins must fit: the input pin of busSize lines at the left edge, row 1, and the
        // output pin of end - start + 1 lines at the right edge, row 2; && skips the second check
        // once the first fails.
        status = Wrapper.canDropJuncion( gridLocation.x, gridLocation.y + 1, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 3, gridLocation.y + 2, end - start + 1 );

        return status;
    }

    @Override
    protected void dropedFlipped_0()
    {
        // These coordinates must match canDropFlipped_0 exactly, or the spot checked as free would
        // differ from the one taken.
        inBus = Wrapper.setPinAt( gridLocation.x, gridLocation.y + 1, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 3, gridLocation.y + 2, end - start + 1 );

        // Black marks the splitter as placed, and clearing oldBusSize commits any property edit so
        // that restoreOriginalProperties no longer reverts it.
        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    protected void paintFlipped_270( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( gap - 1, margin, 3, margin ); //k
        // Rotated drawings use vertical bars; here the output bar runs along x = gap and the input
        // bar runs down x = 2*gap from the top.
        graph.fillRect( twoGap - 1, 0, 3, twoGap ); //v

        graph.drawLine( gap, margin, twoGap, gap );
        graph.drawLine( gap, margin, twoGap, margin );
        graph.drawLine( gap, margin, twoGap, twoGap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        // The label is right-aligned: its measured width is subtracted so that its right end sits
        // at twoGap - margin whatever the digits, e.g. "0-3" and "10-15" end at the same x.
        String text = Integer.toString( start ) + "-" + Integer.toString( end );

        FontMetrics fm = graph.getFontMetrics();

        graph.drawString( text, twoGap - margin - fm.stringWidth( text ), gap - margin );
    }

    @Override
    protected boolean canDropNormal_270()
    {
        boolean status;

        // Rotated layouts put the pins on the top and bottom edges; here the input is at the top,
        // column 1, and the output at the bottom, column 2.
        status = Wrapper.canDropJuncion( gridLocation.x + 1, gridLocation.y, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 2, gridLocation.y + 3, end - start + 1 );

        return status;
    }

    @Override
    protected void dropedNormal_270()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 1, gridLocation.y, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 2, gridLocation.y + 3, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    public Fat2FatSplitter()
    {
        super();

        setParameters( 8, 0, 3 );
    }

    @Override
    protected void paintFlipped_90( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( gap - 1, gap, 3, twoGap ); //v
        graph.fillRect( twoGap - 1, 0, 3, margin ); //k

        graph.drawLine( twoGap, margin, gap, gap );
        graph.drawLine( twoGap, margin, gap, margin );
        graph.drawLine( twoGap, margin, gap, twoGap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), gap + margin, gap * 3 - margin );
    }

    @Override
    protected boolean canDropNormal_90()
    {
        boolean status;

        // The reverse of canDropNormal_270: the input pin is at the bottom, column 2, and the
        // output pin at the top, column 1.
        status = Wrapper.canDropJuncion( gridLocation.x + 2, gridLocation.y + 3, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 1, gridLocation.y, end - start + 1 );

        return status;
    }

    @Override
    protected void dropedNormal_90()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 2, gridLocation.y + 3, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 1, gridLocation.y, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    protected boolean canDropFlipped_90()
    {
        boolean status;

        // The flipped 90 layout puts the input at the top, column 2, and the output at the bottom,
        // column 1; the flipped 270 layout swaps these spots.
        status = Wrapper.canDropJuncion( gridLocation.x + 2, gridLocation.y, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 1, gridLocation.y + 3, end - start + 1 );

        return status;
    }

    @Override
    protected void dropedFlipped_90()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 2, gridLocation.y, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 1, gridLocation.y + 3, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    protected boolean canDropFlipped_270()
    {
        boolean status;

        status = Wrapper.canDropJuncion( gridLocation.x + 1, gridLocation.y + 3, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 2, gridLocation.y, end - start + 1 );

        return status;
    }

    public Image getIcon()
    {
        return ICON;
    }

    @Override
    protected void dropedFlipped_270()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 1, gridLocation.y + 3, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 2, gridLocation.y, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    public int getNumberOfSpecificParameters()
    {
        // Must equal the count loadWrapper compares against and the number of values
        // getSpecificParameters writes.
        return 3;
    }

    @Override
    protected Fat2FatSplitter getCopy()
    {
        // A fresh splitter starts with 8, 0, 3, so each placement field is copied over it; the
        // pins are not copied and appear only once the copy is dropped.
        Fat2FatSplitter copy = new Fat2FatSplitter();

        copy.setParameters( busSize, start, end );

        copy.setGridSize( getGridSize() );

        copy.setGridLocation( getGridLocation() );

        copy.setAngle( getAngle() );

        copy.setFlipped( isFlipped() );

        return copy;
    }

    public Wrapper createWrapper()
    {
        return getCopy();
    }

    public Wrapper createWrapper( Point location )
    {
        // Same copy as createWrapper(), moved to the given grid location.
        Fat2FatSplitter copy = getCopy();

        copy.setGridLocation( location );

        return copy;
    }

    @Override
    protected void paintNormal_270( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        // The input bar comes down column gap from the top and the output bar runs from y = gap to
        // the bottom along x = 2*gap; the fan lines start at (gap, margin) on the input bar.
        graph.fillRect( gap - 1, 0, 3, margin );
        graph.fillRect( twoGap - 1, gap, 3, twoGap );

        graph.drawLine( gap, margin, twoGap, gap );
        graph.drawLine( gap, margin, twoGap, margin );
        graph.drawLine( gap, margin, twoGap, twoGap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        String text = Integer.toString( start ) + "-" + Integer.toString( end );

        FontMetrics fm = graph.getFontMetrics();

        graph.drawString( text, twoGap - margin - fm.stringWidth( text ), gap * 3 - margin );
    }

    protected void adjustToChanges()
    {
        CentralPanel.ACTIVE_GRID.eraseComponent( this, false );
    }

    private void setParameters( int busSize, int start, int end )
    {
        // Callers must keep 0 <= start <= end < busSize, because mergeNodes reads inBus indices
        // start..end and the output pin is sized end - start + 1.
        this.busSize = busSize;

        this.start = start;

        this.end = end;
    }

    public String getSpecificParameters()
    {
        // Each value is followed by SEPARATOR, including the last, in the order loadWrapper parses
        // them.
        return Integer.toString( busSize ) + Wrapper.SEPARATOR + start + Wrapper.SEPARATOR + end + Wrapper.SEPARATOR;
    }

    public void checkAfterSelected()
    {
        Wrapper.checkPin( inBus );

        Wrapper.checkPin( outBus );
    }

    @Override
    protected void paintFlipped_180( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = 2 * gap;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( margin, twoGap - 1, margin, 3 ); //h
        graph.fillRect( 0, gap - 1, twoGap, 3 ); //k

        graph.drawLine( margin, twoGap, gap, gap );
        graph.drawLine( margin, twoGap, margin, gap );
        graph.drawLine( margin, twoGap, twoGap, gap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), margin, gap - margin );
    }

    @Override
    protected boolean canDropNormal_180()
    {
        boolean status;

        // Turned by 180 degrees, the input pin moves to the right edge, row 1, and the output pin
        // to the left edge, row 2.
        status = Wrapper.canDropJuncion( gridLocation.x + 3, gridLocation.y + 1, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x, gridLocation.y + 2, end - start + 1 );

        return status;
    }

    @Override
    protected boolean canDropFlipped_180()
    {
        boolean status;

        // The flipped 180 layout swaps the rows: the input is on the right at row 2 and the output
        // on the left at row 1.
        status = Wrapper.canDropJuncion( gridLocation.x + 3, gridLocation.y + 2, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x, gridLocation.y + 1, end - start + 1 );

        return status;
    }

    @Override
    protected void dropedNormal_180()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 3, gridLocation.y + 1, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x, gridLocation.y + 2, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    protected void dropedFlipped_180()
    {
        inBus = Wrapper.setPinAt( gridLocation.x + 3, gridLocation.y + 2, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x, gridLocation.y + 1, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    public Component getPropertyWindow()
    {
        // Opens the editor on the current values; the edited values come back through
        // respondToChanges.
        return new SplitterProperties( busSize, start, end, false );
    }

    @Override
    protected void dropedNormal_0()
    {
        // Unrotated layout: the input is on the left edge, row 2, and the output on the right
        // edge, row 1, matching canDropNormal_0.
        inBus = Wrapper.setPinAt( gridLocation.x, gridLocation.y + 2, busSize );

        outBus = Wrapper.setPinAt( gridLocation.x + 3, gridLocation.y + 1, end - start + 1 );

        changeColor( Color.black );

        oldBusSize = 0;
    }

    @Override
    protected void paintNormal_90( Graphics graph )
    {
        int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

        int twoGap = gap * 2;

        int margin = ( gap * 3 ) / 2;

        graph.setColor( brush );

        graph.fillRect( gap - 1, 0, 3, twoGap ); //v
        graph.fillRect( twoGap - 1, margin, 3, margin ); //k

        graph.drawLine( twoGap, margin, gap, gap );
        graph.drawLine( twoGap, margin, gap, margin );
        graph.drawLine( twoGap, margin, gap, twoGap );

        margin = gap / 4;

        graph.setFont( new Font( Wrapper.FONT_NAME, Font.PLAIN, margin * 3 ) );

        graph.drawString( Integer.toString( start ) + "-" + Integer.toString( end ), gap + margin, gap - margin );
    }

    @Override
    protected boolean canDropNormal_0()
    {
        boolean status;

        // Both spots are checked before dropedNormal_0 claims them; with the defaults they need
        // room for 8 and 4 lines.
        status = Wrapper.canDropJuncion( gridLocation.x, gridLocation.y + 2, busSize );

        status = status && Wrapper.canDropJuncion( gridLocation.x + 3, gridLocation.y + 1, end - start + 1 );

        return status;
    }
}
