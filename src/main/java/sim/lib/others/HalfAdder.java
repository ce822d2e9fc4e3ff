/*
 * Models a two-input half adder as a placeable, drawable circuit part that also runs in the
 * event-driven simulation and can be exported to VHDL. Placement runs canDrop to test the four pin
 * spots, then droped to create the junctions. createEnginePeer reads those junctions, so droped
 * must have run first. During simulation evaluateOutput turns the two input signals into sum and
 * carry, scheduled one delay after the input time; the delay is the only saved parameter.
 */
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

public class HalfAdder extends WrapperPainted implements EngineModule{
	
	private static Image ICON = 
		GuiFileLink.getImage("sim/lib/others/HalfAdderIcon.gif");
	
	public Image getIcon(){ return ICON; }
	
	public Wrapper createWrapper(){ return getCopy(); }
	
	public Wrapper createWrapper( Point gridPosition ){
		HalfAdder result = getCopy();
		result.setGridLocation( gridPosition );
		return result;
	}
	
	public String getBubbleHelp(){ return "Half Adder"; }
	
	/**
	 * Builds a fresh instance carrying the delay, grid location, size, angle and flip state;
	 * createWrapper with a point then overwrites the location.
	 */
	protected HalfAdder getCopy(){
		HalfAdder result = new HalfAdder();
		result.changeDelay( delay );
		result.setGridLocation( getGridLocation() );
		result.setGridSize( getGridSize() );
		result.setAngle( getAngle() );
		result.setFlipped( isFlipped() );
		return result;
	}
	
	public void initializeGridSize(){ setGridSize( 5 , 4 ); }
	
	public void paint( Graphics g ){
		if( isVisible() ){
			// With a gap of 20 pixels, increment is 5 and tripple 60: the box spans x 25 to 95 and
			// y 20 to 60. The stubs for X at x 40, Y at x 80, C at y 40 and S at x 60 reach the
			// part's edges at the pin offsets used by canDrop and droped.
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap/4;
			int tripple = 3*gridGap;
			g.setColor(brush);
			g.drawLine( gridGap+increment , gridGap , 19*increment , gridGap );
			g.drawLine( gridGap+increment , tripple , 19*increment , tripple );
			g.drawLine( gridGap+increment , gridGap , gridGap+increment , tripple );
			g.drawLine( 19*increment , gridGap , 19*increment , tripple );
			g.setFont( new Font( Wrapper.FONT_NAME , Font.PLAIN , 3*increment ) );
			g.drawLine( 2*gridGap , 0 , 2*gridGap , gridGap );
			g.drawString( "X" , gridGap+increment , 3*increment );
			g.drawLine( 4*gridGap , 0 , 4*gridGap , gridGap );
			g.drawString( "Y" , 4*gridGap+increment , 3*increment );
			g.drawLine( 0 , 2*gridGap , gridGap+increment , 2*gridGap );
			g.drawString( "C" , 2*increment , 2*gridGap );
			g.drawLine( tripple , tripple , tripple , 4*gridGap );
			g.drawString( "S" , tripple+increment , tripple+3*increment );
			g.setFont( new Font( Wrapper.FONT_NAME , Font.PLAIN , 5*increment ) );
			g.drawString( "H A" , 2*gridGap , 2*gridGap+2*increment );
		}
	}
	
	private Junction inputX = null;
	private Junction inputY = null;
	
	private Junction outputS = null;
	private Junction outputC = null;
	
	public boolean canDrop(){
		// Pins sit at grid offsets (3,4) for sum, (0,2) for carry, (2,0) for X and (4,0) for Y,
		// each one bit wide; placement succeeds only if all four spots accept a junction.
		boolean result = Wrapper.canDropJuncion( gridLocation.x+3 , gridLocation.y+4 , 1 );
		result = result && Wrapper.canDropJuncion( gridLocation.x , gridLocation.y+2 , 1 );
		result = result && Wrapper.canDropJuncion( gridLocation.x+2 , gridLocation.y , 1 );
		result = result && Wrapper.canDropJuncion( gridLocation.x+4 , gridLocation.y , 1 );
		return result;
	}
	
	public void droped(){
		outputS = Wrapper.setPinAt( gridLocation.x+3 , gridLocation.y+4 , 1 );
		outputC = Wrapper.setPinAt( gridLocation.x , gridLocation.y+2 , 1 );
		inputX = Wrapper.setPinAt( gridLocation.x+2 , gridLocation.y , 1 );
		inputY = Wrapper.setPinAt( gridLocation.x+4 , gridLocation.y , 1 );
		changeColor( Color.black );
	}
	
	public void selected(){
		inputX.removePin();
		inputY.removePin();
		outputC.removePin();
		outputS.removePin();
		changeColor( Color.green );
	}
	
	public void checkAfterSelected(){
		Wrapper.checkPin( inputX );
		Wrapper.checkPin( inputY );
		Wrapper.checkPin( outputC );	
		Wrapper.checkPin( outputS );
	}
	
	/**
	 * Propagation delay in simulation time units, added to each output event; set through
	 * changeDelay, loadWrapper or the property window.
	 */
	protected double delay = 1;
	
