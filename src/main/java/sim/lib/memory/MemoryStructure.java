package sim.lib.memory;

import java.awt.Component;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import sim.CentralPanel;
import sim.MainWindow;
import sim.SimMenuBar;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.Signal;
import sim.lib.memory.hex.HexEditor;
import sim.lib.memory.hex.HexEditorParent;
import sim.lib.wires.Junction;

/**
 * Abstract super class for all memory implementations in the library. It defines
 * the basic behavior common to all memory (reading and drawing and a lot more).
 */
public abstract class MemoryStructure extends WrapperPainted implements EngineModule, HexEditorParent
{
   //methods from Wrapper
   public Wrapper createWrapper()
   {
      return this.getCopy();
   }

   public Wrapper createWrapper(Point gridPosition)
   {
      Wrapper result = this.getCopy();
      result.setGridLocation(gridPosition);
      return result;
   }

   protected abstract Wrapper getCopy();

   /**
    * The name of the memory file.
    */
   protected String targetFile = MainWindow.WORKSPACE + File.separatorChar + "Untitled.mem";

   /**
    * Text drawn for the address and data; cleared on reset.
    */
   protected String addressToDraw = null;
   protected String dataToDraw = null;

   /**
    * This variable doesn't have any functionality related with this component.
    * It only tags the memory with a name that other components can refer to.
    */
   protected String componentName;

   //methods from WrapperPainted
   public void initializeGridSize()
   {
      this.setGridSize(10, 7);
   }

   public String getComponentName()
   {
      return componentName;
   }

   public void setComponentName(String name)
   {
      this.componentName = name;
   }

   public String getFile()
   {
      return targetFile;
   }

   public void setFile(String name)
   {
      this.targetFile = name;
      this.initializeMemory();
      if (editor != null)
         editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
   }

   //junctions
   protected Junction notCE = null, notOE = null, address = null, data = null;

   /**
    * The size of the word to be read, and therefore the size of the data bus of
    * this entity
    */
   protected int busSize = 8;
   /**
    * The amount of memory locations accessed by this memory
    */
   protected int addressSpace = 256;

   /**
    * Calculated internally based on the addressSpace.  Number of bits needed
    * to represent the given address size.
    */
   protected int requiredAddress = 8;

   /**
    * Calculated internally based on the busSize.  Number of hex characters needed
    * for representing the given size of the data bus.
    */
   protected int wordLenght = 2;

   /**
    * Calculated internally based on the addressSpace.  Number of hex characters
    * needed to represent the given address size.
    */
   protected int addressLenght = 2;

   /**
    * Updates the busSize and wordLenght variables.
    */
   protected void setBusSize(int size)
   {
      busSize = size;
      // Hex digits needed for the largest word value 2^busSize - 1. Example: busSize 8 gives 255,
      // "ff", 2 digits; busSize 12 gives 4095, "fff", 3 digits. Only valid while 2^busSize - 1
      // fits in an int, so busSize up to 31.
      wordLenght = Integer.toHexString( (int) Math.pow(2, busSize) - 1).length();
   }

   /**
    * Updates the addressSpace, requiredAddress and addressLenght variables.
    */
   protected void setAddressSpace(int size)
   {
      addressSpace = size;
      // Rounded up so an address space that is not a power of two still gets enough bits. Example:
      // 300 locations give log2 of about 8.23, so 9 bits.
      requiredAddress = (int) Math.ceil(Math.log(addressSpace) / Math.log(2));
      // Hex digits for the highest address the bits can hold. Example: 9 bits give 511, "1ff", 3
      // digits; 256 locations give 8 bits, "ff", 2 digits.
      addressLenght = Integer.toHexString( (int) Math.pow(2, requiredAddress) - 1).length();
   }

   /**
    * Delays used to simulate the electronic behavior of this component.
    */

   protected double aa = 12;
   protected double acs = 12;
   protected double clz = 1;
   protected double oe = 8;
   protected double olz = 1;
   protected double chz = 4;
   protected double ohz = 4;
   protected double oh = 1;

   /**
    * The last time at which a control signal went low or high.
    */
   protected double notCE_goesLow, notOE_goesLow, notCE_goesHigh, notOE_goesHigh;
   /**
    * The previous state of the control signals.
    */
   protected boolean pastNotCE, pastNotOE;

   /**
    * The periods during which the data buffer has to put data on the bus and
    * float the outputs.
    */

   protected double startPutting, startFloating;

   protected boolean isReading;

   /**
    * The variable that indicates the time at which a valid address was put on
    * the address bus.
    */
   protected double addressChange;

   protected boolean addressHandled;

