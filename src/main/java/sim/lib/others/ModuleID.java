/*
 * Models a constant source that drives a fixed ID number onto a bus of busSize bits, as a
 * rotatable and flippable circuit part. Placing the part creates one output junction.
 * createEnginePeer then turns the ID's binary digits into time-zero transactions on each output
 * pin; the part has no inputs, so evaluateOutput does nothing. Bus size and ID are the two saved
 * parameters. respondToChanges and restoreOriginalProperties keep the pre-edit values so an edit
 * session can be undone.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.wires.Junction;

public class ModuleID extends RotatableFlippableWrapperPainted implements EngineModule{
	
	private static Image ICON =
		GuiFileLink.getImage( "sim/lib/others/ModuleID.gif" );
	
	public Image getIcon(){ return ICON; }
	
	/**
	 * Only the bus size carries over, so the new part's ID starts at 0 from the constructor;
	 * getCopy also copies the ID and placement.
	 */
	public Wrapper createWrapper(){
		ModuleID result = new ModuleID();
		result.setBusSize( busSize );
		return result;
	}
	
	public Wrapper createWrapper( Point gridPosition ){
		ModuleID result = new ModuleID();
		result.setBusSize( busSize );
		result.setGridLocation( gridPosition );
		return result;
	}
	
	public String getBubbleHelp(){ return "Module ID"; }
	
	public ModuleID(){	
		ModID = 0;
		setBusSize( 8 );
	}

	protected Wrapper getCopy(){
		ModuleID result = new ModuleID();
		result.setBusSize( getBusSize() );
		result.setModID( getModID() );
		result.incremental = this.incremental;
		result.setGridLocation( getGridLocation() );
		result.setGridSize( getGridSize() );
		result.setAngle( getAngle() );
		result.setFlipped( isFlipped() );
		return result;
	}
		
	protected boolean canDropNormal_0(){
		return Wrapper.canDropJuncion( gridLocation.x + gridSize.width , gridLocation.y + 2 , busSize );
	}

	protected boolean canDropNormal_90(){
		return Wrapper.canDropJuncion( gridLocation.x + gridSize.width/2 , gridLocation.y , busSize );
	}

	protected boolean canDropNormal_180(){
		return Wrapper.canDropJuncion( gridLocation.x , gridLocation.y + 2 , busSize );
	}

	protected boolean canDropNormal_270(){
		return Wrapper.canDropJuncion( gridLocation.x + gridSize.width/2 , gridLocation.y + 4 , busSize );
	}

	/**
	 * Flipped variants at 0 and 180 reuse the normal checks, while flipped 90 and 270 swap with
	 * each other; the droped and paint variants follow the same mapping.
	 */
	protected boolean canDropFlipped_0(){ return canDropNormal_0(); }

	protected boolean canDropFlipped_90(){ return canDropNormal_270(); }

	protected boolean canDropFlipped_180(){ return canDropNormal_180(); }

	protected boolean canDropFlipped_270(){ return canDropNormal_90(); }

	public void initializeGridSize(){ setGridSize( 4 , 4 );}

	public void scale(){
		CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		getSize();
	}

	public void setBusSize( int size ){
		busSize = size;
		// valueLenght is the number of hex digits the largest bus value needs: for 8 bits, 255 is
		// "FF", giving 2; for 10 bits, 1023 is "3FF", giving 3.
		String max = Integer.toHexString( (int)Math.pow( 2 , busSize ) - 1 ).toUpperCase();
		valueLenght = max.length();
	}
	
	public void setModID( int id ){
		ModID = id;
	}
	
	public int getModID(){
		return ModID;
	}

	public void addNotify(){
		super.addNotify();
		scale();
	}

	public int getBusSize(){
		return busSize;
	}
	
	public String getConstantValue(){
		// Left-pads the ID's hex form to valueLenght digits and upper-cases it: ID 10 on an 8-bit
		// bus gives "a", then "0a", returned as "0A". An ID needing more digits comes back
		// unpadded and untruncated.
		String result = Integer.toHexString( ModID );
		for( int index = result.length() ; index < valueLenght ; index++ ){
			result = new StringBuilder( "0" ).append( result ).toString();
		}
		return result.toUpperCase();
	}
	
	private Junction output = null;

	protected void dropedNormal_0(){
		// The pin lands at the end of the stub drawn by the matching paint method. Zeroing
		// oldBusSize discards saved pre-edit values, so restoreOriginalProperties has nothing to
		// undo after a drop.
		output = Wrapper.setPinAt( 
				gridLocation.x + 3 , gridLocation.y + 2 , busSize 
			);
		changeColor( Color.black );
		oldBusSize = 0;
	}

	protected void dropedNormal_90(){
		output = Wrapper.setPinAt( 
				gridLocation.x + 2 , gridLocation.y + 1 , busSize 
			);
		changeColor( Color.black );
		oldBusSize = 0;
	}

	protected void dropedNormal_180(){
		output = Wrapper.setPinAt( 
				gridLocation.x + 1 , gridLocation.y + 2 , busSize 
			);
		changeColor( Color.black );
		oldBusSize = 0;
	}

	protected void dropedNormal_270(){
		output = Wrapper.setPinAt( 
				gridLocation.x + 2 , gridLocation.y + 3 , busSize 
			);
		changeColor( Color.black );
		oldBusSize = 0;
	}

	protected void dropedFlipped_0(){ dropedNormal_0(); }

	protected void dropedFlipped_90(){ dropedNormal_270(); }

	protected void dropedFlipped_180(){ dropedNormal_180(); }

	protected void dropedFlipped_270(){ dropedNormal_90(); }

	protected void adjustToChanges(){}
	
	public void selected(){
		output.removePin();
		changeColor( Color.green );
	}
	
	public void checkAfterSelected(){
		Wrapper.checkPin( output );
	}

	private EnginePeer peer = null;

	public void evaluateOutput( double currentTime , Data[] currentInputs , EnginePeer peer ){}

	public void createEnginePeer( EnginePeerList epl ){
		// Output pin i is tied to node i of the bus junction. The binary string is read most
		// significant digit first, so digit index maps to pin busSize-index-1. Example: ID 5 on a
		// 4-bit bus gives "0101", putting 1 on pins 0 and 2 and 0 on pins 1 and 3, at time 0.
		peer = new EnginePeer( 0 , busSize , this );
		String binary = getBinaryValue();
		for( int index = 0 ; index < busSize ; index++ ){
			peer.setOutputPin( index , output.getNodes().getItemAt( index ) );
		} for( int index = 0 ; index < busSize ; index++ ){
			peer.normalTransaction(
					(busSize - index - 1) , 
					new Signal( binary.charAt(index) == '1' , 0 , false , peer , busSize - index - 1 )
				);
		}
		epl.insertItem( peer );
	}

	public void reset(){
		peer = null;
	}

	public Wrapper getParentWrapper(){ return this; }

	private int busSize;

	private int ModID;

	private int valueLenght;
	
	private String getBinaryValue(){
		// Left-pads the ID's binary form with zeros to busSize digits, e.g. ID 5 with busSize 4
		// becomes "0101".
		String result = Integer.toBinaryString( ModID );
		for( int index = result.length() ; index < busSize ; index++ ){
			result = new StringBuilder( "0" ).append( result ).toString();
		}
		return result;
	}
	
	public String getSpecificParameters(){
		// Writes bus size then ID, each followed by the separator, in the order loadWrapper reads
		// them.
		return new StringBuilder( Integer.toString( busSize ) )
			.append( Wrapper.SEPARATOR ).append( Integer.toString( ModID ) )
			.append( Wrapper.SEPARATOR ).toString();
	}
	
	public void loadWrapper( String[] specificParameters ) throws SimException{
		// Exactly two parameters are accepted; setBusSize runs first, so valueLenght matches the
		// loaded width. If the ID then fails to parse, the new bus size stays in place.
		if( specificParameters.length == this.getNumberOfSpecificParameters() ){
			try{
				this.setBusSize( Integer.valueOf( specificParameters[ 0 ] ) );
				this.setModID( Integer.valueOf( specificParameters[ 1 ] ) );
			}catch( NumberFormatException e){
				throw new SimException( "incorrect parameter type" );
			}
		}else{
			throw new SimException( "incorrect number of parameters" );
		}
	}
	
	public int getNumberOfSpecificParameters(){ return 2; }
	
	public void respondToChanges(){
		CentralPanel.ACTIVE_GRID.paintComponent( this );
	}
	
	public void escape(){
		CentralPanel.ACTIVE_GRID.paintComponent( this );
	}
	
	private int incremental = 0;
	
	protected void paintNormal_0( Graphics g ){
		// With a gap of 20 pixels, the circle covers x 20 to 40 and y 30 to 50, and the stub runs
		// from x 40 to 60 at y 39, ending at pin offset (3,2). Buses of two or more bits get a
		// 3-pixel stub, a single bit a 1-pixel one.
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int width = gridSize.width*gridGap; // Width of the Component
		int buswidth = 3;
		if(busSize < 2){
			buswidth = 1;
		}
		g.setColor(WrapperPainted.BACKGROUND);
		int y1 = 3*gridGap/2;
		int x1 = 2*gridGap;
		g.setColor( brush );
			g.fillArc(  gridGap ,  y1 , gridGap , gridGap , 0 , 360);
			g.fillRect( gridGap*2, x1-(1) , gridGap, buswidth );
		g.setFont(new Font( Wrapper.FONT_NAME , Font.BOLD , 3*gridGap/5));
		g.setColor(Color.WHITE);
		g.drawString("ID", gridGap+3, 2*gridGap + 3);
	}

	protected void paintNormal_90( Graphics g ){
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int width = gridSize.width*gridGap; // Width of the Component
		int buswidth = 3;
		if(busSize < 2){
			buswidth = 1;
		}
		g.setColor(WrapperPainted.BACKGROUND);
		int y1 = 3*gridGap/2;
		int x1 = 2*gridGap;
		g.setColor( brush );
			g.fillArc(  3*gridGap/2 ,  2*gridGap, gridGap, gridGap, 0, 360);
			g.fillRect(2*gridGap-(1), gridGap,buswidth,   gridGap);
		g.setFont(new Font( Wrapper.FONT_NAME , Font.BOLD , 3*gridGap/5));
		g.setColor(Color.WHITE);
		g.drawString("ID", gridGap+3, 2*gridGap + 3);
	}

	protected void paintNormal_180( Graphics g ){
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int width = gridSize.width*gridGap; // Width of the Component
		int buswidth = 3;
		if(busSize < 2){
			buswidth = 1;
		}
		g.setColor(WrapperPainted.BACKGROUND);
		int y1 = 3*gridGap/2;
		int x1 = 2*gridGap;
		g.setColor( brush );
			g.fillArc(  gridGap*2 ,  y1 , gridGap , gridGap , 0 , 360);
			g.fillRect( gridGap, x1-(1) , gridGap , buswidth );
			g.setFont(new Font( Wrapper.FONT_NAME , Font.BOLD , 3*gridGap/5));
			g.setColor(Color.WHITE);
			g.drawString("ID", gridGap+3, 2*gridGap + 3);
	}

	protected void paintNormal_270( Graphics g ){
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int width = gridSize.width*gridGap; // Width of the Component
		int buswidth = 3;
		if(busSize < 2){
			buswidth = 1;
		}
		g.setColor(WrapperPainted.BACKGROUND);
		int y1 = 3*gridGap/2;
		int x1 = 2*gridGap;
		g.setColor( brush );
			g.fillArc( 3*gridGap/2,  gridGap , gridGap , gridGap , 0 , 360 );
			g.fillRect(   2*gridGap-(1) ,  2*gridGap , buswidth , gridGap );
		g.setFont(new Font( Wrapper.FONT_NAME , Font.BOLD , 3*gridGap/5));
		g.setColor(Color.WHITE);
		g.drawString("ID", gridGap+3, 2*gridGap + 3);
	}

	protected void paintFlipped_0( Graphics g ){
		paintNormal_0( g );
	}

	protected void paintFlipped_90( Graphics g ){
		paintNormal_270( g );
	}

	protected void paintFlipped_180( Graphics g ){
		paintNormal_180( g );
	}

	protected void paintFlipped_270( Graphics g ){
		paintNormal_90( g );
	}
	
	/**
	 * Zero means no pre-edit values are saved; respondToChanges fills it on the first change and
	 * restoreOriginalProperties zeroes it after restoring.
	 */
	private int oldBusSize = 0;
	
	private int oldModID = 0;
	
	public boolean hasProperties(){ return true; }
	
	public Component getPropertyWindow(){ 
		return new ModuleIDProperties( busSize , ModID );
	}
	
	public void respondToChanges( Component property ){
		// Only the first change in an edit session stores the original bus size and ID, so
		// restoreOriginalProperties can undo several changes.
		if( oldBusSize == 0 ){ oldBusSize = busSize; oldModID = ModID; }
		CentralPanel.ACTIVE_GRID.eraseComponent( this );
		setBusSize( ((ModuleIDProperties) property).getBusSize() );
		CentralPanel.ACTIVE_GRID.paintComponent( this );
		setModID( ((ModuleIDProperties) property).getID() );
	}
	
	public void restoreOriginalProperties(){
		// Zeroing oldBusSize makes a second call do nothing until a new edit session saves values
		// again.
		if( oldBusSize != 0 ){ setBusSize( oldBusSize ); setModID( oldModID ); oldBusSize = 0; }
	}

	@Override
	public void writeVHDLEntity(String path) {
		
	}
	
	@Override
	public String getVHDLName() {
		return null;
	}
}
