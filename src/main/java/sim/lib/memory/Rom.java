package sim.lib.memory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;

/**
 * This class represents one ROM.
 * Rom
 */
public class Rom extends MemoryStructure{

  private static Image ICON =
    GuiFileLink.getImage("sim/lib/memory/RomIcon.gif");

  private int oldAddressSpace;

  public Image getIcon() {
    return ICON;
  }

  public String getBubbleHelp(){
    return "ROM";
  }

  /**
   * Rom constructor, sets the component name.
   */
  public Rom() {
    // memory parameters
    this.componentName = "ROM";
  }

  protected Wrapper getCopy() {
    Rom result = new Rom();
    // common stuff
    result.componentName = this.componentName;
    // memory stuff
    result.setBusSize(this.busSize);
    result.setAddressSpace(this.addressSpace);
    result.targetFile = this.targetFile;
    result.initializeMemory();
    // timming
    result.aa = this.aa;
    result.acs = this.acs;
    result.clz = this.clz;
    result.oe = this.oe;
    result.olz = this.olz;
    result.chz = this.chz;
    result.ohz = this.ohz;
    result.oh = this.oh;
    // location
    result.setGridLocation(this.getGridLocation());
    result.setGridSize(this.getGridSize());
    result.setAngle(this.getAngle());
    result.setFlipped(this.isFlipped());
    // return result
    return result;
  }

  /**
   * This method draws the wrapper into the panel, it draws  the borders of
   * the rom.
   * @param g Graphics the graphics device where the wrapper will be paint
   */
   public void paint(Graphics g) {
     if (isVisible()) {
       int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
       // increment
       int increment = gridGap / 4;
       // position
       int x = gridGap;
       int y = gridGap;
       // size
       int width = 8 * gridGap;
       int height = 5 * gridGap;
       // center
       int center = x + width / 2;
       Shape old = g.getClip();
       // blok
       g.setColor(brush);
       g.drawRect(x, y, width, height);
       g.setClip(old);

       // component name;
       width = 4 * gridGap;
       x = center - width / 2;
       g.setClip(x, y, width, height);
       g.setFont(new Font(FONT_NAME, Font.BOLD, 3 * increment));
       FontMetrics fm = g.getFontMetrics(g.getFont());
       x = center - fm.stringWidth(componentName) / 2;
       y = 2 * gridGap;
       g.drawString(componentName, x, y);
       g.setClip(old);

       // address
       width = 3 * gridGap + 2 * increment;
       height = gridGap + 2 * increment;
       x = gridGap;
       y = 3 * gridGap - increment;
       // making clear and back ground
       g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * increment));
       g.setColor(WrapperPainted.BACKGROUND);
       g.clearRect(x, y, width, height);
       g.fillRect(x, y, width, height);
       g.setColor(brush);
       g.drawRect(x, y, width, height);
       g.setClip(x, y, width, height);
       if (addressToDraw != null) {
         g.setClip(x, y, width, height);
         x = x + (width - fm.stringWidth(addressToDraw)) / 2;
         g.drawString(addressToDraw, x, y + gridGap);
       }
       g.setClip(old);

       // data
       x = 9 * gridGap - width;
       g.setColor(WrapperPainted.BACKGROUND);
       g.clearRect(x, y, width, height);
       g.fillRect(x, y, width, height);
       g.setColor(brush);
       g.drawRect(x, y, width, height);
       g.setClip(x, y, width, height);
       if (dataToDraw != null) {
         g.setClip(x, y, width, height);
         x = x + (width - fm.stringWidth(dataToDraw)) / 2;
         g.drawString(dataToDraw, x, y + gridGap);
       }
       g.setClip(old);

       // drawing caps
       g.setColor(brush);
       g.drawLine(2 * gridGap, 6 * gridGap,
                  2 * gridGap, 7 * gridGap);
       g.drawLine(8 * gridGap, 6 * gridGap,
                  8 * gridGap, 7 * gridGap);

       // bus stubs for address and data
       g.fillRect(0, 2 * gridGap - 1, gridGap, 3);
       g.fillRect(9 * gridGap, 2 * gridGap - 1, gridGap, 3);

       // paint labels into the rom, for example A7-0 and D7-0
       y = 2 * gridGap + increment;
       String toDraw = "A" + (requiredAddress - 1) + "-0";
       g.drawString(toDraw, gridGap + increment, y);
       toDraw = "D" + (busSize - 1) + "-0";
       g.drawString(toDraw, (9 * gridGap) - fm.stringWidth(toDraw), y);