   protected int oldAddress;
   /**
    * The internal memory. For a memory with word lenght of 8bits and an address
    * space of 256 the representation in memory would be:
    * - the first index goes from 0 to 255
    * - the second index goes from 0 to 1
    */
   protected char[][] memoryContent = null;

   /**
    * Keeps track of the memory viewer/editor to update it if necessary. Is null
    * if no editor is being used.
    */
   protected HexEditor editor;

   public void reset()
   {
      if (editor != null)
         editor.prepareForEditing();

      addressToDraw = null;
      dataToDraw = null;

      // Repaints at once so the address and data labels that were just cleared disappear from the
      // grid.
      CentralPanel.ACTIVE_GRID.paintComponent(this);
   }

   //methods from HexEditorParent

   public Wrapper getParentWrapper()
   {
      return this;
   }

   /**
    * Initializes some of the instance variables used. It is assumed that the
    * component was already initialized so the variables addressSpace, busSize
    * and wordLenght have valid values.
    */
   public void initializeMemory()
   {
      // Every cell starts as '-', which marks it undefined. A position the file does not cover
      // keeps the '-' and later reads as undefined outputs instead of a value.
      memoryContent = new char[addressSpace][wordLenght];
      for (int loop = 0; loop < addressSpace; loop++)
         for (int index = 0; index < wordLenght; index++)
            memoryContent[loop][index] = '-';
      // Must run after the array is rebuilt, because the file is read straight into the new array
      // and its rows must match the current addressSpace and wordLenght.
      reloadMemory();
      System.gc();
   }

   /**
    * This method processes all the signals because something went wrong and
    * there is undefined behavior. This undefined behavior occurs because the
    * address bus contains an invalid address.
    *
    * @param when Time to send the signals
    * @param ep EnginePeer associated with the memory
    */
   protected void undefineOutputs(double when, EnginePeer ep)
   {
      for (int loop = 0; loop < busSize; loop++)
         ep.clearUncomplitedTransaction(loop, new Signal(false, when, true, ep, loop));

      if (editor != null)
         editor.eliminateHighlights();
   }

   /**
    * This method processes all the signals in which the memory entity has to
    * leave the databus floating.
    *
    * @param when Time to put the bus on floating state
    * @param ep EnginePeer associated with memory
    */
   protected void floatOutputs(double when, EnginePeer ep)
   {
      for (int loop = 0; loop < busSize; loop++)
         ep.clearUncomplitedTransaction(loop, new Signal(when, ep, loop));

      if (editor != null)
         editor.eliminateHighlights();
   }

   /**
    * Extracts the data from the memory at the indicated address and simulates
    * the process of outputting it on the data bus of the memory. An address of
    * -1 leaves the outputs untouched.
    *
    * @param when Time offset at which signals will be placed on the databus
    * @param ep EnginePeer associated with memory
    */
   protected void setSignalsAt(int address,double when, EnginePeer ep)
   {
      String value;

      try
      {
         //If we can calculate the address
         if (address != -1)
         {
            //If we overflow partially we consider that the address is maximum.
            if (address >= addressSpace)
               address = addressSpace - 1;

            //Do the necessary interactions with the memory editor.
            if (editor != null)
               editor.readFrom(address);

            //Read the address
            value = new Character(memoryContent[address][wordLenght - 1]).toString();

            for (int loop = 1; loop < wordLenght; loop++)
               value = value + memoryContent[address][wordLenght - 1 - loop];

            //Transform the read value to a number
            putData(Integer.valueOf(value, 16).intValue(), when, ep);
         }
      }
      //If we found a '-' on the value. That is, if an invalid position in the
      //memory was requested.
      catch (NumberFormatException nfx)
      {
         // Reached when the stored word holds a '-', meaning the location was never defined.
         undefineOutputs(when, ep);
      }
   }

   /**
    * This method simulates the process of putting data from the memory to the
    * data bus.
    *
    * @param data The integer to be represented in the bus.
    * @param when Time offset at which signals will be placed on the databus
    * @param ep EnginePeer associated with memory
    */
   protected void putData(int data, double when, EnginePeer ep)
   {
      String value;
      int loop;

      //We calculated a number that is not outside the memory range
      if (data >= 0)
      {
         //Get the binary representation of the data
         value = Integer.toBinaryString(data);
         //Set the missing bits to zero on the left
         for (loop = value.length(); loop < busSize; loop++)
            value = "0" + value;

         //Distribute the data on the lines
         for (loop = 0; loop < busSize; loop++)
            ep.clearUncomplitedTransaction(loop,
                             new Signal(value.charAt(busSize - 1 - loop) == '1',
                                        when, false, ep, loop));
      }
      //Undefined result on the address bus
      else
         undefineOutputs(when, ep);
   }

