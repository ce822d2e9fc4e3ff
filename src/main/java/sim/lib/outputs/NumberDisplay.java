/*
 * Models a seven-segment number display that sits on the editing grid and shows the state of a
 * 7-wide input bus. Placing the component at one of four angles, flipped or not, attaches a 7-wire
 * junction pin at a matching grid cell and stores it in the input field. createEnginePeer then
 * binds each of the seven bus nodes to an engine input. The engine calls evaluateOutput, which
 * copies the seven bits into the value array and repaints. Each paint variant draws the same
 * upright digit with its pin stub on a different side, lighting a segment red when its bit is
 * true.
 */
package sim.lib.outputs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class NumberDisplay extends RotatableFlippableWrapperPainted implements EngineModule
{	
	/**
	 * Loaded once when the class is loaded and shared by all instances; getIcon returns it.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/outputs/DisplayIcon.gif");	
	/**
	 * The 7-wire junction created by the last drop method; it stays null until the component has
	 * been dropped on the grid.
	 */
	private Junction input=null;
	/**
	 * One flag per segment: 0 upper-left, 1 lower-left, 2 top, 3 middle, 4 bottom, 5 upper-right,
	 * 6 lower-right (see the worked example in paintNormal_0).
	 */
	private boolean value[]=new boolean[7];
	/**
	 * Set true once an engine peer is created and false again on reset.
	 */
	private boolean simulating=false;

	/**
	 * Accepts only the single literal parameter "null", the same token getSpecificParameters
	 * writes before its separator; any other count or value raises SimException.
	 */
	@Override
	public void loadWrapper( String[] parameterList ) throws SimException 
	{
		if( parameterList.length != getNumberOfSpecificParameters() ) throw new SimException("incorrect number of parameters"); 
		if( !parameterList[0].equals("null") ) throw new SimException("incorrect parameter type");
	}
	
	/**
	 * Same digit as paintNormal_0, but the body is drawn at (wn,wn) so the left column is free for
	 * the pin stub; segment rectangles skip the -wo offset, so they land shifted by one grid gap
	 * to match.
	 */
	@Override
	protected void paintNormal_180( Graphics g )
	{
		int wn=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int ww=wn*2;
		int wh=wn*3;
		int firstAng=wn/4;
		
		g.setColor(BACKGROUND);
		g.fillRect(wn,wn,ww-1,wh-1);
		
		g.setColor(brush);
		g.drawRect(wn,wn,ww-1,wh-1);	
		// Three-pixel-high stub across the left column, reaching the pin placed by
		// dropedNormal_180 at (x, y+2).
		g.fillRect(0,ww-1,wn,3);
		
		// ww is reused as the bottom edge of the bevel, one gap below the top plus the body
		// height.
		ww=wh+wn;
		g.setColor(BACKGROUND.brighter());	
		
		g.drawLine(wn+1, wn+1, wh-2, wn+1);
		g.drawLine(wn+1, wn+1, wn+1, ww-2);
		g.setColor(BACKGROUND.darker());
		g.drawLine(wh-2, wn+1, wh-2, ww-2);
		g.drawLine(wn+2, ww-2, wh-2, ww-2);
		
		Color onColor=Color.red;
		Color offColor=BACKGROUND.darker();
		
		// From here wn is the segment length, wh the running offset and ww the gap between the two
		// left bars; firstAng stays the bar thickness.
		wn=wh/4;
		wh=11*firstAng/2;
		ww=5*firstAng;
		
		if(value[0])	 g.setColor(onColor);
		else		g.setColor(offColor);
		g.fillRect(wh,wh+firstAng,firstAng,wn);
		
		if(value[1])	 g.setColor(onColor);
		else		g.setColor(offColor);
		g.fillRect(wh,wh+ww,firstAng,wn);
		
		wh+=firstAng;
		
		if(value[2]) 	 g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect(wh,wh-firstAng,wn,firstAng);
		
		if(value[3])	g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect(wh,wh+wn,wn,firstAng);
		
		if(value[4])	g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect(wh,wh+7*firstAng,wn,firstAng);

		wh+=wn;
		
		if(value[5])	g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect(wh,wh-wn,firstAng,wn);
		
		if(value[6])	g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect(wh,wh+firstAng,firstAng,wn);
	}

	//  called by the engine with the new input values; stores them and repaints the display
	public void evaluateOutput ( double holdTime , Data[] newValues , EnginePeer thisWrapper ) 
	{
		// Undefined inputs count as off, so an unknown bit shows a dark segment; the loop reads
		// exactly indices 0 to 6, so newValues must hold at least seven entries.
		int i = 0;
		do value[i] = !newValues[i].isUndefined() && newValues[i].getValue();
		while( ++i != 7 );
		// Repaints at once so the new segment pattern is shown while the simulation runs.
		CentralPanel.ACTIVE_GRID.paintComponent( this ); 
	}	
	
	//  called when user clicks on the wrapper with mouse. This means setting of property window and other            
	//  user defined properties to be shown but not to be unnecessarily called before we have wrapper on grid
	public void selected()
	{
		// Needs a prior drop, since input must be non-null; the pin is detached and the body turns
		// green until a drop method reattaches it and sets black.
		input.removePin();
		changeColor( Color.green );
	}

	/**
	 * Worked example with grid gap 8: wn=8, ww=16, wh=24, firstAng=2, giving a 16x24 body at the
	 * origin. A gap below 4 makes firstAng 0, so every segment has zero thickness.
	 */
	protected void paintNormal_0( Graphics g )
	{
		int wn=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// wo cancels the one-gap offset used by the 90 and 180 variants, so this body starts at
		// (0,0).
		int wo=wn;
		int ww=wn*2;
		int wh=wn*3;
		int firstAng=wn/4;
		
		g.setColor( BACKGROUND );
		g.fillRect( 0,0,ww,wh );
		
		g.setColor( brush );
		g.drawRect( 0,0,ww,wh );	
		// Stub to the right of the body at row wn-1; with gap 8 it is fillRect(16,7,8,3), reaching
		// the pin at (x+3, y+1).
		g.fillRect( ww,wn-1,wn,3 );
		
		ww=wh+wn;
		g.setColor( BACKGROUND.brighter() );	
		
		// With gap 8 the highlight runs from (1,1) to (15,1) and (1,1) to (1,23), and the shadow
		// lines sit at x=15 and y=23, giving a raised look.
		g.drawLine( wn-wo+1,wn-wo+1,wh-wo-1,wn-wo+1 );
		g.drawLine( wn-wo+1,wn-wo+1,wn-wo+1,ww-wo-1 );
		g.setColor( BACKGROUND.darker() );
		g.drawLine( wh-wo-1,wn-wo+1,wh-wo-1,ww-wo-1 );
		g.drawLine( wn-wo+2,ww-wo-1,wh-wo-1,ww-wo-1 );
		
		Color onColor=Color.red;
		Color offColor=BACKGROUND.darker();
		
		// With gap 8: segment length wn=24/4=6, start offset wh=11*2/2=11, lower-bar shift ww=10.
		wn=wh/4;
		wh=11*firstAng/2;
		ww=5*firstAng;
		
		if( value[0] )	 g.setColor(onColor);
		else		g.setColor(offColor);
		// Segment 0 with gap 8 is fillRect(3,5,2,6), a vertical bar on the upper left; segment 1
		// below it starts at y=13.
		g.fillRect( wh-wo,wh+firstAng-wo,firstAng,wn );
		
		if( value[1] )	 g.setColor(onColor);
		else		g.setColor(offColor);
		g.fillRect( wh-wo,wh+ww-wo,firstAng,wn );
		
		wh+=firstAng;
		
		if( value[2] ) 	 g.setColor(onColor);
		else			g.setColor(offColor);
		// After wh grows to 13, segments 2, 3 and 4 are horizontal bars at y=3, 11 and 19, each 6
		// wide starting at x=5.
		g.fillRect( wh-wo,wh-firstAng-wo,wn,firstAng );
		
		if( value[3] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+wn-wo,wn,firstAng );

		if( value[4] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+7*firstAng-wo,wn,firstAng );
		
		// wh becomes 19, so segments 5 and 6 are vertical bars at x=11 on the right, at y=5 and
		// y=13.
		wh+=wn;
		
		if( value[5] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh-wn-wo,firstAng,wn );
		
		if( value[6] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+firstAng-wo,firstAng,wn );
	}

	//  decide the number of grid cells horizontally and vertically for this wrapper
	public void initializeGridSize()
	{
		// 3 by 4 cells holds the 2 by 3 body plus one cell for the pin on the side the angle
		// selects.
		setGridSize( 3 , 4 );
	}

	//  help text to be shown in bubble help
	public String getBubbleHelp()
	{
		return "Number display";
	}

	/**
	 * At angle 0 flipping changes nothing: the same drawing, drop check and pin spot are reused.
	 */
	protected void paintFlipped_0( Graphics g )
	{
		paintNormal_0( g );	
	}

	protected boolean canDropFlipped_0()
	{
		return canDropNormal_0();
	}

	protected void dropedFlipped_0()
	{
		dropedNormal_0();
	}


	/**
	 * A flipped 270 component looks like an unflipped 90 one; its drop methods likewise use the 90
	 * pin spot, keeping drawing and pin on the same side.
	 */
	protected void paintFlipped_270( Graphics g )
	{
		paintNormal_90( g );	
	}

	protected boolean canDropNormal_270()
	{
		// The pin for angle 270 sits one cell below the body, at column 1, row 4, and is 7 wires
		// wide.
		return Wrapper.canDropJuncion( gridLocation.x+1 , gridLocation.y+4 ,7 )  ;
	}

	protected void dropedNormal_270() 
	{
		input = Wrapper.setPinAt( gridLocation.x+1 ,gridLocation.y+4 , 7 );
		changeColor( Color.black );	
	}

	//  reset on the wrapper   or   engine is starts and go to inicialise stage
	public void reset()
	{
		// Returns the display to the idle state: peer flag cleared and all seven segments switched
		// off.
		simulating = false;
		CentralPanel.ACTIVE_GRID.paintComponent( this ); 
		int i=0;
		do value[i] = false;
		while( ++i != 7 );
	}
               
	public NumberDisplay()
	{
		 // Every segment starts off, so a new display shows all segments dark.
		 int i=0;
		do value[i] = false;
		while( ++i != 7 );
	}
	
	//  called in two situations :
	//1) when we want to make copy of this wrapper (user pressed copy button)
	//   initiated by clicking to wrapper and pressing the copy button in the tool bar
	//2) when we press on selected wrappers and drag them. In that case the wrappers are copyied to the place to where we dragged ( and still selected)
	//make copy of wrapper with its properties and values( not pointers to wrapper on the wall )                    
	public Wrapper getCopy()
	{
		// The segment array is cloned so the copy lights independently; input is not copied, so
		// the copy gets its own pin only when dropped.
		NumberDisplay copy = new NumberDisplay();
		copy.value=value.clone();
		copy.setGridLocation( getGridLocation() );
		copy.setGridSize(  getGridSize()  );
		copy.setAngle( getAngle() );
		copy.setFlipped( isFlipped() );
		return copy;
	}	

	protected void paintFlipped_90( Graphics g )
	{
		paintNormal_270( g );	
	}

	protected boolean canDropNormal_90()
	{
		// Angle 90 puts the pin above the body at column 2, row 0, matching the top stub in
		// paintNormal_90.
		return Wrapper.canDropJuncion( gridLocation.x+2 , gridLocation.y , 7 );
	}

	protected void dropedNormal_90() 
	{
		input = Wrapper.setPinAt( gridLocation.x+2 ,gridLocation.y , 7 );         
		changeColor( Color.black );		
	}

	protected boolean canDropFlipped_90()
	{
		return canDropNormal_270();
	}

	protected void dropedFlipped_90()
	{
		dropedNormal_270();
	}

	public void createEnginePeer( EnginePeerList peerList )		// in order to simulate
	{
		// One engine input per bus wire: input i is bound to node i of the junction, so bit order
		// matches segment order. Needs input set by a drop first.
		EnginePeer peer = new EnginePeer( 7 , this );
		int i = 0;
		do peer.setInputPin(  i , input.getNodes().getItemAt( i ) );
		while( ++i != 7 );
		peerList.insertItem( peer );
		simulating = true;
	}

	protected boolean canDropFlipped_270()
	{
		return canDropNormal_90();
	}

	//icon of the wrapper
	public Image getIcon()
	{
		return ICON;
	}

	protected void dropedFlipped_270() 
	{
		dropedNormal_90();	
	}

	public int getNumberOfSpecificParameters()
	{
		return 1;
	}

	public Wrapper getParentWrapper()
	{
		return this;
	}
   
	//make a new wrapper                    
	public Wrapper createWrapper()
	{
		return new NumberDisplay();
	}	
                
	//make a wrapper by the first user placing them by mouse on the wall       
	public Wrapper createWrapper( Point p )
	{
		NumberDisplay w = new NumberDisplay();
		w.setGridLocation( p );
		return w;
	}

	/**
	 * Same body and segments as paintNormal_0 at the origin; only the pin stub differs and is
	 * drawn below the body.
	 */
	protected void paintNormal_270( Graphics g )
	{
		int wn=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int wo=wn;
		int ww=wn*2;
		int wh=wn*3;
		int firstAng=wn/4;
		
		g.setColor( BACKGROUND );
		g.fillRect( 0,0,ww,wh );
		
		g.setColor( brush );
		g.drawRect( 0,0,ww,wh );	
		// Vertical stub under the body at x=wn-1, leading down to the pin at (x+1, y+4).
		g.fillRect( wn-1,wh,3,wn );
		
		ww=wh+wn;
		g.setColor( BACKGROUND.brighter() );	
		
		g.drawLine( wn-wo+1,wn-wo+1,wh-wo-1,wn-wo+1 );
		g.drawLine( wn-wo+1,wn-wo+1,wn-wo+1,ww-wo-1 );
		g.setColor( BACKGROUND.darker() );
		g.drawLine( wh-wo-1,wn-wo+1,wh-wo-1,ww-wo-1 );
		g.drawLine( wn-wo+2,ww-wo-1,wh-wo-1,ww-wo-1 );
		
		Color onColor=Color.red;
		Color offColor=BACKGROUND.darker();
		
		wn=wh/4;
		wh=11*firstAng/2;
		ww=5*firstAng;
		
		if( value[0] )	 g.setColor(onColor);
		else		g.setColor(offColor);
		g.fillRect( wh-wo,wh+firstAng-wo,firstAng,wn );
		
		if( value[1] )	 g.setColor(onColor);
		else		g.setColor(offColor);
		g.fillRect( wh-wo,wh+ww-wo,firstAng,wn );
		
		wh+=firstAng;
		
		if( value[2] ) 	 g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect( wh-wo,wh-firstAng-wo,wn,firstAng );
		
		if( value[3] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+wn-wo,wn,firstAng );

		if( value[4] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+7*firstAng-wo,wn,firstAng );
		
		wh+=wn;
		
		if( value[5] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh-wn-wo,firstAng,wn );
		
		if( value[6] )	g.setColor( onColor );
		else			g.setColor( offColor );
		g.fillRect( wh-wo,wh+firstAng-wo,firstAng,wn );
	}

	protected void adjustToChanges() {}

	public String getSpecificParameters()
	{
		// Writes the single "null" token that loadWrapper checks for.
		return new StringBuilder( "null" ).append( SEPARATOR ).toString();
	}

	protected void paintFlipped_180( Graphics g )
	{
		paintNormal_180( g );	
	}

	public void checkAfterSelected()
	{
		Wrapper.checkPin( input );
	}

	protected boolean canDropNormal_180()
	{
		// Angle 180 puts the pin in the left column at row 2, matching the stub drawn by
		// paintNormal_180.
		return Wrapper.canDropJuncion( gridLocation.x , gridLocation.y+2 , 7 )  ;
	}

	protected void dropedNormal_180() 
	{
		input = Wrapper.setPinAt( gridLocation.x ,gridLocation.y+2 , 7 );         
		changeColor( Color.black );
	}

	protected boolean canDropFlipped_180()
	{
		return canDropNormal_180();
	}

	protected void dropedFlipped_180() 
	{
		dropedNormal_180();
	}

	//code for getting and setting the wrapper properties        
	public boolean hasProperties()
	{
		return true;
	}

	public Component getPropertyWindow()
	{
		// A new read-only panel is built on each request; respondToChanges has nothing to apply.
		return new NumberDisplayproperties();
	}

	public void respondToChanges( Component property )
	{
	}

	protected void dropedNormal_0() 
	{
		// Angle 0 pin sits right of the body at (x+3, y+1); black marks the component as placed.
		input = Wrapper.setPinAt( gridLocation.x+3 ,gridLocation.y+1 , 7 );  
		changeColor( Color.black );	
	}

	/**
	 * Body offset by one gap as in paintNormal_180, with a three-pixel-wide stub in the top row
	 * reaching the pin at (x+2, y).
	 */
	protected void paintNormal_90( Graphics g )
	{
		int wn=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int ww=wn*2;
		int wh=wn*3;
		int firstAng=wn/4;
		
		g.setColor( BACKGROUND );
		g.fillRect( wn,wn,ww-1,wh-1 );
		
		g.setColor( brush );
		g.drawRect( wn,wn,ww-1,wh-1 );	
		g.fillRect( ww-1,0,3,wn );
		
		ww=wh+wn;
		g.setColor( BACKGROUND.brighter() );	
		
		g.drawLine( wn+1,wn+1,wh-2,wn+1 );
		g.drawLine( wn+1,wn+1,wn+1,ww-2 );
		g.setColor( BACKGROUND.darker() );
		g.drawLine( wh-2,wn+1,wh-2,ww-2 );
		g.drawLine( wn+2,ww-2,wh-2,ww-2 );

		Color onColor=Color.red;
		Color offColor=BACKGROUND.darker();
		
		wn=wh/4;
		wh=11*firstAng/2;
		ww=5*firstAng;
		
		if(value[0])	 	g.setColor(onColor);
		else				g.setColor(offColor);
		g.fillRect( wh,wh+firstAng,firstAng,wn );
		
		if(value[1])	 	g.setColor(onColor);
		else			g.setColor(offColor);
		g.fillRect( wh,wh+ww,firstAng,wn );
		
		wh+=firstAng;
		
		if(value[2]) 	 	g.setColor(onColor);
		else				g.setColor(offColor);
		g.fillRect( wh,wh-firstAng,wn,firstAng );
		
		if(value[3])		g.setColor( onColor );
		else				g.setColor( offColor );
		g.fillRect( wh,wh+wn,wn,firstAng );

		if(value[4])		g.setColor( onColor );
		else				g.setColor( offColor );
		g.fillRect( wh,wh+7*firstAng,wn,firstAng );

		wh+=wn;

		if(value[5])		g.setColor( onColor );
		else				g.setColor( offColor );
		g.fillRect( wh,wh-wn,firstAng,wn );
		
		if(value[6])		g.setColor( onColor );
		else				g.setColor( offColor );
		g.fillRect( wh,wh+firstAng,firstAng,wn );
	}

	protected boolean canDropNormal_0()
	{
		// Must check the same cell and width that dropedNormal_0 uses, or a drop could be allowed
		// where the pin cannot be set.
		return Wrapper.canDropJuncion( gridLocation.x+3 , gridLocation.y+1 , 7 );
	}

	//General code to get and set properties of the wrapper, like pin names, or labels    
	//private code that finds the properties and be responsible to set and get configuration of properties
	private class NumberDisplayproperties extends Container
	{
		/**
		 * Only shows the fixed bus width of 7; there are no editable fields.
		 */
		private Label pin = new Label( "pins" );

		public NumberDisplayproperties()
		{
			setLayout( new BorderLayout( 0 , 15 ) );
			Panel big = new Panel( new BorderLayout( 0 , 15 ) );
			Panel p = new Panel( new BorderLayout() );
			p.add( pin , BorderLayout.WEST );
			p.add( new SimSeparator() , "Center" );
			big.add( p , BorderLayout.NORTH );
			p = new Panel( new FlowLayout( FlowLayout.LEFT, 0 , 0 ) );
			p.add( new Label( "Bus Size: " + " " + getBussize() ) );
			big.add( p , BorderLayout.CENTER );
			add( big , BorderLayout.NORTH );
		}

		public void addNotify()
		{
			super.addNotify();
			// Size is fixed once the panel has a native peer, so that the label height is known:
			// 290 wide and the label height plus 60 tall.
			setSize( 290 , pin.getPreferredSize().height + 60 );
		}

		public int getBussize()
		{
			return 7;
		}

		/**
		 * The preferred, minimum and maximum sizes all return the current size, so layouts keep
		 * the size set in addNotify.
		 */
		public Dimension getPreferredSize()
		{
			return getSize();
		}

		public Dimension getMinimumSize()
		{
			return getSize();
		}
		
		public Dimension getMaximumSize()
		{
			return getSize();
		}
	}

	public void writeVHDLEntity( String fileName )
	{};

	public String getVHDLName()
	{
		// Fixed entity name for this component type.
		return "NumberDisplay";
	}
}
