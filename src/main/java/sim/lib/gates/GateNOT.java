/*
 * Models a NOT gate for a grid-based circuit editor and simulator. Dropping the gate places an
 * input and an output junction according to its rotation. createEnginePeer then binds the first
 * node of each junction to a one-input, one-output engine peer, and evaluateOutput schedules the
 * inverted input after the gate's delay. The delay can be edited in a property window, is saved
 * and loaded as the single specific parameter, and is copied by getCopy. The gate can also append
 * its VHDL entity to gates.vhd once. A drop method must run before selected, checkAfterSelected or
 * createEnginePeer, because the junction fields are null until then.
 */
package sim.lib.gates;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Random;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.Settings;
import sim.SimException;
import sim.VHDLExporter;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditDelay;
import sim.lib.wires.Junction;

public class GateNOT extends RotatableFlippableWrapperPainted implements EngineModule {
  private static Image ICON = GuiFileLink.getImage("sim/lib/gates/NotIcon.gif");

  /**
   * Both junctions are assigned only by the droped methods, so calling removePin, checkPin or
   * getNodes on them earlier throws a NullPointerException.
   */
  private Junction     input  = null;
  private Junction     output = null;

  /**
   * The static default_delay is initialized before any instance exists, even though it is declared
   * below, so each new gate starts with a delay of 1.0.
   */
  protected double     delay  = default_delay;

  private static double default_delay = 1.0;

  @Override
  public Image getIcon() {
    return ICON;
  }

  @Override
  public Wrapper createWrapper() {
    return new GateNOT();
  }

  @Override
  public Wrapper createWrapper(final Point gridPosition) {
    final GateNOT result = new GateNOT();
    result.setGridLocation(gridPosition);
    return result;
  }

  @Override
  public String getBubbleHelp() {
    return "NOT gate";
  }

  @Override
  protected Wrapper getCopy() {
    // The copy keeps size, location, angle, flip and delay but not the junctions, which it gets
    // only when it is itself dropped.
    final GateNOT result = new GateNOT();
    result.setGridSize(getGridSize());
    result.setGridLocation(getGridLocation());

    result.setAngle(getAngle());
    result.setFlipped(isFlipped());
    result.changeDelay(delay);
    return result;
  }

  @Override
  public void initializeGridSize() {
    // The grid size is 4 wide by 2 high when horizontal, and adjustToChanges swaps it to 2 by 4
    // for vertical angles.
    setGridSize(4, 2);
  }

  @Override
  public void selected() {
    // The pins are detached while the gate is selected and highlighted green, and
    // checkAfterSelected checks them again afterwards.
    input.removePin();
    output.removePin();
    changeColor(Color.green);
  }

  @Override
  public void checkAfterSelected() {
    checkPin(input);
    checkPin(output);
  }

  @Override
  public void evaluateOutput(final double currentTime, final Data[] currentInputs, final EnginePeer peer) {
    final Random random = new Random();

    // The output time is the current time plus the delay, e.g. 5.0 + 1.0 = 6.0. When
    // sim.Random.RANDOM is set, a jitter below Settings.delay is added, but a zero-delay gate
    // stays exact.
    double time = delay + currentTime;
    if (sim.Random.RANDOM && (delay != 0))
      time += random.nextDouble() * Settings.delay;

    // An undefined input gives an undefined output at that time rather than an inverted value.
    if (currentInputs[0].isUndefined())
      peer.setOutputPinUndefined(0, time);
    else
      peer.setOutputPinValue(0, !currentInputs[0].getValue(), time);
  }

  @Override
  public void createEnginePeer(final EnginePeerList epl) {
    // Input pin 0 and output pin 0 are bound to the first node of the matching junction, and the
    // peer is registered in the list.
    final EnginePeer ep = new EnginePeer(1, 1, this);
    ep.setInputPin(0, input.getNodes().getItemAt(0));
    ep.setOutputPin(0, output.getNodes().getItemAt(0));
    epl.insertItem(ep);
  }

  @Override
  public void reset() {
  }

  @Override
  public Wrapper getParentWrapper() {
    return this;
  }

  public double getDelay() {
    return delay;
  }

  public void changeDelay(final double newValue) {
    delay = newValue;
  }

  @Override
  public String getSpecificParameters() {
    // The delay is written followed by SEPARATOR, giving the one value that
    // getNumberOfSpecificParameters declares and loadWrapper expects.
    return Double.toString(delay) + SEPARATOR;
  }

  @Override
  public int getNumberOfSpecificParameters() {
    return 1;
  }