   /**
    * The initial value of the memory array in VHDL: each word that holds a value at its address,
    * with the bits that putData drives for it, and the words that a run reads as undefined at
    * zero.
    */
   protected String getVHDLContent()
   {
      StringBuilder result = new StringBuilder("(");
      for (int loop = 0; loop < addressSpace; loop++)
      {
         try
         {
            // the word is stored least significant digit first, as setSignalsAt reads it
            int word = Integer.valueOf(new StringBuilder(new String(memoryContent[loop])).reverse().toString(), 16).intValue();
            String value = Integer.toBinaryString(word);
            while (value.length() < busSize)
               value = "0" + value;
            if (word >= 0)
               result.append(loop + " => \"" + value.substring(0, busSize) + "\", ");
         }
         catch (NumberFormatException nfx) {}
      }
      return result.append("others => (others => '0'))").toString();
   }

   /**
    * No property window is offered; the content is edited through the hex
    * editor instead.
    */
   public boolean hasProperties() { return false; }
   /**
    * Always returns null because a hex editor is used instead of a modal window.
    */
   public Component getPropertyWindow() { return null; }
   /**
    * Nothing to respond to, since there is no property window.
    */
   public void respondToChanges(Component property) {}

   /**
    * @return 1 to have only a menu item: "Show Content..." that will launch
    * the viewer/editor
    */
   public int getNumberOfMenuItems()
   {
   	  return 1;
   }

   /**
    * The title of the menu item links to a memory viewer/editor.
    */
   public String getMenuItemName(int index)
   {
   	 return "Show Content...";
   }

   /**
    * Launches a hex viewer/editor on the command.
    * @param itemName The name of the menu item selected.
    */
   public void respondToMenuItem(String itemName)
   {
   	  if (editor == null)
   	  {
   	  	// The editor receives the same array used by the simulation, so edits show up in later
   	  	// reads. The current enabled state of the STOP menu item is passed along as well.
   	  	editor = new HexEditor(this, memoryContent, targetFile,
   	  	                       busSize, addressSpace, getFont(), SimMenuBar.STOP.isEnabled());
   	  	editor.setVisible(true);
   	  }
   	  else
   	  {
   	  	// Only one editor is kept per memory; asking again just brings the existing one to the
   	  	// front.
   	  	editor.requestFocus();
   	  }
   }

   /**
    * This wrapper doesn't have an editor for its properties.
    */
   public void restoreOriginalProperties() {}

   /**
    * This is called when the editor associated with this wrapper is closed.
    * Only needed to free the editor reference.
    */
   public void respondToClosing()
   {
   	  // Dropping the reference lets the next menu request open a new editor and stops reads from
   	  // highlighting a closed one.
   	  editor = null;
   }

   /**
    * Reads the memory content from file.
    */
   public void reloadMemory()
   {
     //Running as an application: read the local file.
     if (MainWindow.MASTER == null)
     {
   	   try
   	   {
   	   	 //Read file for using in simulator.
   	   	 Reader inStream = new BufferedReader(new FileReader(targetFile));
         for (int loop = 0; loop < addressSpace; loop++)
            inStream.read(memoryContent[loop], 0, wordLenght);
         inStream.close();
   	   }
   	   //Can't read the file
   	   catch (IOException e) {}
     }
     else
     {
       /*Running as an applet: read the file relative to the code base. If it
       can't be read the memory keeps its current content.*/
       try
       {
         Reader inStream =
         new BufferedReader(new InputStreamReader(new URL (
               MainWindow.MASTER.getCodeBase().toString() +
               targetFile).openStream()));
         for (int loop = 0; loop < addressSpace; loop++)
            inStream.read(memoryContent[loop], 0, wordLenght);
         inStream.close();
       }
       catch (MalformedURLException e) {}
       catch (IOException e) {}
     }
   }

   /**
    * Clears the content of the memory, marking every position as undefined.
    *
    * @return The new instance of the internal memory representation.
    */
   public char[][] clearContent()
   {
   	  // This replaces the array instead of filling the old one, so an open editor still holding
   	  // the old array will not see the change unless it uses the array that is returned.
   	  memoryContent = new char[addressSpace][wordLenght];
      for (int loop = 0; loop < addressSpace; loop++)
         for (int index = 0; index < wordLenght; index++)
            memoryContent[loop][index] = '-';
      return memoryContent;
   }


   /**
    * Overridden because HexEditor doesn't close by itself when the wrapper
    * containing its parent dies.
    */
  public void removeNotify()
  {
    if (editor != null)
    {
      // Hides and releases the editor window so it does not outlive the component it shows. The
      // editor field is not cleared here.
      editor.setVisible(false);
      editor.dispose();
    }
    super.removeNotify();
    System.gc();
  }
}
