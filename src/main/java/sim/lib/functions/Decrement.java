/*
 * Simulates, draws and exports to VHDL a module that subtracts one from a bus value and also
 * drives a borrow bit. evaluateOutput reads the input bits, least significant first, into an
 * integer. An undefined bit makes all outputs undefined. Otherwise the decremented value goes to
 * outputs 0 to busSize-1, and output busSize carries the borrow. When the input is 0, every output
 * including the borrow is driven to 1. writeVHDLEntity appends an entity to gates.vhd in the given
 * directory unless an entity of the same name is already there.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Class to represent a decrementer function.
 */
public class Decrement extends Function1in1fat1thinOut
{    
   
   // ----->  Constants
    
   /**
    * Icon image.
    */
   private static Image ICON = GuiFileLink.getImage( "sim/lib/functions/DecrementIcon.gif" );
   
   // ----->  Methods to return Icon and Tool tip text
    
   public Image getIcon ()
   {
      return ICON;
   }    
 
   public String getBubbleHelp ()
   {
      return "Decrement";
   }
    
   // ----->  Wrapper methods
    
   protected Wrapper getCopy ()
   {
      // Copies the same state as the other bus functions: delay, bus size, grid placement and
      // size, angle and flip.
      Decrement result = new Decrement();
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
         int increment = gridGap/4;
         int twice = 2*gridGap;
            
         g.setColor( brush );
         // The body starts one cell in from the left. The line from x = 0 at mid-height is a stub
         // reaching its left edge, and the two bars at x = twice are the top and bottom bus stubs.
         g.drawRect( gridGap, gridGap, twice-1, twice );                
         g.drawLine( 0, twice, gridGap, twice );                
            
         g.fillRect( twice-1, 0, 3 , gridGap );
         g.fillRect( twice-1, 3*gridGap , 3 , gridGap );                                            
         g.setFont( new Font( Wrapper.FONT_NAME , Font.PLAIN, 3*increment ) );

         FontMetrics fm = g.getFontMetrics( g.getFont() );
         g.drawString ( "-1", twice - fm.stringWidth("-1")/2, twice+fm.getAscent()/2 );                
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
      // Input pin i contributes 2^i. Reading stops at the first undefined bit, because one
      // undefined bit makes the whole result undefined.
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
         // The bound is <= busSize so the borrow pin, at index busSize, is marked undefined along
         // with the data bits.
         for( loop=0; loop<=busSize; loop++ )
            peer.setOutputPinUndefined( loop, time );
         return;
      }
      
      // compute
      value--;
      
      // A non-negative result means no borrow. For example, with a 4-bit bus, input 6 gives 5,
      // padded to "0101" and written with bit 0 taken from the rightmost character.
      if( value >= 0 )
      {
         peer.setOutputPinValue( busSize, false, time );
      	
         // transform to bits
         String bitValue = Integer.toBinaryString( value );
         for( loop=bitValue.length(); loop<busSize; loop++ )
            bitValue = "0" + bitValue;
            
         // assign output
         for( loop=0; loop<busSize; loop++ )
            peer.setOutputPinValue( loop, bitValue.charAt( busSize-1-loop )=='1', time );
      	
      } else {
         // Only an input of 0 reaches this branch, where value is -1. All data bits become 1,
         // which is 2^busSize-1, the wrapped result, and the borrow is 1.
         peer.setOutputPinValue( busSize, true, time );

         for( loop=0; loop<busSize; loop++ )
            peer.setOutputPinValue( loop, true, time );
      }
   }

    
   public void writeVHDLEntity (String path)
   {
   String name = this.getVHDLName();
   // This local copy shadows the field for the rest of the method.
   int busSize = this.busSize;
    
//check if vhdl code for this has been generated
     
    boolean contains = false;
    String line;
    // The path is joined with a slash, so gates.vhd is looked up in the given directory.
    File file = new File(path+"/gates.vhd");
    
    // A missing file prints a stack trace and leaves contains false, so the entity is then
    // written, and the append-mode FileWriter creates the file.
    try{
    Scanner scanner = new Scanner(file);
    
        while (scanner.hasNextLine()) {
             line = scanner.nextLine();
              // Matches a trimmed line of exactly "entity <name> is", the form written below, so
              // an entity already written for this bus size is not duplicated.
              if (line.trim().equals("entity "+this.getVHDLName()+" is") )
              {
                 contains = true;
              }          
        }
        scanner.close();
    } catch(FileNotFoundException e1)
    {
        e1.printStackTrace();
    }
    
//write the code to gates.vhd
    if(contains==false)
    {
    String fileName = "gates.vhd";

	Writer writer = null;

	try {
	    // Opened in append mode, so entities for other modules already in the file are kept.
	    writer = new FileWriter(path+"/"+fileName,true); //append code to file
        writer.write("\nlibrary IEEE;\n");
        writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
        writer.write("use IEEE.numeric_std.all;\n");
        writer.write("use ieee.std_logic_unsigned.all;\n");
        writer.write("\nentity "+name+" is\n");
        // The port list declares inputs x0..x(n-1), then outputs F0..F(n-1), then the borrow c,
        // which is the only port without a trailing semicolon.
        writer.write("port( x0: in std_logic;\n");
    
        //declare inputs
        for(int x=1; x<busSize;x++)
        {
            writer.write("x"+x+": in std_logic;\n");
        }
        //declare outputs
        for(int x=0; x<busSize;x++)
        {
            writer.write("F"+x+": out std_logic;\n");
        }
        writer.write("c : out std_logic\n");
        writer.write(");\n");
        writer.write("end "+name+";\n\n");
        
        //architecture
        writer.write("architecture behav of "+name+" is\n");
        // Vectors x and f gather the separate bit ports so the arithmetic can work on whole words.
        writer.write("signal x: std_logic_vector("+(busSize-1)+" downto 0);\n");
        writer.write("signal f: std_logic_vector("+(busSize-1)+" downto 0);\n");
        writer.write("begin\n");
        
        // assign inputs to the collection vector
        for(int x=0; x<busSize;x++)
            writer.write("x("+x+") <= "+"x"+x+";\n");
        
        //f = x-1, wrapping to all ones when x is 0; c signals the borrow
        
        writer.write("f <= std_logic_vector(to_unsigned("+(int)(Math.pow(2,busSize)-1)+",f'length)) when x = std_logic_vector(to_unsigned(0,x'length)) else\n");
        // The zero case yields 2^n-1, matching the wrapped all-ones value the simulation drives.
        writer.write("x - std_logic_vector(to_unsigned(1,f'length));\n");        
        // c is 1 exactly when x is zero, the same borrow condition as evaluateOutput.
        writer.write("c <= '1' when x = std_logic_vector(to_unsigned(0,x'length)) else\n");
        writer.write("'0';\n");
        // assign outputs to the collection vector
        for(int x=0; x<busSize;x++)
            writer.write("f"+x+" <= "+"f("+x+");\n");
        
        //end the architecture
        writer.write("end behav;\n");
        writer.close();
        
      	}catch(Exception e){
        // Any write failure only prints a stack trace, and the writer is not closed on that path.
        e.printStackTrace();
     	}
    }
   }
    
   /**
    * Must stay in step with the entity line written and searched for above, since the duplicate
    * check compares against this name.
    */
   public String getVHDLName()
   {
      return "DECREMENTbus_ent_"+this.busSize;
   }
}