  @Override
  public void loadWrapper(final String[] specificParameters) throws SimException {
    // Any count other than one, or text that Double.valueOf cannot parse, is reported as a
    // SimException, and the delay is then left unchanged.
    if (specificParameters.length == getNumberOfSpecificParameters())
      try {
        delay = Double.valueOf(specificParameters[0]);
      } catch (final NumberFormatException e) {
        throw new SimException("incorrect parameter type");
      }
    else
      throw new SimException("incorrect number of parameters");
  }

  @Override
  protected void paintNormal_0(final Graphics g) {
    final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    final int increment = gridGap / 4;

    // With gridGap 8, increment is 2, length is 11, up is 4, down is 12 and corner is 18. The
    // input lead runs from x 0 to 11, the triangle base sits at x 11 from y 4 to 12, and its tip
    // is at (18, 8).
    int length = gridGap + (3 * increment / 2);
    int up = increment * 2;
    int down = up * 3;
    int corner = (gridGap * 2) + increment;

    g.setColor(brush);
    g.drawLine(0, gridGap, length, gridGap);
    g.drawLine(length, up, length, down);
    g.drawLine(length, up, corner, gridGap);
    g.drawLine(length, down, corner, gridGap);

    // The bubble starts one pixel after the tip. With gridGap 8 it is a 4 by 4 circle at (19, 6),
    // and the output lead runs from x 23 to 32, the full four-cell width.
    corner++;
    up = gridGap - increment;
    length = increment * 2;

    g.drawOval(corner, up, length, length);
    g.drawLine(corner + length, gridGap, gridGap * 4, gridGap);
  }

  @Override
  protected void paintNormal_90(final Graphics g) {
    final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    final int increment = gridGap / 4;

    // With gridGap 8, the input enters from the bottom at y 32 up to the base at y 21, and the tip
    // is at y 14. The bubble then sits at y 9 to 13, with the output lead running up to y 0,
    // matching the pins of dropedNormal_90.
    int length = 3 * (gridGap - (increment / 2));
    int up = increment * 2;
    int down = up * 3;
    int corner = (gridGap * 2) - increment;

    g.setColor(brush);
    g.drawLine(gridGap, gridGap * 4, gridGap, length);
    g.drawLine(up, length, down, length);
    g.drawLine(up, length, gridGap, corner);
    g.drawLine(down, length, gridGap, corner);

    up = gridGap - increment;
    length = increment * 2;
    corner = corner - 1 - length;
    g.drawOval(up, corner, length, length);
    g.drawLine(gridGap, corner, gridGap, 0);
  }

  @Override
  protected void paintNormal_180(final Graphics g) {
    final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    final int increment = gridGap / 4;

    // This mirrors the 0-degree drawing, so the input enters from the right edge and the bubble
    // and output face left.
    int length = 3 * (gridGap - (increment / 2));
    int up = increment * 2;
    int down = up * 3;
    int corner = (gridGap * 2) - increment;

    g.setColor(brush);
    g.drawLine(gridGap * 4, gridGap, length, gridGap);
    g.drawLine(length, up, length, down);
    g.drawLine(length, up, corner, gridGap);
    g.drawLine(length, down, corner, gridGap);

    up = gridGap - increment;
    length = increment * 2;
    corner = corner - 1 - length;
    g.drawOval(corner, up, length, length);
    g.drawLine(corner, gridGap, 0, gridGap);
  }

  @Override
  protected void paintNormal_270(final Graphics g) {
    final int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    final int increment = gridGap / 4;

    // This uses the 0-degree numbers rotated, so the input enters from the top and the output
    // leaves at y = 4 * gridGap.
    int length = gridGap + (3 * increment / 2);
    int up = increment * 2;
    int down = up * 3;
    int corner = (gridGap * 2) + increment;

    g.setColor(brush);
    g.drawLine(gridGap, 0, gridGap, length);
    g.drawLine(up, length, down, length);
    g.drawLine(up, length, gridGap, corner);
    g.drawLine(down, length, gridGap, corner);

    corner++;
    up = gridGap - increment;
    length = increment * 2;

    g.drawOval(up, corner, length, length);
    g.drawLine(gridGap, corner + length, gridGap, gridGap * 4);
  }

  @Override
  protected void paintFlipped_0(final Graphics g) {
    // Flipping a horizontal gate leaves its drawing unchanged, while at 90 and 270 degrees
    // flipping swaps the two vertical drawings, as the flipped drop methods do for the pins.
    paintNormal_0(g);
  }

  @Override
  protected void paintFlipped_90(final Graphics g) {
    paintNormal_270(g);
  }

  @Override
  protected void paintFlipped_180(final Graphics g) {
    paintNormal_180(g);
  }

  @Override
  protected void paintFlipped_270(final Graphics g) {
    paintNormal_90(g);
  }

