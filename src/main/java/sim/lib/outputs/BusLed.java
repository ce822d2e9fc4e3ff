/*
 * A bus display that shows the binary value on its input bus as an uppercase hexadecimal string. A
 * simulation run calls createEnginePeer to wire one peer input per bus bit from the input
 * junction. The engine then calls evaluateOutput, which rebuilds the shared value string and asks
 * the active grid to repaint. Each paint variant draws a bevelled box with a pin stub on the side
 * set by the rotation and centres value inside it. The input junction is created by the dropped
 * methods or setInput, and must exist before selected, checkAfterSelected or createEnginePeer run.
 * Bus size edits record oldBusSize so that restoreOriginalProperties can undo them.
 */
package sim.lib.outputs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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
import sim.lib.EditBusSize;
import sim.lib.wires.Junction;

/**
 * This wrapper represents an LCD display. It displays a hex number
 * corresponding to the input bus.
 */
public class BusLed extends RotatableFlippableWrapperPainted implements
    EngineModule
{
  /**
   * The image used on this wrapper's icon.
   */
  private static Image ICON = GuiFileLink.getImage("sim/lib/outputs/LcdIcon.gif");

  /**
   *Returns the icon image of this wrapper. This method is implemented as by
   * <code>Wrapper</code>
   * 
   * @return the icon image of the wrapper.
   */
  public Image getIcon()
  {
    return ICON;
  }

  public Wrapper createWrapper()
  {
    return getCopy();
  }

  public Wrapper createWrapper(Point gridPosition)
  {
    // The copy already carries this wrapper's grid location, so this only moves it to the
    // requested cell.
    BusLed result = getCopy();
    result.setGridLocation(gridPosition);
    return result;
  }

  public String getBubbleHelp()
  {
    return "LCD";
  }

  /**
   * The hex value displayed on the GUI.
   */
  private String value = null;

  /**
   * The size of the bus.
   */
  private int busSize;

  /**
   * The lenght of the value string representation.
   */
  private int valueLenght;

  /**
   * Class constructor.
   */
  public BusLed()
  {
    // Defaults to an 8-bit bus, which also sets the initial grid size and digit count.
    setBusSize(8);
  }

  /*
   * (non-Javadoc)
   * 
   * @see sim.Wrapper#getCopy()
   */
  public BusLed getCopy()
  {
    // Copies bus size, location, grid size, angle and flip state, but not the input junction or
    // the displayed value. Grid size is copied after setBusSize so that this wrapper's current
    // size wins.
    BusLed result = new BusLed();
    result.setBusSize(busSize);
    result.setGridLocation(getGridLocation());
    result.setGridSize(getGridSize());
    result.setAngle(getAngle());
    result.setFlipped(isFlipped());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see sim.WrapperPainted#initializeGridSize()
   */
  public void initializeGridSize()
  {
    setGridSize(3, 2);
  }

  /**
   * Sets the bus size for this display and updates its grid size and the
   * length of the displayed value accordingly.
   * 
   * @param size
   *          the new bus size.
   */
  public void setBusSize(int size)
  {
    busSize = size;
    // The widest possible reading is all bits set, for example busSize 8 gives 255, so max is
    // "FF".
    String max = Integer.toHexString((int) Math.pow(2, busSize) - 1)
        .toUpperCase();
    FontMetrics fm = getFontMetrics(new Font(Wrapper.FONT_NAME, Font.PLAIN, 12));
    // Width grows by one grid cell per 16 pixels of that text, plus 3 cells for the border and
    // pin; the height stays 2 cells.
    setGridSize(fm.stringWidth(max) / 16 + 3, 2);
    // Caps how many hex digits evaluateOutput may build; an 8-bit bus gives 2.
    valueLenght = max.length();
  }

  /**
   * Returns the size of this wrapper's bus.
   * 
   * @return the bus size.
   */
  public int getBusSize()
  {
    return busSize;
  }

  /**
   * The Junction connected to this wrapper's input.
   */
  private Junction input = null;

  /*
   * (non-Javadoc)
   * 
   * @see sim.Wrapper#selected()
   */
  public void selected()
  {
    // Detaches the pin from the grid while the wrapper is selected; checkAfterSelected checks it
    // again afterwards.
    input.removePin();
    changeColor(Color.green);
  }

  /*
   * (non-Javadoc)
   * 
   * @see sim.Wrapper#checkAfterSelected()
   */
  public void checkAfterSelected()
  {
    Wrapper.checkPin(input);
  }

  public void setInput(Junction in)
  {
    input = in;
  }

  public void evaluateOutput(double currentTime, Data[] currentInputs,
      EnginePeer peer)
  {
    boolean foundUndefined = false;
    // Bits are read in groups of four starting at index 0, the least significant bit. hex sums the
    // set bits of one group and base is that bit's weight within the group.
    int hex = 0;
    int base = 1;
    // Runs busSize/4+1 times, so a bus whose size is a multiple of 4 gets one extra pass with no
    // bits. For busSize 8 the third pass leaves hex at 0, and the length check below stops it from
    // adding a leading "0".
    for (int loop = 0; loop < busSize / 4 + 1; loop++)
    {
      // Stops reading the group at the first undefined bit, since the whole group then shows as
      // "-".
      for (int index = loop * 4; index < 4 * (loop + 1) && index < busSize
          && !foundUndefined; index++)
      {
        if (currentInputs[index].isUndefined())
          foundUndefined = true;
        else
          if (currentInputs[index].getValue())
            hex += base;
        base *= 2;
      }
      // Each group becomes one character placed in front of the earlier ones. Example for busSize
      // 8 with bits 0-3 = 1,0,1,0 and bits 4-7 all 1: the first pass gives "5", the second gives
      // "f5", and the third leaves it unchanged, so the result is "F5".
      if (loop == 0)
        if (foundUndefined)
          value = "-";
        else
          value = Integer.toHexString(hex);
      else
        if (foundUndefined)
          value = "-" + value;
        else
          if (value.length() < valueLenght)
            value = Integer.toHexString(hex) + value;
      // Resets the group state so that each group of four is decoded on its own.
      hex = 0;
      base = 1;
      foundUndefined = false;
    }
    value = value.toUpperCase();
    // Redraws the display with the new value straight away.
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see sim.engine.EngineModule#createEnginePeer(sim.engine.EnginePeerList)
   */
  public void createEnginePeer(EnginePeerList epl)
  {
    EnginePeer ep = new EnginePeer(busSize, this);
    // Peer input i is bus node i, which is the index evaluateOutput reads as bit i.
    for (int index = 0; index < busSize; index++)
      ep.setInputPin(index, input.getNodes().getItemAt(index));
    epl.insertItem(ep);
  }

  public void reset()
  {
    // A null value makes the paint methods draw the empty box without text.
    value = null;
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  public Wrapper getParentWrapper()
  {
    return this;
  }

  public String getSpecificParameters()
  {
    // Saved form is the bus size followed by the separator; loadWrapper reads it back as the
    // single parameter.
    return Integer.toString(busSize) + Wrapper.SEPARATOR;
  }

  public void loadWrapper(String[] specificParameters) throws SimException
  {
    // Accepts exactly one parameter. A non-integer value raises "incorrect parameter type" and any
    // other count raises "incorrect number of parameters".
    if (specificParameters.length == getNumberOfSpecificParameters())
      try
      {
        setBusSize(Integer.valueOf(specificParameters[0]).intValue());
      } catch (NumberFormatException e)
      {
        throw new SimException("incorrect parameter type");
      }
    else
      throw new SimException("incorrect number of parameters");
  }

  /*
   * (non-Javadoc)
   * 
   * @see sim.Wrapper#getNumberOfSpecificParameters()
   */
  public int getNumberOfSpecificParameters()
  {
    return 1;
  }

  protected void paintNormal_0(Graphics g)
  {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    // Width is in pixels and includes one extra grid gap. The box takes width minus two gaps, and
    // the rest holds the pin stub; with gridGap 16 and 4 cells, the width is 80, the box covers x
    // 0-48 and the stub covers x 48-64.
    int width = gridSize.width * gridGap + gridGap;
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = gridGap / 2;
    int offsetX = 2 * gridGap;
    g.fillRect(2, offsetY + 2, width - offsetX - 3, gridGap - 3);
    g.setColor(brush);
    g.drawRect(0, offsetY, width - offsetX, gridGap);
    // Right-hand stub 3 pixels high at y = gridGap-1, level with the pin that dropedNormal_0
    // places at row y+1.
    g.fillRect(width - 2 * gridGap, offsetX - gridGap - 1, gridGap, 3);
    // A lighter top and left edge and a darker bottom and right edge give the box a bevel.
    g.setColor(WrapperPainted.BACKGROUND.brighter());
    g.drawLine(1, offsetY + 1, width - 2 * gridGap - 1, offsetY + 1);
    g.drawLine(1, offsetY + 1, 1, offsetY + gridGap - 1);
    g.setColor(WrapperPainted.BACKGROUND.darker());
    g.drawLine(1, offsetY + gridGap - 1, width - 2 * gridGap - 1, offsetY
        + gridGap - 1);
    g.drawLine(width - 2 * gridGap - 1, offsetY + 2, width - 2 * gridGap - 1,
        offsetY + gridGap - 1);
    if (value != null)
    {
      g.setColor(Color.blue);
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * gridGap / 4));
      // Centres the text in the box. The font is three quarters of a grid gap, and the baseline
      // sits that far below the box top plus one pixel.
      offsetX = (width - offsetX - g.getFontMetrics().stringWidth(value)) / 2;
      offsetY += 3 * gridGap / 4 + 1;
      g.drawString(value, offsetX, offsetY);
    }
  }

  protected void paintNormal_90(Graphics g)
  {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap + gridGap;
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = gridGap / 2;
    int offsetX = 2 * gridGap;
    g.fillRect(2, offsetY + 2, width - offsetX - 3, gridGap - 3);
    g.setColor(brush);
    g.drawRect(0, offsetY, width - offsetX, gridGap);
    // Vertical stub above the box at the middle column, matching the pin that dropedNormal_90
    // places at the wrapper's top row.
    g.fillRect(getGridSize().width / 2 * gridGap - 1, 0, 3, offsetY);
    g.setColor(WrapperPainted.BACKGROUND.brighter());
    g.drawLine(1, offsetY + 1, width - 2 * gridGap - 1, offsetY + 1);
    g.drawLine(1, offsetY + 1, 1, offsetY + gridGap - 1);
    g.setColor(WrapperPainted.BACKGROUND.darker());
    g.drawLine(1, offsetY + gridGap - 1, width - 2 * gridGap - 1, offsetY
        + gridGap - 1);
    g.drawLine(width - 2 * gridGap - 1, offsetY + 2, width - 2 * gridGap - 1,
        offsetY + gridGap - 1);
    if (value != null)
    {
      g.setColor(Color.blue);
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * gridGap / 4));
      offsetX = (width - offsetX - g.getFontMetrics().stringWidth(value)) / 2;
      offsetY += 3 * gridGap / 4 + 1;
      g.drawString(value, offsetX, offsetY);
    }
  }

  protected void paintNormal_180(Graphics g)
  {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap + gridGap;
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = gridGap / 2;
    int offsetX = 2 * gridGap;
    // The box is shifted right by one grid gap to leave room for a stub on the left, so the lines
    // and the text offset also start at gridGap.
    g.fillRect(gridGap + 2, offsetY + 2, width - offsetX - 3, gridGap - 3);
    g.setColor(brush);
    g.drawRect(gridGap, offsetY, width - offsetX - 1, gridGap);
    // Left-hand stub from x 0 to gridGap, matching the pin that dropedNormal_180 places at the
    // wrapper's own column.
    g.fillRect(0, offsetX - gridGap - 1, gridGap, 3);
    g.setColor(WrapperPainted.BACKGROUND.brighter());
    g.drawLine(gridGap + 1, offsetY + 1, width - gridGap - 2, offsetY + 1);
    g.drawLine(gridGap + 1, offsetY + 1, gridGap + 1, offsetY + gridGap - 1);
    g.setColor(WrapperPainted.BACKGROUND.darker());
    g.drawLine(gridGap + 1, offsetY + gridGap - 1, width - gridGap - 2, offsetY
        + gridGap - 1);
    g.drawLine(width - gridGap - 2, offsetY + 2, width - gridGap - 2, offsetY
        + gridGap - 1);
    if (value != null)
    {
      g.setColor(Color.blue);
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * gridGap / 4));
      offsetX = gridGap
          + (width - offsetX - g.getFontMetrics().stringWidth(value)) / 2;
      offsetY += 3 * gridGap / 4 + 1;
      g.drawString(value, offsetX, offsetY);
    }
  }

  protected void paintNormal_270(Graphics g)
  {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int width = gridSize.width * gridGap + gridGap;
    g.setColor(WrapperPainted.BACKGROUND);
    int offsetY = gridGap / 2;
    int offsetX = 2 * gridGap;
    g.fillRect(2, offsetY + 2, width - offsetX - 3, gridGap - 3);
    g.setColor(brush);
    g.drawRect(0, offsetY, width - offsetX, gridGap);
    // Stub below the box, matching the pin that dropedNormal_270 places at row y+2.
    g.fillRect(getGridSize().width / 2 * gridGap - 1, offsetY + gridGap, 3,
        offsetY);
    g.setColor(WrapperPainted.BACKGROUND.brighter());
    g.drawLine(1, offsetY + 1, width - 2 * gridGap - 1, offsetY + 1);
    g.drawLine(1, offsetY + 1, 1, offsetY + gridGap - 1);
    g.setColor(WrapperPainted.BACKGROUND.darker());
    g.drawLine(1, offsetY + gridGap - 1, width - 2 * gridGap - 1, offsetY
        + gridGap - 1);
    g.drawLine(width - 2 * gridGap - 1, offsetY + 2, width - 2 * gridGap - 1,
        offsetY + gridGap - 1);
    if (value != null)
    {
      g.setColor(Color.blue);
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * gridGap / 4));
      offsetX = (width - offsetX - g.getFontMetrics().stringWidth(value)) / 2;
      offsetY += 3 * gridGap / 4 + 1;
      g.drawString(value, offsetX, offsetY);
    }
  }

  protected void paintFlipped_0(Graphics g)
  {
    paintNormal_0(g);
  }

  /**
   * Flipped 90 and 270 swap with each other, because flipping a vertical layout moves the pin
   * between top and bottom. Flipped 0 and 180 reuse their normal versions.
   */
  protected void paintFlipped_90(Graphics g)
  {
    paintNormal_270(g);
  }

  protected void paintFlipped_180(Graphics g)
  {
    paintNormal_180(g);
  }

  protected void paintFlipped_270(Graphics g)
  {
    paintNormal_90(g);
  }

  protected boolean canDropNormal_0()
  {
    // Each canDrop method tests the same cell where the matching dropped method creates the
    // bus-wide junction.
    return Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
        gridLocation.y + 1, busSize);
  }

  protected boolean canDropNormal_90()
  {
    return Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2,
        gridLocation.y, busSize);
  }

  protected boolean canDropNormal_180()
  {
    return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, busSize);
  }

  protected boolean canDropNormal_270()
  {
    return Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2,
        gridLocation.y + 2, busSize);
  }

  protected boolean canDropFlipped_0()
  {
    return canDropNormal_0();
  }

  protected boolean canDropFlipped_90()
  {
    return canDropNormal_270();
  }

  protected boolean canDropFlipped_180()
  {
    return canDropNormal_180();
  }

  protected boolean canDropFlipped_270()
  {
    return canDropNormal_90();
  }

  protected void dropedNormal_0()
  {
    // Creates the input junction of width busSize at the pin cell. Clearing oldBusSize means the
    // next property edit records a fresh original size.
    input = Wrapper.setPinAt(gridLocation.x + gridSize.width,
        gridLocation.y + 1, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
  }

  protected void dropedNormal_90()
  {
    input = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2,
        gridLocation.y, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
  }

  protected void dropedNormal_180()
  {
    input = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
  }

  protected void dropedNormal_270()
  {
    input = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2,
        gridLocation.y + 2, busSize);
    changeColor(Color.black);
    oldBusSize = 0;
  }

  protected void dropedFlipped_0()
  {
    dropedNormal_0();
  }

  protected void dropedFlipped_90()
  {
    dropedNormal_270();
  }

  protected void dropedFlipped_180()
  {
    dropedNormal_180();
  }

  protected void dropedFlipped_270()
  {
    dropedNormal_90();
  }

  protected void adjustToChanges()
  {
  }

  /**
   * Holds the busSize of this wrapper before it is modified on its property
   * window. This old bus size is stored for the purpose of restoring it in case
   * the user canceled the modification of the property window.
   */
  private int oldBusSize = 0;

  public boolean hasProperties()
  {
    return true;
  }

  public Component getPropertyWindow()
  {
    return new EditBusSize(busSize);
  }

  public void respondToChanges(Component property)
  {
    // Records the size only on the first change since the last drop or restore, so repeated edits
    // can still go back to the first value.
    if (oldBusSize == 0)
      oldBusSize = busSize;
    // The old footprint is erased before resizing because setBusSize can change the grid width.
    CentralPanel.ACTIVE_GRID.eraseComponent(this);
    setBusSize(((EditBusSize) property).getBusSize());
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  public void restoreOriginalProperties()
  {
    // Does nothing unless respondToChanges recorded a size; clearing it afterwards keeps a second
    // restore from reapplying it.
    if (oldBusSize != 0)
    {
      setBusSize(oldBusSize);
      oldBusSize = 0;
    }
  }

  public void writeVHDLEntity(String path)
  {

  }

  public String getVHDLName()
  {
    return "LCD";
  }

}
