/*
 * Implements a schematic part that drives a fixed value onto a bus of adjustable width, with the
 * value typed in hexadecimal into an embedded text field. setupWrapper must run before scale,
 * escape or painting, because they use the field it creates. setBusSize sizes the field and the
 * part, and a dropped method places the output junction that selected, createEnginePeer and
 * writeVHDLEntity rely on. createEnginePeer gives the simulator one output per bus bit and
 * schedules each bit at time zero. While that peer exists, respondToString schedules new bit
 * values at the current time, and the part saves as two fields: the decimal constant and the bus
 * size.
 */
package sim.lib.sorces;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.Writer;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.RunShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.EditBusSize;
import sim.lib.wires.Junction;
import sim.util.LightTextField;
import sim.util.LightTextFieldParent;

/** <p>Title: BusConstant</p>
 * <p>Description: This class implements a bus constant.</p>
 */

public class BusConstant extends RotatableFlippableWrapperPainted implements EngineModule, LightTextFieldParent {

  /**
   * One icon image is loaded once and shared by every instance.
   */
  private static Image ICON = GuiFileLink.getImage("sim/lib/sorces/BusConstantIcon.gif");
  public Image getIcon() { return ICON; }
  /**
   * A new part keeps this part's bus size, but setupWrapper resets its constant to 0.
   */
  public Wrapper createWrapper() {
    BusConstant result = new BusConstant(); result.setupWrapper(); result.setBusSize(busSize); return result;
  }
  public Wrapper createWrapper(Point gridPosition) {
    BusConstant result = new BusConstant(); result.setupWrapper();
    result.setBusSize(busSize); result.setGridLocation(gridPosition); return result;
  }
  public String getBubbleHelp() { return "Bus Constant"; }

  /**
   * valueLenght is the number of hex digits in the largest value the bus can hold; for busSize 8
   * the maximum 255 is "FF", so it is 2.
   */
  private LightTextField field; private int constant; private int busSize; private int valueLenght;
  /**
   * field is still null here, so setBusSize only sets busSize and valueLenght and skips all
   * resizing.
   */
  public BusConstant() { setBusSize(8); }
  protected Wrapper getCopy() {
    // constant is set after setupWrapper, which would reset it to 0, and escape then shows it in
    // the new field.
    BusConstant result = new BusConstant(); result.setupWrapper(); result.constant = constant;
    result.setBusSize(getBusSize()); result.setGridLocation(getGridLocation());
    result.setGridSize(getGridSize()); result.setAngle(getAngle()); result.setFlipped(isFlipped());
    result.escape(); return result;
  }

