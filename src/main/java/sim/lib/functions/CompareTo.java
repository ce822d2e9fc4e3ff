/*
 * Abstract base for a placed circuit module that tests a multi-bit bus input against a stored
 * constant and drives a single-bit output. Placing the module runs canDrop and then droped, which
 * create the bus input junction and the one-wire output junction. Selecting it tears those
 * junctions down, and checkAfterSelected hands them back for checking. createEnginePeer wires each
 * bus bit into a simulation peer. Bus size, delay and constant are saved as three text parameters
 * and edited through an inner properties panel. respondToChanges applies the panel's values and
 * keeps a one-time snapshot that restoreOriginalProperties can roll back to. Subclasses supply
 * getCopy to produce new instances of their concrete type.
 */
package sim.lib.functions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

/**
 * Class to represent a generic function comparing a bus input against a
 * constant, with 1 output
 */
public abstract class CompareTo extends WrapperPainted implements EngineModule
{

   /**
    * Each call yields a new object from the subclass's getCopy, so this instance itself is never
    * handed out.
    */
   public Wrapper createWrapper ()
   {
      return getCopy();
   }

   public Wrapper createWrapper ( Point gridPosition )
   {
      // The copy is moved to the requested grid position before it is returned; the other
      // properties are whatever getCopy copied.
      Wrapper result = getCopy();
      result.setGridLocation( gridPosition );    
      return result;
   }    
    
   /**
    * Holds the size of the buses
    */
   protected int busSize;
   
   /**
    * Constant value for the comparison
    */
   protected int constant;

   // ////////////////////////////////////////////////////////////////
   //
   //           Constructor
   //
   // ////////////////////////////////////////////////////////////////

   // ----->  Bus Size property (define default value)
   public CompareTo () {
      // Defaults give an 8-bit bus and a constant of 0. The properties panel then accepts
      // constants in the range 0 to 255 until the bus size changes.
      constant = 0;
      setBusSize( 8 );
   }

   protected abstract Wrapper getCopy ();

   // ----->  Grid Methods
   
   public void initializeGridSize ()
   {
      // Two cells wide and four high. The input pin sits at row y and the output pin at row y+4,
      // which are the top and bottom edges of this area.
      setGridSize( 2, 4 );
   }

   // ----->  Bus Size property (Get/Set methods)
   public int getBusSize () {
      return busSize;
   }

   /**
    * Assigns without range checks. The bus size greater than 1 rule is enforced only by the
    * properties panel's getBusSize.
    */
   public void setBusSize ( int size ) {
      busSize = size;
   }

   // ----->  Pin methods
   private Junction inputX;
   /**
    * Both junctions stay null until droped runs. selected, checkAfterSelected and createEnginePeer
    * dereference them, so they need a prior drop.
    */
   private Junction output;
    
   {
      inputX = null;
      output = null;
   }

   public boolean canDrop ()
   {
      // The module can be placed only if both junction spots are free: a busSize-wide input at
      // column x+1, row y, and a one-wire output at column x+1, row y+4.
      boolean result = Wrapper.canDropJuncion( gridLocation.x+1, gridLocation.y, busSize );    
      result = result && Wrapper.canDropJuncion( gridLocation.x+1, gridLocation.y+4, 1 );         
      return result;
   }

   public void droped ()
   {
      // Creates the junctions at the same spots canDrop checked, so the two methods must keep
      // matching coordinates and widths.
      inputX = Wrapper.setPinAt( gridLocation.x+1, gridLocation.y, busSize );         
      output = Wrapper.setPinAt( gridLocation.x+1, gridLocation.y+4, 1 );
      changeColor( Color.black );
      // Clearing the snapshot marker means the next properties edit records the values this placed
      // module now has.
      oldBusSize = 0;
   }

   public void selected ()
   {
      // Removes both pins while the module is selected and marks it green; droped recreates them
      // with the current bus size.
      output.removePin();         
      inputX.removePin();
      changeColor( Color.green );
   }

