/*
 * Circuit output that shows the value on its input bus as a hex string next to a small circle,
 * drawn in four rotations with flipped variants. A static table, portNumbers, maps port numbers to
 * placed pins. Numbers 1 to 8 match the directions offered by PinProperties and numbers from 9 up
 * are overflow ports; numPins, nextNum and deleted decide which number the next copy gets.
 * Dropping a pin creates its input junction and registers it in the table, and selecting it
 * removes the junction and frees its slot. During simulation the peer built by createEnginePeer
 * feeds evaluateOutput, which rebuilds the text and repaints.
 */
package sim.lib.outputs;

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
import sim.engine.NodeList;
import sim.lib.wires.Junction;

public class Pin
    extends RotatableFlippableWrapperPainted
    implements EngineModule {
  private static Image ICON = GuiFileLink.getImage(
      "sim/lib/outputs/pin.gif");
  /**
   * Shared by all pins and indexed by port number; a null slot is free.
   */
  public static Pin portNumbers[] = new Pin[100];

  /**
   * Gives whatever pin already holds initPin's new number the old number, and stores that pin (or
   * null) in slot oldPort. Slot newPort is left null and initPin is not written into the table
   * here. Example: a pin moving from port 2 to port 1 while another pin holds 1 gives that pin
   * number 2 and slot 2.
   */
  public static void swapPorts(int oldPort, Pin initPin) {
    int newPort = initPin.getNumber();
    Pin replaced = null;
    if (portNumbers[newPort] != null) {
      (replaced = portNumbers[newPort]).setNumber(oldPort);
      portNumbers[newPort] = null;
    }
    portNumbers[oldPort] = replaced;
  }

  /**
   * Scans the overflow range upwards and returns -1 when every slot from 9 to 99 is taken.
   * Example: slots 9 and 10 used and 11 free gives 11.
   */
  public static int getLowestEmptyOverflowPort() {
    for (int i = 9; i < portNumbers.length; i++) {
      if (portNumbers[i] == null) {
        return i;
      }
    }
    return -1;
  }

  public Image getIcon() {
    return ICON;
  }

  public Wrapper createWrapper() {
    return getCopy();
  }

  public Wrapper createWrapper(Point gridPosition) {
    Pin result = getCopy();
    result.setGridLocation(gridPosition);
    return result;
  }

  public String getBubbleHelp() {
    return "Pin";
  }

  private String value = null;
  private int busSize = 8;
  private int valueLenght;
  private int pinNumber;
  private String label;
  public static int numPins = 9;
  public static int nextNum = 9;
  /**
   * Set by selected() so that the next getCopy reuses the number of the pin just removed instead
   * of scanning for a free overflow port.
   */
  public static boolean deleted = false;
  public boolean changed = false;

  public Pin() {
    setBusSize(8);
  }

  /**
   * Builds a new pin with this pin's bus size, grid position, size, angle and flip state, but its
   * own number. With no pin just removed, the number is the lowest free overflow port. Otherwise
   * it is the removed pin's number held in nextNum, and deleted is cleared so the reuse happens
   * once. The label comes from the number: port 9 gives PIN1 and port 12 gives PIN4.
   */
  public Pin getCopy() {
    Pin result = new Pin();
    result.setBusSize(busSize);
    if (!deleted) {
      nextNum = getLowestEmptyOverflowPort();
    }
    result.setLabel("PIN" + (nextNum - 8));
    result.setNumber(nextNum);
    if (deleted) {
      deleted = false;
    }
    else {
      nextNum = numPins;
    }
    result.setGridLocation(getGridLocation());
    result.setGridSize(getGridSize());
    result.setAngle(getAngle());
    result.setFlipped(isFlipped());
    return result;
  }

  public void setLabel(String lbl) {
    label = lbl;
  }

  public void initializeGridSize() {
    setGridSize(4, 4);
  }

  public String getLabel() {
    return label;
  }

  public int getNumber() {
    return pinNumber;
  }

  public void setNumber(int n) {
    pinNumber = n;
  }

  /**
   * valueLenght is the count of hex digits needed for the largest bus value, which limits how many
   * digits evaluateOutput prepends. Example: busSize 8 gives 255, "FF", length 2; busSize 10 gives
   * 1023, "3FF", length 3. From 31 bits on, the int cast caps the value at Integer.MAX_VALUE, so
   * the length stays 8.
   */
  public void setBusSize(int size) {
    busSize = size;
    String max = Integer.toHexString( (int) Math.pow(2., busSize) - 1).
        toUpperCase();
    this.getFontMetrics(new Font(Wrapper.FONT_NAME, Font.PLAIN, 12));
    valueLenght = (max.length());
  }

  public int getBusSize() {
    return busSize;
  }

  private Junction input = null;

  /**
   * The junction drops its pin, the port slot is freed and numPins goes down, while nextNum and
   * deleted let the next copy take over this number. Needs input, which is set only by a drop.
   */
  public void selected() {
    input.removePin();
    nextNum = pinNumber;
    portNumbers[getNumber()] = null;
    deleted = true;
    numPins--;
    changeColor(Color.green);
  }

  public void checkAfterSelected() {
    checkPin(input);
  }

  /**
   * Reads the inputs in groups of four bits, least significant first, and prepends one hex digit
   * per group, or "-" when a bit in the group is undefined. The outer loop runs busSize/4+1 times,
   * so when busSize is a multiple of 4 the last pass reads no bits. Example, busSize 8 with bits
   * 0..7 = 1,0,1,0,0,0,0,1: the first group gives 5, the second 8, so value is "85".
   */
  public void evaluateOutput(double currentTime, final Data[] currentInputs,
                             EnginePeer peer) {
    boolean foundUndefined = false;
    int hex = 0;
    int base = 1;
    for (int loop = 0; loop < busSize / 4 + 1; loop++) {
      for (int index = loop * 4;
           (index < 4 * (loop + 1) && index < busSize &&
            foundUndefined == false); index++) {
        if ( (currentInputs[index]).isUndefined()) {
          foundUndefined = true;
        }
        else {
          if ( (currentInputs[index]).getValue()) {
            hex += base;
          }
        }
        base *= 2;
      }
      if (loop == 0) {
        if (foundUndefined) {
          value = "-";
        }
        else {
          value = Integer.toHexString(hex);
        }
      }
      else {
        if (foundUndefined) {
          value = "-" + value;
        }
        else {
          // The length check stops the empty last pass from adding a leading 0. Example busSize
          // 10: valueLenght is 3, and after two groups value has 2 digits, so the third group
          // (bits 8 and 9) is still prepended.
          if ( (value.length()) < (valueLenght)) {
            value = Integer.toHexString(hex) + value;
          }
        }
      }
      hex = 0;
      base = 1;
      foundUndefined = false;
    }
    value = value.toUpperCase();
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  /**
   * Input i of the peer is tied to junction node i, so currentInputs[i] in evaluateOutput is bit i
   * of the bus.
   */
  public void createEnginePeer(EnginePeerList epl) {
    EnginePeer ep = new EnginePeer(busSize, this);
    for (int index = 0; index < busSize; index++) {
      ep.setInputPin(index, input.getNodes().getItemAt(index));
    }
    epl.insertItem(ep);
  }

  public NodeList getInputPins() {
    return input.getNodes();
  }

  public void reset() {
    value = null;
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  public Wrapper getParentWrapper() {
    return this;
  }

	/**
	 * Written as bus size, port number and label, each followed by the separator; loadWrapper
	 * reads them back in this order.
	 */
	public String getSpecificParameters() {
		return (
				Integer.toString(busSize) +
				Wrapper.SEPARATOR +
				getNumber() +
				Wrapper.SEPARATOR +
				getLabel() +
				Wrapper.SEPARATOR);
	}
	/**
	 * Needs exactly three fields; a non-numeric bus size or port number becomes a SimException.
	 * The port table and the counters are left unchanged here.
	 */
	public void loadWrapper(String[] specificParameters) throws SimException {
		if (specificParameters.length ==  getNumberOfSpecificParameters()) {
			try {
				setBusSize(Integer.valueOf(specificParameters[0]).intValue());
        setNumber((Integer.valueOf(specificParameters[1]).intValue()));
        setLabel(specificParameters[2]);
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else
			throw new SimException("incorrect number of parameters");
	}
  public int getNumberOfSpecificParameters() {
    return 3;
  }


  /**
   * Circle on the left with a bus stub to its right, ending at the junction column, and the label
   * above it. The stub is 3 pixels thick for a bus and 1 for a single wire, and the font scales
   * with the grid gap.
   */
  protected void paintNormal_0(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap;
    int buswidth = 3;
    if (busSize < 2) {
      buswidth = 1;
    }
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = (3 * gridGap / 2);
    int offsetX = (2 * gridGap);
    g.setColor(brush);
    g.drawArc(gridGap, offsetY, gridGap, gridGap, 0, 360);
    if (busSize<2){
      g.fillRect(gridGap * 2, offsetX, gridGap, buswidth);
    } else {
      g.fillRect(gridGap * 2, offsetX - 1, gridGap, buswidth);
    }
    g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, (3 * gridGap / 5)));
    g.drawString(label, (gridGap), gridGap);
  }

  /**
   * Each rotated drawing puts the stub on the side where the matching droped method places the
   * junction: top for 90, left for 180, bottom for 270.
   */
  protected void paintNormal_90(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap;
    int buswidth = 3;
    if (busSize < 2) {
      buswidth = 1;
    }
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = (3 * gridGap / 2);
    int offsetX = (2 * gridGap);
    g.setColor(brush);
    g.drawArc( (3 * gridGap / 2), (gridGap * 2), gridGap, gridGap, 0, 360);
    g.fillRect((gridGap * 2) - 1, gridGap, buswidth, gridGap);
    g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, (3 * gridGap / 5)));
    g.drawString(label, (6 * gridGap / 4), (15 * (gridGap) / 4));
  }

  protected void paintNormal_180(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap;
    int buswidth = 3;
    if (busSize < 2) {
      buswidth = 1;
    }
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = (3 * gridGap / 2);
    int offsetX = (2 * gridGap);
    g.setColor(brush);
    g.drawArc((gridGap * 2), offsetY, gridGap, gridGap, 0, 360);
    if (busSize<2){
      g.fillRect(gridGap, offsetX, gridGap, buswidth);
    } else {
      g.fillRect(gridGap, offsetX - 1, gridGap, buswidth);
    }
    g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, (3 * gridGap / 5)));
    g.drawString(label, (2 * gridGap), gridGap);
  }

  protected void paintNormal_270(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap;
    int buswidth = 3;
    if (busSize < 2) {
      buswidth = 1;
    }
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = (3 * gridGap / 2);
    int offsetX = (2 * gridGap);
    g.setColor(brush);
    g.drawArc( (3 * gridGap / 2), (gridGap), gridGap, gridGap, 0, 360);
    g.fillRect((gridGap * 2) - 1, (gridGap * 2), buswidth, gridGap);
    g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, (3 * gridGap / 5)));
    g.drawString(label, (6 * gridGap / 4), (3 * (gridGap) / 4));
  }

  /**
   * Flipping keeps the 0 and 180 drawings and swaps 90 with 270; the canDrop and droped methods
   * follow the same mapping.
   */
  protected void paintFlipped_0(Graphics g) {
    paintNormal_0(g);
  }

  protected void paintFlipped_90(Graphics g) {
    paintNormal_270(g);
  }

  protected void paintFlipped_180(Graphics g) {
    paintNormal_180(g);
  }

  protected void paintFlipped_270(Graphics g) {
    paintNormal_90(g);
  }

  /**
   * Junction point in the 4x4 cell for each angle: 0 right (x+3, y+2), 90 top (x+2, y+1), 180 left
   * (x+1, y+2), 270 bottom (x+2, y+3). Each droped method must create the junction where its
   * canDrop method checked.
   */
  protected boolean canDropNormal_0() {
    return (canDropJuncion(gridLocation.x + 3, gridLocation.y + 2, busSize));
  }

  protected boolean canDropNormal_90() {
    return (canDropJuncion(gridLocation.x + 2, gridLocation.y + 1, busSize));
  }

  protected boolean canDropNormal_180() {
    return (canDropJuncion(gridLocation.x + 1, gridLocation.y + 2, busSize));
  }

  protected boolean canDropNormal_270() {
    return (canDropJuncion(gridLocation.x + 2, gridLocation.y + 3, busSize));
  }

  protected boolean canDropFlipped_0() {
    return (canDropNormal_0());
  }

  protected boolean canDropFlipped_90() {
    return (canDropNormal_270());
  }

  protected boolean canDropFlipped_180() {
    return (canDropNormal_180());
  }

  protected boolean canDropFlipped_270() {
    return (canDropNormal_90());
  }

  /**
   * Example: with numPins 9, dropping a pin numbered 9 stores it in slot 9 and sets numPins and
   * nextNum to 10.
   */
  protected void dropedNormal_0() {
    input = setPinAt(gridLocation.x + 3, gridLocation.y + 2, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
    portNumbers[getNumber()] = this;
    numPins++;
    nextNum = numPins;
  }

  protected void dropedNormal_90() {
    input = setPinAt(gridLocation.x + 2, gridLocation.y + 1, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
    portNumbers[getNumber()] = this;
    numPins++;
    nextNum = numPins;
  }

  protected void dropedNormal_180() {
    input = setPinAt(gridLocation.x + 1, gridLocation.y + 2, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
    portNumbers[getNumber()] = this;
    numPins++;
    nextNum = numPins;
  }

  protected void dropedNormal_270() {
    input = setPinAt(gridLocation.x + 2, gridLocation.y + 3, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
    portNumbers[getNumber()] = this;
    numPins++;
    nextNum = numPins;
  }

  protected void dropedFlipped_0() {
    dropedNormal_0();
  }

  protected void dropedFlipped_90() {
    dropedNormal_270();
  }

  protected void dropedFlipped_180() {
    dropedNormal_180();
  }

  protected void dropedFlipped_270() {
    dropedNormal_90();
  }

  protected void adjustToChanges() {}

  private int oldBusSize = 0;

  public boolean hasProperties() {
    return true;
  }

  public Component getPropertyWindow() {
    return new PinProperties(busSize, label, pinNumber);
  }

  /**
   * The pin is painted once in white while it still has the old label and bus size. A chosen
   * direction (below 9) is kept and swapped with any pin holding it. A number of 9 or more from
   * PinProperties is replaced by the lowest free overflow port.
   */
  public void respondToChanges(Component property) {
    brush = Color.white;
    CentralPanel.ACTIVE_GRID.paintComponent(this);
    brush = Color.green;
    setBusSize( ( (PinProperties) property).getPinBusSize());
    setLabel( ( (PinProperties) property).getLabel());
    int oldPort = getNumber();
    setNumber( ( (PinProperties) property).getPortNumber());
    if (oldPort != getNumber()) {
      if (getNumber() < 9) {
        swapPorts(oldPort, this);
      }
      else {
        // Example: with slots 9 and 10 taken, a pin leaving direction port 3 gets 11, and
        // swapPorts then clears slot 3.
        int newPort = getLowestEmptyOverflowPort();
        setNumber(newPort);
        swapPorts(oldPort, this);
      }
    }
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  public void restoreOriginalProperties() {
    if (oldBusSize != 0) {
      setBusSize(oldBusSize);
      oldBusSize = 0;
    }
  }

  public void writeVHDLEntity(String path) {}

  public String getVHDLName() {
    return null;
  }

}