       g.drawString("___", (2 * gridGap) - fm.stringWidth("___") / 2,
                    (23 * increment) - fm.getHeight());
       g.drawString("CE", (2 * gridGap) - fm.stringWidth("CE") / 2,
                    (23 * increment));

       g.drawString("___", (8 * gridGap) - fm.stringWidth("___") / 2,
                    (23 * increment) - fm.getHeight());
       g.drawString("OE", (8 * gridGap) - fm.stringWidth("OE") / 2,
                    (23 * increment));

     }
   }

 /**
  * This method overrides the Component method, and checks if the component
  * pins can be put over the juntions in the grid.
  * @return boolean indicating if the Wrapper can be dropped (set)
  */
 public boolean canDrop() {
   boolean result;
   // checking address
   result = Wrapper.canDropJuncion(gridLocation.x,
                                   gridLocation.y + 2,
                                   requiredAddress);
   // checking data
   result = result && Wrapper.canDropJuncion(gridLocation.x + 10,
                                             gridLocation.y + 2,
                                             busSize);
   // checking cs
   result = result && Wrapper.canDropJuncion(gridLocation.x + 2,
                                             gridLocation.y + 7,
                                             1);
   // checking oe
   result = result && Wrapper.canDropJuncion(gridLocation.x + 8,
                                             gridLocation.y + 7,
                                             1);
   // return the result
   return result;
 }

 /**
  * This method overrides the Component method and adds all the Pins where they
  * are expected to be, unlike the check method the wrapper do not verify previous
  * to setting (use canDrop before drop)
  * @see canDrop The can drop method will check if Wrapper can be dropped
  */
 public void droped() {
   // Setting the address
   address = Wrapper.setPinAt(gridLocation.x,
                              gridLocation.y + 2,
                              requiredAddress);
   // setting the data
   data = Wrapper.setPinAt(gridLocation.x + 10,
                           gridLocation.y + 2,
                           busSize);
   // Setting cs
   notCE = Wrapper.setPinAt(gridLocation.x + 2,
                            gridLocation.y + 7,
                            1);
   // setting oe
   notOE = Wrapper.setPinAt(gridLocation.x + 8,
                            gridLocation.y + 7,
                            1);
   // changing the color
   changeColor(Color.black);
   oldBusSize = 0;
 }

 /**
  * This method overrides the Component method, and removes all the pins that
  * has been associated with this wrapper.
  */
 public void selected() {
   address.removePin();
   data.removePin();
   notCE.removePin();
   notOE.removePin();
   changeColor(Color.green);
 }

 /**
  * This method overrides the Component class method, and
  * rechecks all the pins associated with this wrapper
  */
 public void checkAfterSelected() {
   Wrapper.checkPin(address);
   Wrapper.checkPin(data);
   Wrapper.checkPin(notCE);
   Wrapper.checkPin(notOE);
 }

 public void evaluateOutput(double currentTime, Data[] currentInputs,
                             EnginePeer peer) {
   int newValue;
   // getting new address
   boolean foundUndefined = false;
   int base = 1;
   newValue = 0;
   // Address bits are read from inputs 2.. as little-endian: input 2 is bit 0, so inputs [1,0,1]
   // give 1 + 4 = 5. Any undefined bit stops the scan and yields -1, meaning "no valid address".
   for (int loop = 0; loop < requiredAddress && !foundUndefined; loop++) {
     if (currentInputs[2 + loop].isUndefined()) {
       foundUndefined = true;
       newValue = -1;
     }
     else if (currentInputs[2 + loop].getValue()) {
       newValue += base;
     }
     base *= 2;
   }
   // checking if the address changes
   if (newValue != oldAddress) {
     // ok it changes, get new address data
     addressChange = currentTime;
     oldAddress = newValue;
     addressHandled = false;
     // An undefined address is shown as dashes, one per hex digit of the address and data fields,
     // so the display width stays fixed.
     if (oldAddress == -1) {
       addressToDraw = "-";
       dataToDraw = "-";
       for (newValue = 1; newValue < addressLenght; newValue++) {
         addressToDraw = addressToDraw + "-";
       }
       for (newValue = 1; newValue < wordLenght; newValue++) {
         dataToDraw = dataToDraw + "-";
       }
     }
     else {
       addressToDraw = Integer.toHexString(oldAddress);
       // Pads the hex address with leading zeros to addressLenght digits, e.g. 0x1F in a 4-digit
       // field becomes "001F".
       for (newValue = addressToDraw.length(); newValue < addressLenght; newValue++) {
         addressToDraw = "0" + addressToDraw;
       }
       // memoryContent stores each word least significant digit first, so the word is read
       // backwards from index wordLenght - 1 down to 0 to display it most significant digit first.
       dataToDraw = new Character(memoryContent[oldAddress][wordLenght - 1]).
           toString();
       for (newValue = 1; newValue < wordLenght; newValue++) {
         dataToDraw = dataToDraw +
             memoryContent[oldAddress][wordLenght - newValue - 1];
       }
       addressToDraw = addressToDraw.toUpperCase();
       dataToDraw = dataToDraw.toUpperCase();
     }
     CentralPanel.ACTIVE_GRID.paintComponent(this);
   }
   // check CE
   if (currentInputs[0].isUndefined() || currentInputs[0].getValue()) {
     // chip is disabled
     // aux to notCE_goesHigh and pastNotCE
     if (! pastNotCE) {
       notCE_goesHigh = currentTime;
     }
     pastNotCE = true;
   }
   else {
     // chip is enabled
     // aux to notCE_goesLow and pastNotCE
     if (pastNotCE) {
       notCE_goesLow = currentTime;
     }
     pastNotCE = false;
   }
   // check OE
   if (currentInputs[1].isUndefined() || currentInputs[1].getValue()) {
     // output is disabled
     // aux to notOE_goesHigh and pastNotOE
     if (! pastNotOE) {
       notOE_goesHigh = currentTime;
     }
     pastNotOE = true;
   }
   else {
     // output is enabled
     // aux to notOE_goesLow and pastNotOE
     if (pastNotOE) {
       notOE_goesLow = currentTime;
     }
     pastNotOE = false;
   }
   // The ROM drives data only while both notCE and notOE are low; either one high ends a read.
   if ( (pastNotCE) || (pastNotOE)) {
     // rom is disabled, means no longer reading
     if (isReading) {
       // rom was reading
       // time to tri-state outputs; one of the enables is now disabled
       if (notOE_goesHigh == currentTime && notCE_goesHigh == currentTime) {
         // both are disabled at this time
         startFloating = currentTime + Math.min(ohz, chz);
         floatOutputs(startFloating, peer);
       }
       else {
         // one of them is not disabled now
         if (notOE_goesHigh == currentTime) {
           // only notOE is disabled this time
           startFloating = currentTime + ohz;
           floatOutputs(startFloating, peer);
         }
         else {
           // notCE is disabled
           if (notCE_goesHigh == currentTime) {
             startFloating = currentTime + chz;
             floatOutputs(startFloating, peer);
           }
         }
       }
       // not reading anymore
       isReading = false;
     }
     if (! addressHandled) {
       // the new address is only applied when the outputs float after
       // the hold time has passed
       if (startFloating > addressChange + oh) {
         // If data from the enable was not due until after the hold time, the new word can simply
         // appear then. Otherwise the old data holds for oh, the outputs go undefined, and the new
         // word appears after the access time aa.
         if (startPutting >= addressChange + oh) { // hold time
           setSignalsAt(oldAddress, startPutting, peer);
         }
         else {
           // address was already re-set / starts after hold time.
           undefineOutputs(addressChange + oh, peer);
           setSignalsAt(oldAddress, addressChange + aa, peer); // access time
         }
         // outputs float again at the scheduled time
         floatOutputs(startFloating, peer);
         addressHandled = true;
       }
     }
   }
   else {
     // Chip enabled, means it is reading
     if (notOE_goesLow == currentTime && notCE_goesLow == currentTime) {
       // both are enabled at this time
       // while output enable and chip select are not valid we leave
       // the outputs undefined
       startPutting = currentTime + Math.max(oe, acs);
       addressHandled = false;
       undefineOutputs(currentTime + Math.min(olz, clz), peer);
       isReading = true;
     }
     else {
       if (notOE_goesLow == currentTime) {
         // only is output enable
         startPutting = currentTime + oe;
         addressHandled = false;
         undefineOutputs(currentTime + olz, peer);
         isReading = true;
       }
       else {
         if (notCE_goesLow == currentTime) {
           // only is chip select
           startPutting = currentTime + acs;
           addressHandled = false;
           undefineOutputs(currentTime + clz, peer);
           isReading = true;
         }
       }
     }
     // Runs both after a fresh enable and after an address change while reading. In both cases the
     // valid word is put out no earlier than the hold time of the last address change plus its
     // access time.
     if (! addressHandled) {
       // start putting could be scheduled before hold
       if (startPutting >= addressChange + oh) {
         setSignalsAt(oldAddress, startPutting, peer);
       }
       else {
         undefineOutputs(addressChange + oh, peer);
         setSignalsAt(oldAddress, addressChange + aa, peer);
       }
       addressHandled = true;
     }
   }
 }

  public void createEnginePeer(EnginePeerList epl) {
    // creating the new
    EnginePeer ep = new EnginePeer(2 + requiredAddress, busSize, this);
    ep.setInputPin(0, notCE.getNodes().getItemAt(0));
    ep.setInputPin(1, notOE.getNodes().getItemAt(0));
    int loop;
    for (loop = 0; loop < busSize; loop++) {
        ep.setOutputPin(loop, data.getNodes().getItemAt(loop));
    }
    for (loop = 0; loop < requiredAddress; loop++) {
        ep.setInputPin(loop + 2, address.getNodes().getItemAt(loop));
    }
    // some reset
    notCE_goesLow = 0;
    notCE_goesHigh = 0;
    notOE_goesLow = 0;
    notOE_goesHigh = 0;
    // Both enables start as inactive and the address as undefined (-1), so the first evaluation
    // sees an address change and any low enable as an edge.
    pastNotCE = true;
    pastNotOE = true;
    oldAddress = -1;
    addressChange = 0;
    addressHandled = false;
    startPutting = 0;
    startFloating = 0;
    isReading = false;
    // registering the Wrapper
    epl.insertItem(ep);
    // changing if any editor
    if (editor != null) {
      editor.prepareForSimulation();
    }
  }




 public String getSpecificParameters() {
   String result;
   // code
   result = targetFile + Wrapper.SEPARATOR +
            busSize + Wrapper.SEPARATOR +
            addressSpace + Wrapper.SEPARATOR;
   // timming
   result = result + aa + Wrapper.SEPARATOR +
                     acs + Wrapper.SEPARATOR +
                     clz + Wrapper.SEPARATOR +
                     oe + Wrapper.SEPARATOR;
   result = result + olz + Wrapper.SEPARATOR +
                     chz + Wrapper.SEPARATOR +
                     ohz + Wrapper.SEPARATOR +
                     oh + Wrapper.SEPARATOR;
   // and return
   return result;
 }

 public void loadWrapper(String [] specificParameters) throws SimException {
  // The count must equal getNumberOfSpecificParameters (11), the number of fields written by
  // getSpecificParameters.
  if (specificParameters.length == getNumberOfSpecificParameters()) {
    // good
    try {
      targetFile = specificParameters[0];
      setBusSize(Integer.valueOf(specificParameters[1]).intValue());
      setAddressSpace(Integer.valueOf(specificParameters[2]).intValue());
      // timming
      aa = Double.valueOf(specificParameters[3]).doubleValue();
      acs = Double.valueOf(specificParameters[4]).doubleValue();
      clz = Double.valueOf(specificParameters[5]).doubleValue();
      oe = Double.valueOf(specificParameters[6]).doubleValue();
      olz = Double.valueOf(specificParameters[7]).doubleValue();
      chz = Double.valueOf(specificParameters[8]).doubleValue();
      ohz = Double.valueOf(specificParameters[9]).doubleValue();
      oh = Double.valueOf(specificParameters[10]).doubleValue();
      // initialize the memory
      initializeMemory();
    }
    catch (NumberFormatException e) {
      throw new SimException("incorrect parameter type");
    }
  }
  else {
    // bad
    throw new SimException("incorrect number of parameters");
  }
 }

 public int getNumberOfSpecificParameters(){
   return 11;
 }


  private int oldBusSize = 0;

  public boolean hasProperties() {
    return true;
  }

  public Component getPropertyWindow() {
    return new RomProperties(targetFile, componentName, busSize,
                             requiredAddress, aa, acs, clz, oe, olz, chz, ohz,
                             oh);
  }

  public void respondToChanges(Component property) {
    try {
      CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
      RomProperties x = (RomProperties) property;
      // timming
      aa = x.getAA();
      acs = x.getACS();
      clz = x.getCLZ();
      oe = x.getOE();
      olz = x.getOLZ();
      chz = x.getCHZ();
      ohz = x.getOHZ();
      oh = x.getOH();
      // oldies
      if (oldBusSize == 0) {
        // compliance to undo
        oldBusSize = busSize;
        oldAddressSpace = requiredAddress;
      }
      // modifing data size and address space
      setBusSize(x.getBusSize());
      // The properties window returns an address width in bits, so the space is 2 to that power,
      // e.g. 8 bits gives 256 words.
      setAddressSpace( (int) Math.pow(2, x.getAddressSize()));
      // code
      this.targetFile = x.getFileName();
      this.componentName = x.getComponentName();
      // initialize the the new memory
      initializeMemory();
      // repaint
      CentralPanel.ACTIVE_GRID.paintComponent(this);
    }
    catch (Throwable err) {
      // original data size
      setBusSize(oldBusSize);
      // oldAddressSpace holds requiredAddress, an address width, so it is raised to a power of two
      // again here.
      setAddressSpace( (int) Math.pow(2, oldAddressSpace));
      oldBusSize = 0;
      // restoring memory
      initializeMemory();
      // repaint
      CentralPanel.ACTIVE_GRID.paintComponent(this);
      // warning
      MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
      MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
      MainWindow.OK_WINDOW.setVisible(true);
    }
    // repainting editor if any
    if (editor != null) {
      editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
    }
  }

  public void restoreOriginalProperties() {
    if (oldBusSize != 0) {
      // original data size
      setBusSize(oldBusSize);
      setAddressSpace( (int) Math.pow(2, oldAddressSpace));
      // restoring memory
      initializeMemory();
      oldBusSize = 0;
      // repainting editor if any
      if (editor != null) {
        editor.changeParameters(memoryContent, targetFile, busSize,
                                addressSpace);
      }
    }
  }

  public void writeVHDLEntity(String path) {
    String fileName = "gates.vhd";

    File file = new File(path + "/" + fileName);
    boolean written = false;
    
    try
    {
    	Scanner scanner = new Scanner(file);
    	
    	while(scanner.hasNextLine())
    	{
    		String line = scanner.nextLine();
    		// The entity is appended only if no line of gates.vhd already declares it. The name
    		// encodes both sizes and the content, so ROMs that hold the same words share one entity.
    		if (line.contains("entity " + this.getVHDLName() + " is"))
    		{
    			written = true;
    		}
    	}
    	
    	scanner.close();
    } 
    catch (FileNotFoundException e1) {
		e1.printStackTrace();
	}
    
    if (!written) {
    	Writer writer = null;
    	try {
    		// Opened in append mode so that entities already in gates.vhd are kept.
    		writer = new FileWriter(path + "/" + fileName, true);
    	
    		writer.write("\nlibrary IEEE;\n");
    		writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
    		writer.write("use ieee.numeric_std.all;\n");
    		//write entity
    		writer.write("\nentity " + this.getVHDLName() + " is\n");
    		writer.write("port( notce,notoe : in std_logic;\n");
    		int addr = this.addressSpace;
    		int addr_bits = 0;
        	// Takes log2 of addressSpace by halving, e.g. 256 gives 8 address bits. This assumes
        	// addressSpace is a power of two no smaller than 1; 0 would never reach 1.
        	while (addr != 1)
        	{
        		addr = addr / 2;
        		addr_bits++;
        	}
        	for (int i = 0; i < addr_bits; i++)	{
        		if (i != 0)
        			writer.write(",");
        		writer.write("a" + i);
        	}
    		writer.write(" : in std_logic;\n");
    		for (int i = 0; i < busSize; i ++) {
    			if (i != 0)
    				writer.write(",");
    			writer.write("d" + i);
    		}
    		writer.write(" : out std_logic);\n");
    		writer.write("end " + this.getVHDLName() + ";\n\n");
    		//write architecture
    		writer.write("architecture behav of " + this.getVHDLName() + " is\n");
    		writer.write("signal address: std_logic_vector(" + (addr_bits - 1) + " downto 0);\n");
    		writer.write("signal data: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
    		writer.write("type ram_t is array (0 to " + (addressSpace - 1) + ") of std_logic_vector(" + (busSize - 1) + " downto 0);\n");
    		writer.write("signal ram : ram_t := " + getVHDLContent() + ";\n");
    		writer.write ("begin\n");
    		for (int x = 0; x < addr_bits; x++) {
    			writer.write("address(" + x + ") <= a" + x + ";\n");
    		}
    		for (int x = 0; x < busSize; x++) {
    			// Each data bit drives '0' rather than high impedance while notoe is high, and
    			// notce is not used in the generated body.
    			writer.write ("d" + x + " <= data(" + x + ") when notoe='0' else '0';\n");
    		}
    		writer.write("process (address) is\n");
    		writer.write ("begin\n");
    		writer.write("data <= ram(to_integer(unsigned(address)));\n");
    		writer.write("end process;\n");
    		writer.write("end behav;\n");
    		
    		writer.close();
    	} catch (Exception e) {
    		e.printStackTrace ();
    	}
    }
  }
  

  public String getVHDLName() {
	  return "ROM_ADDR" + (this.addressSpace) + "_DATA" + this.busSize + "_" + Integer.toHexString(getVHDLContent().hashCode());
  }
  

}