  /**
   * The field is given valueLenght columns, so setBusSize must have run first, as the constructor
   * does.
   */
  public void setupWrapper() {
    int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); constant = 0;
    field = new LightTextField(this, valueLenght, new Font(FONT_NAME, Font.PLAIN, gap * 3 / 4), '0');
    setLayout(new BulletinLayout()); add(field);
  }
  public void initializeGridSize() { setGridSize(5, 4); }
  /**
   * Rebuilds the font for the current grid gap and centres the field; with a part 70 wide and a
   * field 30 wide, the field's x is (70 - 30) / 2 = 20.
   */
  public void scale() {
    int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    field.setFont(new Font(FONT_NAME, Font.PLAIN, gap * 3 / 4));
    Dimension fieldSize = field.getSize(); Dimension thisSize = getSize();
    field.setLocation((thisSize.width - fieldSize.width) / 2, (thisSize.height - fieldSize.height) / 2);
    field.doLayout();
  }
  public void setBusSize(int size) {
    // Example: busSize 4 gives maximum 15, hex "F", so valueLenght is 1; busSize 12 gives "FFF",
    // so 3.
    busSize = size; String max = Integer.toHexString((int)Math.pow(2, busSize) - 1).toUpperCase(); valueLenght = max.length();
    if (field != null) {
      int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      field.setFont(new Font(FONT_NAME, Font.PLAIN, gap * 3 / 4)); field.setColumns(valueLenght);
      // The part's width is the field width in grid cells plus 4; a field 30 wide with gap 10
      // gives 3 + 4 = 7 columns, and the height is always 4 rows.
      Dimension fieldSize = field.getSize(); setGridSize(fieldSize.width / gap + 4, 4);
      // The size is read again after setGridSize so the field is centred in the new bounds.
      Dimension thisSize = getSize();
      field.setLocation((thisSize.width - fieldSize.width) / 2, (thisSize.height - fieldSize.height) / 2);
      field.doLayout();
    }
  }
  public void addNotify() { super.addNotify(); scale(); }
  public int getBusSize() { return busSize; }
  /**
   * Pads the hex text with leading zeros to valueLenght digits; constant 10 on an 8-bit bus gives
   * "a", then "0a", then "0A".
   */
  public String getConstantValue() {
    String result = Integer.toHexString(constant);
    for (int index = result.length(); index < valueLenght; index++) result = "0" + result;
    return result.toUpperCase();
  }

  private Junction output = null;
  /**
   * output must already have been set by a dropped method; the pin is removed and the part turns
   * green while selected.
   */
  public void selected() { output.removePin(); changeColor(Color.green); }
  public void checkAfterSelected() { checkPin(output); }

  private EnginePeer peer = null;
  /**
   * The peer has no inputs, so all output comes from the transactions scheduled in
   * createEnginePeer and respondToString.
   */
  public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) { }
  public void createEnginePeer(EnginePeerList epl) {
    // The peer has 0 inputs and busSize outputs, and output pin index is bound to junction node
    // index.
    peer = new EnginePeer(0, busSize, this); String binary = getBinaryValue();
    for (int index = 0; index < busSize; index++) peer.setOutputPin(index, output.getNodes().getItemAt(index));
    // The binary string is most significant bit first, so character index drives pin
    // busSize-1-index; constant 5 on 4 bits gives "0101", putting '1' on pins 0 and 2.
    for (int index = 0; index < busSize; index++) peer.normalTransaction(busSize - index - 1,
      new Signal(binary.charAt(index) == '1', 0, false, peer, busSize - index - 1));
    epl.insertItem(peer);
  }
  /**
   * Dropping the peer stops respondToString from scheduling transactions after the simulation
   * ends.
   */
  public void reset() { peer = null; }
  public Wrapper getParentWrapper() { return this; }

  private String getBinaryValue() {
    String result = Integer.toBinaryString(constant);
    // Pads with leading zeros to exactly busSize characters, so charAt is valid for every bit
    // index.
    for (int index = result.length(); index < busSize; index++) result = "0" + result;
    return result;
  }

  public String getSpecificParameters() {
    // The constant is written in decimal, not hex, and each value is followed by SEPARATOR;
    // loadWrapper reads them back in this order.
    return Integer.toString(constant) + SEPARATOR + Integer.toString(busSize) + SEPARATOR;
  }
  public void loadWrapper(String[] specificParameters) throws SimException {
    // setupWrapper creates a fresh field and resets constant to 0 before the saved values are
    // applied.
    setupWrapper();
    if (specificParameters.length == getNumberOfSpecificParameters()) {
      try {
        constant = Integer.valueOf(specificParameters[0]).intValue();
        // constant is set before setBusSize so the field resized by setBusSize can then show the
        // loaded value with the right number of digits.
        setBusSize(Integer.valueOf(specificParameters[1]).intValue());
        field.setText(getConstantValue());
      } catch (NumberFormatException e) { throw new SimException("incorrect parameter type"); }
    } else throw new SimException("incorrect number of parameters");
  }
  public int getNumberOfSpecificParameters() { return 2; }

  public void respondToChanges() { CentralPanel.ACTIVE_GRID.paintComponent(this); }
  /**
   * Discards an edit by rewriting the field from the stored constant and moving focus away from
   * it.
   */
  public void escape() { field.setText(getConstantValue()); field.transferFocus(); CentralPanel.ACTIVE_GRID.paintComponent(this); }
  public void respondToString(String s) {
    try {
      // Input is read as hexadecimal. A value that does not parse, is negative, or is at least
      // 2^busSize, leaves constant unchanged and restores the old text. For example, with busSize
      // 4, "10" (16) is refused.
      int change = Integer.valueOf(s, 16).intValue();
      if (change < 0 || change >= (int)Math.pow(2, busSize)) field.setText(getConstantValue());
      else {
        constant = change; field.setText(getConstantValue());
        // A non-null peer means a simulation is running, so the new bits are scheduled at the
        // current real time instead of time 0.
        if (peer != null) {
          String binary = getBinaryValue();
          // The variable change is reused as the bit index; the mapping from character to pin is
          // the same as in createEnginePeer.
          for (change = 0; change < busSize; change++)
            peer.normalTransaction(busSize - 1 - change,
              new Signal(binary.charAt(change) == '1', RunShortcut.LINK.getRealTime(), false, peer, busSize - 1 - change));
        }
      }
    } catch (NumberFormatException e) { field.setText(getConstantValue()); }
    // The part is repainted on every path, whether the value was accepted or refused.
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }
  /**
   * The body spans from column 1 to column width-1 and rows 1 to 3, and the 3-pixel output stub
   * sits on the right edge at row 2.
   */
  protected void paintNormal_0(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int middle = 2 * gridGap; int right = (gridSize.width - 1) * gridGap; int bottom = 3 * gridGap;
    g.setColor(BACKGROUND); g.fill3DRect(gridGap + 1, gridGap + 1, right - gridGap - 1, middle - 1, true);
    g.setColor(brush); g.fillRect(right, middle - 1, gridGap, 3);
    g.drawRect(gridGap, gridGap, right - gridGap, middle);
    Rectangle fieldBounds = field.getBounds();
    // The field is painted through a graphics object moved and clipped to its bounds, so it draws
    // at its own origin.
    Graphics fg = g.create(fieldBounds.x, fieldBounds.y, fieldBounds.width, fieldBounds.height);
    field.paint(fg); fg.dispose();
    g.setColor(BACKGROUND.darker());
    // right and bottom are reused for the field's edges to draw a sunken bevel: darker on the left
    // and top, brighter on the right and bottom.
    right = fieldBounds.x + fieldBounds.width; bottom = fieldBounds.y + fieldBounds.height;
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, fieldBounds.x - 2, bottom + 1);
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, right, fieldBounds.y - 2);
    g.setColor(BACKGROUND.brighter());
    g.drawLine(right + 1, fieldBounds.y - 2, right + 1, bottom + 1);
    g.drawLine(fieldBounds.x - 1, bottom + 1, right + 1, bottom + 1);
  }
  protected void paintNormal_90(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int middle = 2 * gridGap; int right = (gridSize.width - 1) * gridGap; int bottom = 3 * gridGap;
    g.setColor(BACKGROUND); g.fill3DRect(gridGap + 1, gridGap + 1, right - gridGap - 1, middle - 1, true);
    g.setColor(brush); g.drawRect(gridGap, gridGap, right - gridGap, middle);
    // The body is drawn as at 0 degrees; only the stub moves, to the top edge at column width/2,
    // matching canDropNormal_90.
    right = gridSize.width / 2; g.fillRect(gridGap * right - 1, 0, 3, gridGap);
    Rectangle fieldBounds = field.getBounds();
    Graphics fg = g.create(fieldBounds.x, fieldBounds.y, fieldBounds.width, fieldBounds.height);
    field.paint(fg); fg.dispose();
    g.setColor(BACKGROUND.darker());
    right = fieldBounds.x + fieldBounds.width; bottom = fieldBounds.y + fieldBounds.height;
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, fieldBounds.x - 2, bottom + 1);
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, right, fieldBounds.y - 2);
    g.setColor(BACKGROUND.brighter());
    g.drawLine(right + 1, fieldBounds.y - 2, right + 1, bottom + 1);
    g.drawLine(fieldBounds.x - 1, bottom + 1, right + 1, bottom + 1);
  }
  protected void paintNormal_180(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int middle = 2 * gridGap; int right = (gridSize.width - 1) * gridGap; int bottom = 3 * gridGap;
    g.setColor(BACKGROUND); g.fill3DRect(gridGap + 1, gridGap + 1, right - gridGap - 1, middle - 1, true);
    // The output stub is drawn on the left edge at row 2, matching canDropNormal_180.
    g.setColor(brush); g.fillRect(0, middle - 1, gridGap, 3);
    g.drawRect(gridGap, gridGap, right - gridGap, middle);
    Rectangle fieldBounds = field.getBounds();
    Graphics fg = g.create(fieldBounds.x, fieldBounds.y, fieldBounds.width, fieldBounds.height);
    field.paint(fg); fg.dispose();
    g.setColor(BACKGROUND.darker());
    right = fieldBounds.x + fieldBounds.width; bottom = fieldBounds.y + fieldBounds.height;
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, fieldBounds.x - 2, bottom + 1);
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, right, fieldBounds.y - 2);
    g.setColor(BACKGROUND.brighter());
    g.drawLine(right + 1, fieldBounds.y - 2, right + 1, bottom + 1);
    g.drawLine(fieldBounds.x - 1, bottom + 1, right + 1, bottom + 1);
  }
  protected void paintNormal_270(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int middle = 2 * gridGap; int right = (gridSize.width - 1) * gridGap; int bottom = 3 * gridGap;
    g.setColor(BACKGROUND); g.fill3DRect(gridGap + 1, gridGap + 1, right - gridGap - 1, middle - 1, true);
    g.setColor(brush); g.drawRect(gridGap, gridGap, right - gridGap, middle);
    // The stub starts at row 3 and runs one cell down to the bottom edge at column width/2,
    // matching canDropNormal_270.
    right = gridSize.width / 2; g.fillRect(gridGap * right - 1, bottom, 3, gridGap);
    Rectangle fieldBounds = field.getBounds();
    Graphics fg = g.create(fieldBounds.x, fieldBounds.y, fieldBounds.width, fieldBounds.height);
    field.paint(fg); fg.dispose();
    g.setColor(BACKGROUND.darker());
    right = fieldBounds.x + fieldBounds.width; bottom = fieldBounds.y + fieldBounds.height;
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, fieldBounds.x - 2, bottom + 1);
    g.drawLine(fieldBounds.x - 2, fieldBounds.y - 2, right, fieldBounds.y - 2);
    g.setColor(BACKGROUND.brighter());
    g.drawLine(right + 1, fieldBounds.y - 2, right + 1, bottom + 1);
    g.drawLine(fieldBounds.x - 1, bottom + 1, right + 1, bottom + 1);
  }
  /**
   * Flipping leaves 0 and 180 degrees unchanged and swaps 90 with 270, since the pin then moves
   * between top and bottom.
   */
  protected void paintFlipped_0(Graphics g) { paintNormal_0(g); }
  protected void paintFlipped_90(Graphics g) { paintNormal_270(g); }
  protected void paintFlipped_180(Graphics g) { paintNormal_180(g); }
  protected void paintFlipped_270(Graphics g) { paintNormal_90(g); }

  protected boolean canDropNormal_0() {
    // The part is 4 rows high, so y + 2 is the middle row and y + 4 the bottom edge; the junction
    // must take busSize wires.
    return canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize);
  }
  protected boolean canDropNormal_90() {
    return canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
  }
  protected boolean canDropNormal_180() {
    return canDropJuncion(gridLocation.x, gridLocation.y + 2, busSize);
  }
  protected boolean canDropNormal_270() {
    return canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize);
  }
  protected boolean canDropFlipped_0() { return canDropNormal_0(); }
  protected boolean canDropFlipped_90() { return canDropNormal_270(); }
  protected boolean canDropFlipped_180() { return canDropNormal_180(); }
  protected boolean canDropFlipped_270() { return canDropNormal_90(); }
  protected void dropedNormal_0() {
    // Places a bus junction of busSize wires at the pin position checked by canDropNormal_0.
    output = setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize);
    // oldBusSize is cleared so the next properties edit records the size the part was dropped
    // with.
    changeColor(Color.black); oldBusSize = 0;
  }
  protected void dropedNormal_90() {
    output = setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
    changeColor(Color.black); oldBusSize = 0;
  }
  protected void dropedNormal_180() {
    output = setPinAt(gridLocation.x, gridLocation.y + 2, busSize);
    changeColor(Color.black); oldBusSize = 0;
  }
  protected void dropedNormal_270() {
    output = setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize);
    changeColor(Color.black); oldBusSize = 0;
  }
  protected void dropedFlipped_0() { dropedNormal_0(); }
  protected void dropedFlipped_90() { dropedNormal_270(); }
  protected void dropedFlipped_180() { dropedNormal_180(); }
  protected void dropedFlipped_270() { dropedNormal_90(); }

  protected void adjustToChanges() { }

  /**
   * Zero means no properties edit is pending; otherwise it holds the bus size to restore.
   */
  private int oldBusSize = 0;
  public boolean hasProperties() { return true; }
  public Component getPropertyWindow() { return new EditBusSize(busSize); }
  public void respondToChanges(Component property) {
    // Only the first change in a session is recorded, so restoring returns to the size before any
    // edits.
    if (oldBusSize == 0) oldBusSize = busSize;
    // The old area is erased first because setBusSize can change the part's width.
    CentralPanel.ACTIVE_GRID.eraseComponent(this);
    setBusSize(((EditBusSize)property).getBusSize());
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }
  /**
   * Does nothing unless a properties edit was recorded, then goes back to that size and clears the
   * record.
   */
  public void restoreOriginalProperties() { if (oldBusSize != 0) { setBusSize(oldBusSize); oldBusSize = 0; } }

  /** Metodo para escribir VHDL
   *
   * @param directoryName Nombre del directorio
   */
  public void writeVHDLEntity(String directoryName) {
    // The output junction must exist, since each bus node's connection id names the signal written
    // for that bit.
    String fileName = "main.vhd";
    Writer fileWriter = null;

    String binary = getBinaryValue();

    try {
      // The file is opened in append mode, so each part adds its own lines to the shared main.vhd.
      // The path separator is a slash.
      fileWriter = new FileWriter(directoryName + new String("/") + new String(fileName), true);

      // The binary string is most significant first and node 0 carries the least significant bit,
      // as in createEnginePeer, so node i gets character busSize-1-i. Each node is written as an
      // assignment to the signal named temp plus the id of its connection.
      for (int index = 0; index < busSize; index++)
            fileWriter.write(new String("\ttemp"+
                             output.getNodes().getItemAt(index).getConnection().getId()+
                             " <= '" + binary.charAt(busSize - 1 - index) + "';\n"));

      fileWriter.close();
    } catch(Exception ex){
      // Any failure while opening or writing is printed, and no exception reaches the caller.
      ex.printStackTrace();
    }
  }

  /** Metodo para obtener el nombre de la entidad VHDL
   *
   * @return Devuelve el nombre del modulo VHDL que describe su contenido
   */
  public String getVHDLName(){  return new String("BusConstant_ent_" + busSize); }
}