   public void checkAfterSelected ()
   {
      Wrapper.checkPin( output );
      Wrapper.checkPin( inputX );
   }

   // ----->  Engine methods   
    
   /**
    * Stores the internal delay of the compare function between the
    * value of the inputs and the value of the output.
    */    
   protected double delay = 1;
    
   /**
    * The peer has busSize inputs and one output. Input i is bound to node i of the input junction,
    * so the junction must hold at least busSize nodes. That holds when it was created by droped
    * with the current busSize.
    */
   public void createEnginePeer( EnginePeerList epl )
   {
      // create and assign peer
      EnginePeer ep = new EnginePeer( busSize, 1, this );       
      for( int loop=0; loop<busSize; loop++ )
         ep.setInputPin( loop, inputX.getNodes().getItemAt(loop) );
      ep.setOutputPin( 0, output.getNodes().getItemAt(0) );
    
      // add peer
      epl.insertItem( ep );
   }
    
   /**
    * Left empty; beyond its configuration this class keeps no simulation state to clear.
    */
   public void reset ()
   {
   }    
    

   public Wrapper getParentWrapper ()
   {
      return this;
   }

   //----->  Delay Methods
   
   public double getDelay ()
   {
      return delay;
   }
   
   public void changeDelay( double newValue )
   {
      delay = newValue;
   }
  
   // ----->  File Load/Save Methods

   public String getSpecificParameters ()
   {
      // Writes delay, bus size and constant in that order, each followed by a separator. For
      // example, the defaults give 1.0, 8 and 0. loadWrapper reads back by the same indices, so
      // the order must not change. The constant is stored in decimal even though the properties
      // panel shows it in hex.
      return Double.toString( delay ) +
         Wrapper.SEPARATOR +
         busSize +
         Wrapper.SEPARATOR +
         constant +
         Wrapper.SEPARATOR;
   }
    
   public void loadWrapper ( String[] specificParameters ) throws SimException
   {
      // The count must equal getNumberOfSpecificParameters, which is 3. A parse failure part-way
      // leaves any fields already parsed at their new values.
      if( specificParameters.length == getNumberOfSpecificParameters() )
      {
         try {
            delay = Double.valueOf( specificParameters[ 0 ] ).doubleValue();
            busSize = Integer.valueOf( specificParameters[ 1 ] ).intValue();
            constant = Integer.valueOf( specificParameters[ 2 ] ).intValue();
         } catch ( NumberFormatException e ) {
            throw new SimException( "incorrect parameter type" );
         }
                
      } else
         throw new SimException( "incorrect number of parameters" );            
   }
    
   public int getNumberOfSpecificParameters ()
   {
      return 3;
   }
  
   // ----->  Properties window and respond methods
   
   private int oldBusSize;
   /**
    * Together with oldBusSize, this is the rollback snapshot. An oldBusSize of 0 means no snapshot
    * is held, which works because accepted bus sizes are always above 1.
    */
   private int oldConstant;
   
   {
      oldBusSize = 0;
      oldConstant = 0;
   }
   
   public boolean hasProperties ()
   {
      return true;
   }
    
   public Component getPropertyWindow ()
   {
      // A new panel is built on every call, seeded with the current bus size, delay and constant.
      return new CompareToProperties( busSize, delay, constant );
   }
    
   public void respondToChanges ( Component property )
   { 
      CompareToProperties etp = (CompareToProperties)property;
      // Delay is applied directly and is not part of the snapshot, so restoreOriginalProperties
      // never reverts it.
      delay = etp.getDelay();
      
      // Only the first change since the last drop or restore records the snapshot. Later edits
      // keep the original values to roll back to.
      if( oldBusSize == 0 )
      {
         oldBusSize = busSize;
         oldConstant = constant;
      }

      // The module is erased before its bus size changes and repainted after, so the drawing on
      // the grid matches the new size.
      CentralPanel.ACTIVE_GRID.eraseComponent( this );
      setBusSize( etp.getBusSize() );
      constant = etp.getConstant();
      CentralPanel.ACTIVE_GRID.paintComponent( this );
   }
    
