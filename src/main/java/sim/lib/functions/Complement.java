/*
 * Simulates and draws a bus module whose output bus is the bitwise NOT of its input bus.
 * evaluateOutput assembles the input bits into an integer with bit 0 least significant. If any bit
 * is undefined it marks every output undefined; otherwise it subtracts the value from 2^busSize-1
 * and writes the result back bit by bit after delay. getCopy clones the configurable state. The
 * VHDL export emits a single "not" assignment under a name keyed by bus size.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Class to represent a bitwise complement 1 input to 1 output function
 */
public class Complement extends Function1in1fatOut 
{    
   
   // ----->  Constants
    
   /**
    * Icon image.
    */
   private static Image ICON = GuiFileLink.getImage( "sim/lib/functions/ComplementIcon.gif" );
   
   // ----->  Methods to return Icon and Tool tip text
    
   public Image getIcon ()
   {
      return ICON;
   }    
    
   public String getBubbleHelp ()
   {
      return "Complement";
   }
    
   // ----->  Wrapper methods
    
   protected Wrapper getCopy ()
   {
      // Copies delay, bus size, grid location and size, angle and flip state, so the new instance
      // draws and simulates like this one.
      Complement result = new Complement();
      result.changeDelay( delay );
      result.setBusSize( busSize );
      result.setGridLocation( getGridLocation() );
      result.setGridSize( getGridSize() );
      result.setAngle( getAngle() );
      result.setFlipped( isFlipped() );     
      return result;
   }    
  
   // ----->  Paint method
    
   public void paint ( Graphics g )
   {
      if( isVisible() )
      {
         int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
         // The label font is three quarters of a grid gap high.
         int increment = gridGap/4;
            
         g.setColor( brush );
         // The body is a two-by-two-cell square starting one cell down. The two 3-pixel-wide bars
         // above and below it are the bus stubs, centred on x = gridGap.
         g.drawRect( 0, gridGap, 2*gridGap-1, 2*gridGap-1 );                
            
         g.fillRect( gridGap-1, 0, 3 , gridGap );
         g.fillRect( gridGap-1, 3*gridGap , 3 , gridGap );                                            
         g.setFont( new Font( Wrapper.FONT_NAME , Font.PLAIN, 3*increment ) );

         FontMetrics fm = g.getFontMetrics( g.getFont() );
         g.drawString ( "not", gridGap - fm.stringWidth("not")/2, 2*gridGap+fm.getAscent()/2 );                
      }
   }    
    
   // ----->  Simulation Engine methods   
    
   public void evaluateOutput ( double currentTime, Data[] currentInputs, EnginePeer peer )
   {
      // Pre: the peer is not null
      // Post: the result is determined and assigned to the peer
      
      double time = delay + currentTime;
      
      // get value from inputs
      int value = 0;
      int base = 1;
      boolean foundUndefined = false;
      int loop;
      // The loop stops at the first undefined bit; since any undefined bit makes the whole result
      // undefined, the remaining bits need not be read.
      for( loop=0; loop<busSize && !foundUndefined; loop++ )
      {
         if( currentInputs[ loop ].isUndefined() )
            foundUndefined = true;
         else if( currentInputs[ loop ].getValue() )
            value += base;
         base *= 2;
      }
      
      if( foundUndefined )
      {
         for( loop=0; loop<busSize; loop++ )
            peer.setOutputPinUndefined( loop, time );
         return;
      }
      
      // compute
      value = (int)Math.pow( 2, busSize ) - 1 - value;
      
      // transform to bits
      String bitValue = Integer.toBinaryString( value );
      // Pads with leading zeros to busSize characters. Output bit i is taken from character
      // busSize-1-i, so bit 0 comes from the rightmost character. For example, with a 4-bit bus
      // and input 5, the result 15-5 = 10 is "1010", giving bit0 = 0, bit1 = 1, bit2 = 0 and bit3
      // = 1.
      for( loop=bitValue.length(); loop<busSize; loop++ )
         bitValue = "0" + bitValue;
            
      // assign output
      for( loop=0; loop<busSize; loop++ )
         peer.setOutputPinValue( loop, bitValue.charAt( busSize-1-loop )=='1', time );
   }
    
   public void writeVHDLEntity ( String path )
   {
      VHDLGeneral.write1busto1busFunction( path, getVHDLName(), busSize, "f <= not x;" );
   }

   public String getVHDLName ()
   {
      // Including the bus size gives each width its own entity name.
      return "COMPLEMENTbus_ent_" + busSize;
   }
    
}