	// output pin 0 carries the sum, output pin 1 the carry
	public void evaluateOutput( double currentTime, Data[] currentInputs, EnginePeer peer){
		double time = delay + currentTime;
		// An undefined input makes both outputs undefined; otherwise the branches give XOR for sum
		// and AND for carry. Example: at time 5 with delay 1 and inputs 1 and 1, sum goes to 0 and
		// carry to 1 at time 6.
		if( currentInputs[0].isUndefined() || currentInputs[1].isUndefined() ){
			peer.setOutputPinUndefined( 0 , time );
			peer.setOutputPinUndefined( 1 , time );
		}else if( currentInputs[0].getValue() && currentInputs[1].getValue() ){
			peer.setOutputPinValue( 0 , false , time );
			peer.setOutputPinValue( 1 , true , time );
		}else if( !currentInputs[0].getValue() && !currentInputs[1].getValue() ){
			peer.setOutputPinValue( 0 , false , time );
			peer.setOutputPinValue( 1 , false , time );
		}else{
			peer.setOutputPinValue( 0 , true , time );
			peer.setOutputPinValue( 1 , false , time );
		}
	}
	
	public void createEnginePeer( EnginePeerList epl ){
		// Input pins 0 and 1 take X and Y, and output pins 0 and 1 take S and C, matching the
		// indices evaluateOutput writes; each one-bit junction supplies its first node.
		EnginePeer ep = new EnginePeer( 2 , 2 , this );
		ep.setInputPin( 0 , inputX.getNodes().getItemAt( 0 ) );
		ep.setInputPin( 1 , inputY.getNodes().getItemAt( 0 ) );
		ep.setOutputPin( 0 , outputS.getNodes().getItemAt( 0 ) );
		ep.setOutputPin( 1 , outputC.getNodes().getItemAt( 0 ) );
		epl.insertItem( ep );
	}
	
	public void reset(){
		
	}
	
	public Wrapper getParentWrapper(){ return this; }
	
	//properties
	
	public double getDelay(){ return delay; }
	
	public void changeDelay( double newValue ){ delay = newValue; }
	
	//compile
	
	public String getSpecificParameters(){
		// Serialises only the delay plus a separator, the single value loadWrapper reads back.
		return new StringBuilder( Double.toString( delay ) )
		.append( Wrapper.SEPARATOR ).toString();
	}
	
	public void loadWrapper( String[] specificParameters ) throws SimException{
		// Exactly one parameter is accepted; a wrong count, or a value Double.valueOf can't parse,
		// raises SimException and leaves delay unchanged.
		if( specificParameters.length == this.getNumberOfSpecificParameters() ){
			try{
				delay = Double.valueOf( specificParameters[0] );
			}catch( NumberFormatException e){
				throw new SimException( "incorrect parameter type" );
			}
		}else{
			throw new SimException( "incorrect number of parameters" );
		}
	}
	
	public int getNumberOfSpecificParameters(){ return 1; }
	
	public boolean hasProperties(){ return true; }
	
	public Component getPropertyWindow(){ return new EditDelay( delay ); }
	
	public void respondToChanges( Component property ){
		delay = ((EditDelay) property).getDelay();
	}
	@Override
	public void writeVHDLEntity(String path) {
		// Scans gates.vhd in the given directory and appends the entity only when no line already
		// contains its name, so several half adders yield one definition. If the file is missing,
		// the exception is printed, written stays false, and the append-mode FileWriter then
		// creates the file.
		String fileName = "gates.vhd";
		File file = new File(path + "/" + fileName);
		boolean written = false;
		try{
		Scanner s = new Scanner(file);
		while(s.hasNextLine()){
			String line= s.nextLine();
			if(line.contains(getVHDLName()))
				written = true;
		}
		s.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		
		if(!written){
			Writer output = null;
		try {
		    output = new FileWriter(path +"/" + fileName ,true); 
		    output.write("\nlibrary IEEE;\n");
        	output.write("use IEEE.STD_LOGIC_1164.ALL;\n");
        	output.write("use ieee.numeric_std.all;\n");
            output.write("\nentity " + getVHDLName() + " is\n");
            output.write("port( x: in std_logic;\n");
            output.write("y : in std_logic;\n");
            output.write("sum : out std_logic;\n");
            output.write("cout : out std_logic);\n");
            output.write("end " + getVHDLName()+ ";\n\n");
            output.write("architecture behav of " + getVHDLName() + " is\n");
            output.write("begin\n");
                // Sum is 'Z' if either input is 'Z', else the XOR of the inputs; carry is 'Z' only
                // when both are 'Z', else '1' only when both are '1'.
                output.write("sum <= 'Z' when x = 'Z' or y = 'Z' else\n");
                output.write("       '1' when (x = '1' and y = '0' ) or (x = '0' and y = '1') else '0';\n");
                output.write("cout <= 'Z' when (x = 'Z' and y = 'Z') else\n");
                output.write("        '1' when (x = '1' and y = '1') else '0';\n");
            	
            output.write("end behav;\n");

		  output.close();
		} catch ( Exception e ) {
		    e.printStackTrace();
		}
		}
		
		
	}
	@Override
	public String getVHDLName() {
		return "HalfAdder_ent";
	}
}