   public void restoreOriginalProperties ()
   {
      // With no snapshot held this does nothing. After restoring, the marker is cleared so a later
      // edit takes a fresh snapshot.
      if( oldBusSize != 0 )
      {
         setBusSize( oldBusSize );
         oldBusSize = 0;
         constant = oldConstant;
      }
   }
    
   /**
    * Class that represents a simple panel to be used as a Properties Window
    * for the wrapper.
    */
   private class CompareToProperties extends Container implements ActionListener, FocusListener 
   {
      private TextField editBus;
      private TextField editDelay;
      private TextField editConstant;
      /**
       * oldDelay, oldBus and oldConstant hold the last accepted value of each field, used to put
       * back invalid text. They are separate from the outer class's snapshot fields of the same
       * name.
       */
      private double oldDelay;
      private int oldBus;
      private int oldConstant;
      private Label pins;
      private Label simulation;
      
      {
         editBus = new TextField( 10 );
         editDelay = new TextField( 5 );
         editConstant = new TextField( 5 );
         pins = new Label( "Pins" );
         simulation = new Label( "Simulation" );
      }
    
      public CompareToProperties ( int bus, double delay, int constant )
      {       
         // set the layout manager for the container
         setLayout( new BorderLayout( 0, 15 ) );
            
         // set the text fields
         oldBus = bus;
         editBus.addActionListener( this );
         editBus.addFocusListener( this );
         editBus.setText( Integer.toString( bus ) );
         oldDelay = delay;
         editDelay.addActionListener( this );
         editDelay.addFocusListener( this );
         editDelay.setText( Double.toString( delay ) );
         oldConstant = constant;
         editConstant.addActionListener( this );
         editConstant.addFocusListener( this );
         // The constant is shown in hexadecimal, matching the base-16 parse in getConstant.
         editConstant.setText( Integer.toString( constant, 16 ) );
         
         Panel big = new Panel( new BorderLayout( 0, 15 ) );
         
         // Pins panel
         Panel p = new Panel( new BorderLayout() );
         p.add( pins, BorderLayout.WEST );
         p.add( new SimSeparator(), BorderLayout.CENTER );
         big.add( p, BorderLayout.NORTH );
         
         // Bus size
         p = new Panel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
         p.add( new Label( "Bus Size" ) );
         p.add( editBus );
         big.add( p, BorderLayout.CENTER );

         add( big, BorderLayout.NORTH );
         
         big = new Panel( new BorderLayout( 0, 15 ) );
         
         // Simulation panel
         p = new Panel( new BorderLayout() );
         p.add( simulation, BorderLayout.WEST );
         p.add( new SimSeparator(), BorderLayout.CENTER );
         big.add( p, BorderLayout.NORTH );
         
         // Simulation data
         Panel p2 = new Panel( new GridBagLayout() );
         GridBagConstraints c = new GridBagConstraints();
         c.fill = GridBagConstraints.NONE; 
         c.gridheight = 1;
         c.gridwidth = 1;
         c.weightx = 1;
         c.weighty = 0;
         
         // Delay 
         c.gridy = 0;
         c.gridx = 0;
         c.anchor = GridBagConstraints.WEST;
         p = new Panel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
         p.add( new Label( "Delay" ) );
         p.add( editDelay );
         p2.add( p, c );

         // Constant
         c.gridx = 1;
         c.anchor = GridBagConstraints.EAST;
         p = new Panel( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
         p.add( new Label( "Constant" ) );
         p.add( editConstant );
         p2.add( p, c );         
         
         big.add( p2, BorderLayout.CENTER );

         add( big, BorderLayout.CENTER );
      }

      public void addNotify ()
      {
         // Pre: TRUE
         // Post: the container is added
              
         super.addNotify();
         
         // Height is two text-field rows plus two label rows plus three 15-pixel gaps, matching
         // the vertical gap of the BorderLayouts. The width is fixed at 290.
         int newHeight = editBus.getPreferredSize().height*2+pins.getPreferredSize().height*2+3*15;
         setSize( 290, newHeight );
      }
    
      /**
       * Pressing Enter in a field validates just that field, through the same getters
       * respondToChanges later reads.
       */
      public void actionPerformed( ActionEvent e )
      {
         // A change was made, call to the respective methods to check
         // and verify the changes.
 
         TextField source = (TextField)e.getSource();
         
         if( source == editDelay )
            getDelay();
         else if( source == editBus )
            getBusSize();
         else if( source == editConstant )
            getConstant();
      }

      public void focusGained( FocusEvent e )
      {
      }

      /**
       * Leaving a field runs the same validation, so a value is checked even when Enter is never
       * pressed.
       */
      public void focusLost( FocusEvent e )
      {
         TextField source = (TextField)e.getSource();
         
         if( source == editDelay )
            getDelay();
         else if( source == editBus )
            getBusSize();
         else if( source == editConstant )
            getConstant();
         
         source.setText( source.getText() );
      }
    
      public int getBusSize()
      {
         // Pre: an action event or a focus lost event has occurred.
         // Post: the bus is returned
              
         try {
            // Sizes of 2 and up are accepted. Anything else, including text that is not a number,
            // restores the last accepted size.
            int newBus = Integer.valueOf( editBus.getText() ).intValue();
            if( newBus > 1 )
            {
               oldBus = newBus;
               
               // Shrinking the bus can strand the constant. For example, constant 255 with a new
               // size of 4 fails 255 < 16, so the constant falls back to 0 and the field shows
               // "0".
               if( oldConstant >= Math.pow( 2, oldBus ) )
               {
                  oldConstant = 0;
                  editConstant.setText( "0" );
               }               
               
            }
            else
               editBus.setText( Integer.toString( oldBus ) );
         } catch( NumberFormatException nfe ) {
            editBus.setText( Integer.toString( oldBus ) );
         }
         return oldBus;
      }

      public double getDelay()
      {
         // Pre: an action event or a focus lost event has occurred.
         // Post: the delay is returned 
         
         try {
            double newDelay = Double.valueOf( editDelay.getText() ).doubleValue();
            // A delay of zero is allowed; negative or unparsable input restores the previous
            // delay.
            if( newDelay >= 0 )
               oldDelay = newDelay;
            else
               editDelay.setText( Double.toString( oldDelay ) );
         } catch( NumberFormatException nfe ) {
            editDelay.setText( Double.toString( oldDelay ) );
         }
         return oldDelay;
      }
      
      public int getConstant()
      {
         
         try {
            // The text is parsed as hex and must lie in 0 to 2^bus-1. With a 4-bit bus, "f" (15)
            // is accepted, while "10" (16) or a negative value reverts the field to the last
            // accepted constant.
            int newConstant = Integer.valueOf( editConstant.getText(), 16 ).intValue();
            if( newConstant >= 0 && newConstant < Math.pow( 2, oldBus ) )
               oldConstant = newConstant;
            else
               editConstant.setText( Integer.toString( oldConstant, 16 ) );
         } catch( NumberFormatException nfe ) {
            editConstant.setText( Integer.toString( oldConstant, 16 ) );
         }
         return oldConstant;
      }

      /**
       * Returning the current size for preferred, minimum and maximum keeps the panel at the size
       * set in addNotify.
       */
      public Dimension getPreferredSize ()
      {
         // Pre: TRUE
         // Post: the preffered size is returned
              
         return this.getSize();
      }
    
      public Dimension getMinimumSize ()
      {
         // Pre: TRUE
         // Post: the minimum size is returned
              
         return this.getSize();
      }
         
      public Dimension getMaximumSize ()
      {
         // Pre: TRUE
         // Post: the maximum size is returned
              
         return this.getSize();
      }         

   }  // end of class CompareToProperties
     
}