  @Override
  protected boolean canDropNormal_0() {
    // The two end cells in row y + 1 at x and x + 4 must both accept a junction, and the second is
    // checked only if the first passes. The 180-degree and flipped horizontal cases test the same
    // cells.
    boolean result = canDropJuncion(gridLocation.x, gridLocation.y + 1, 1);
    if (result)
      result = Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y + 1, 1);
    return result;
  }

  @Override
  protected boolean canDropNormal_90() {
    boolean result = canDropJuncion(gridLocation.x + 1, gridLocation.y, 1);
    if (result)
      result = Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y + 4, 1);
    return result;
  }

  @Override
  protected boolean canDropNormal_180() {
    return canDropNormal_0();
  }

  @Override
  protected boolean canDropNormal_270() {
    return canDropNormal_90();
  }

  @Override
  protected boolean canDropFlipped_0() {
    return canDropNormal_0();
  }

  @Override
  protected boolean canDropFlipped_90() {
    return canDropNormal_90();
  }

  @Override
  protected boolean canDropFlipped_180() {
    return canDropNormal_0();
  }

  @Override
  protected boolean canDropFlipped_270() {
    return canDropNormal_90();
  }

  @Override
  protected void dropedNormal_0() {
    // At 0 degrees the input is on the left and the output on the right, and black marks the gate
    // as placed.
    input = setPinAt(gridLocation.x, gridLocation.y + 1, 1);
    output = setPinAt(gridLocation.x + 4, gridLocation.y + 1, 1);
    changeColor(Color.black);
  }

  @Override
  protected void dropedNormal_90() {
    input = setPinAt(gridLocation.x + 1, gridLocation.y + 4, 1);
    output = setPinAt(gridLocation.x + 1, gridLocation.y, 1);
    changeColor(Color.black);
  }

  @Override
  protected void dropedNormal_180() {
    input = setPinAt(gridLocation.x + 4, gridLocation.y + 1, 1);
    output = setPinAt(gridLocation.x, gridLocation.y + 1, 1);
    changeColor(Color.black);
  }

  @Override
  protected void dropedNormal_270() {
    input = setPinAt(gridLocation.x + 1, gridLocation.y, 1);
    output = setPinAt(gridLocation.x + 1, gridLocation.y + 4, 1);
    changeColor(Color.black);
  }

  @Override
  protected void dropedFlipped_0() {
    dropedNormal_0();
  }

  @Override
  protected void dropedFlipped_90() {
    dropedNormal_270();
  }

  @Override
  protected void dropedFlipped_180() {
    dropedNormal_180();
  }

  @Override
  protected void dropedFlipped_270() {
    dropedNormal_90();
  }

  @Override
  protected void adjustToChanges() {
    // Angles 0 and 180 give 0 here and stay horizontal, while 90 and 270 become vertical.
    if (angle % 180 == 0)
      setGridSize(4, 2);
    else
      setGridSize(2, 4);
  }

  @Override
  public boolean hasProperties() {
    return true;
  }

  @Override
  public Component getPropertyWindow() {
    // The editor is seeded with the current delay. respondToChanges casts its argument back to
    // EditDelay, so it must receive this same kind of component.
    return new EditDelay(delay);
  }

  @Override
  public void respondToChanges(final Component property) {
    delay = ((EditDelay) property).getDelay();
  }

  @Override
  public void writeVHDLEntity(final String path) {
    final String fileName = "gates.vhd";
    // lecture du fichier gates.vhd
    final File file = new File(path + "/" + fileName);
    // Any existing line containing the entity name counts as already written, so repeated exports
    // do not append duplicates. If the file does not exist, the stack trace is printed and written
    // stays false, so the library header is written and the entity is appended.
    boolean written = false;
    try {
      final Scanner scanner = new Scanner(file); // lecture du fichier
      while (scanner.hasNextLine()) {
        final String line = scanner.nextLine();
        if (line.contains(getVHDLName())) { // on regarde si ce qu'on souhaite ecrire est present dans le fichier
          written = true;
        }
      }
      scanner.close(); // fermerture du fichier
    } catch (final FileNotFoundException e1) {
      e1.printStackTrace();
    }
    if (!written) { // si non present on ecrit tout
      VHDLExporter.writeLib(path);
      FileWriter writer = null;
      try {
        // Append mode keeps the entities already in gates.vhd.
        writer = new FileWriter(path + "/" + fileName, true);
        writer.write("\nentity NOT_ent is\n");
        writer.write("port( x: in std_logic;\n");
        writer.write("F: out std_logic);\n");
        writer.write("end NOT_ent;\n\n");
        writer.write("architecture behav of NOT_ent is\n");
        writer.write("begin\n");
        writer.write("F<=not x;\n");
        writer.write("end behav;\n");
        writer.close();
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String getVHDLName() {
    // This must match the entity name written above, because writeVHDLEntity searches the file for
    // it before appending.
    return "NOT_ent";
  }
}
