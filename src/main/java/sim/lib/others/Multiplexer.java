/*
 * Models a multiplexer component that simulates and draws itself. numOfInputs and busSize are the
 * stored settings, and setNumOfInputs derives selectBusSize from numOfInputs and resizes the grid
 * each time it runs. One of eight droped methods, picked by angle and flip, places the input,
 * select and output junctions on the grid, and the matching canDrop method tests the same
 * positions beforehand. select and output stay null until a droped method runs, so selected,
 * checkAfterSelected and createEnginePeer need a drop first. createEnginePeer wires those junction
 * nodes into an EnginePeer whose pin order evaluateOutput depends on; the rest handles saving, the
 * property dialog and VHDL export.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * This class represents a multiplexer. The size of the input selection bus can
 * be set as well as the size of each of the inputs.
 */
public class Multiplexer extends RotatableFlippableWrapperPainted implements
		EngineModule {
	/**
	 * This method will return an image representing this component
	 * 
	 * @return an Image object containing an image representing this component
	 */
	public Image getIcon() {
		return GuiFileLink.getImage("sim/lib/others/MuxIcon.gif");
	}

	/**
	 * This method will create a copy of this class to be used for loading and
	 * contracting
	 * 
	 * @return an instance of this wrapper
	 */
	public Wrapper createWrapper() {
		return getCopy();
	}

	/**
	 * This method will create a copy of this class to be used for dragging and
	 * droping
	 * 
	 * @param startPoint
	 *            the grid location given to the copy
	 * @return an instance of this wrapper which can be used for predraging
	 */
	public Wrapper createWrapper(Point startPoint) {
		Multiplexer result = getCopy();
		result.setGridLocation(startPoint);
		return result;
	}

	/**
	 * This method will get the help information for this component to be
	 * displayed in the toolbar
	 * 
	 * @return String which is the help information
	 */
	public String getBubbleHelp() {
		return "Multiplexer";
	}

	/**
	 * Default constructor which creates a default wrapper. The number of
	 * inputs is defaulted to 2 and the size of each input is 1
	 */
	public Multiplexer() {
		// setNumOfInputs(2) gives a one-bit select bus, and its call to adjustToChanges sizes the
		// grid from whatever angle the new instance has.
		setNumOfInputs(2);
		setBusSize(1);
	}

	/**
	 * This is a protected copy constructor for this class used in creating
	 * consistent copies for use by other methods
	 * 
	 * @return new muxer with same values
	 */
	protected Multiplexer getCopy() {
		// The new instance starts from the constructor defaults and each setting is then
		// overwritten; junctions are not copied, so the copy has an empty input list and null
		// select and output until it is dropped.
		Multiplexer result = new Multiplexer();
		result.setNumOfInputs(numOfInputs);
		result.setBusSize(busSize);
		result.changeDelay(delay);
		result.setGridLocation(getGridLocation());
		// Copying the grid size here overrides the size that adjustToChanges computed inside
		// setNumOfInputs, which used the new instance's angle before setAngle below has run.
		result.setGridSize(getGridSize());
		result.setAngle(getAngle());
		result.setFlipped(isFlipped());
		return result;
	}

	/**
	 * This method redefines the grid size for this wrapper. It sets the grid
	 * size to 4x6 to allow displaying the multiplexer shape and select bus
	 */
	public void initializeGridSize() {
		// Four columns by six rows is what adjustToChanges gives for two or three inputs at 0 or
		// 180 degrees, since 2*(n/2)+4 = 6 for n = 2 or 3.
		setGridSize(4, 6);
	}

	/**
	 * Holds one junction per data input, indexed by input number rather than by position on the
	 * body; several droped methods fill it from the far end so the numbers match the painted
	 * labels.
	 */
	private JunctionList input = new JunctionList();
	/**
	 * Assigned only by the droped methods, so it is null on a fresh instance or copy until the
	 * first drop.
	 */
	private Junction select = null;
	private Junction output = null;
	/**
	 * selectBusSize is assigned only in setNumOfInputs, which derives it from this count.
	 */
	private int numOfInputs;
	private int selectBusSize;
	/**
	 * Bits per data input and per output; changing it moves no junctions and does not resize the
	 * grid, so new widths take effect at the next drop.
	 */
	private int busSize;

	/**
	 * This changes the number of inputs and selection size for this multiplexer
	 * 
	 * @param num
	 *            number which is the maximum number of input busses e.g. The
	 *            selection bus must be ceiling(lg(num)) (note the need to round
	 *            up double)
	 */
	public void setNumOfInputs(int num) {
		// The select width is the bit length of numOfInputs - 1, which is the base-2 logarithm
		// rounded up: 2 inputs give 1 (one bit), 5 inputs give 4 (three bits), 8 inputs give 7
		// (three bits), and 1 input gives 0 (zero bits). Zero inputs are caught by the guard,
		// because numberOfLeadingZeros(-1) is 0 and would otherwise give 32.
		numOfInputs = num;
		selectBusSize = (numOfInputs == 0) ? 0 : 32 - Integer
				.numberOfLeadingZeros(numOfInputs - 1);
		// Grid length depends on the input count, so it is recomputed here; existing junctions
		// stay where they are until the next drop.
		adjustToChanges();
	}

	/**
	 * This modifies the bit size of each data input and of the output
	 * 
	 * @param size
	 *            which is the new number of bits in each data bus
	 */
	public void setBusSize(int size) {
		// Unlike setNumOfInputs this does not call adjustToChanges, because the grid size does not
		// depend on bus width.
		busSize = size;
	}

	/**
	 * This is overridden when a mux is selected to remove bus pins. It is
	 * necessary to do this otherwise the pins will be used while the mux has
	 * been moved but before it has been dropped. When bus pins are removed the
	 * component turns green
	 */
	public void selected() {
		// Depends on junctions from an earlier drop: output and select must already be set by a
		// droped method or these calls fail on null.
		for (int loop = 0; loop < numOfInputs; loop++) {
			input.getItemAt(loop).removePin();
		}
		output.removePin();
		select.removePin();
		// Green marks the mux as lifted off its pins; every droped method sets the colour back to
		// black.
		changeColor(Color.green);
	}

	/**
	 * This overridden method replaces bus pins removed when a mux is selected
	 */

	public void checkAfterSelected() {
		for (int loop = 0; loop < numOfInputs; loop++) {
			// Each junction whose pin selected removed is handed back to Wrapper.checkPin, in the
			// same order: inputs, output, select.
			Wrapper.checkPin(input.getItemAt(loop));
		}
		Wrapper.checkPin(output);
		Wrapper.checkPin(select);
	}

	/**
	 * Propagation delay added to sampleTime for every output change; defaults to 1 and is changed
	 * by changeDelay, loadWrapper and respondToChanges.
	 */
	protected double delay = 1;

	/**
	 * This method calculates the output of this wrapper from the given
	 * information
	 * 
	 * @param sampleTime
	 *            value of the time of this combinational evaluation
	 * @param inputValues
	 *            array of Data objects with a length equal to the number of
	 *            input nodes in the peer
	 * @param toDrive
	 *            EnginePeer which is driving the data values
	 * @see Data
	 */
	public void evaluateOutput(double sampleTime, Data[] inputValues,
			EnginePeer toDrive) {
		// The first selectBusSize entries of inputValues are select bits, least significant first,
		// because base doubles after each bit; bits 1,0,1 give position 1 + 4 = 5.
		boolean foundUndefined = false;
		int position = 0;
		int base = 1;
		double time = sampleTime + delay;
		int loop;
		// The loop stops at the first undefined select bit, leaving position partly built, which
		// is never used because foundUndefined then forces the undefined branch.
		for (loop = 0; loop < selectBusSize && !foundUndefined; loop++) {
			if (inputValues[loop].isUndefined()) {
				foundUndefined = true;
			} else {
				if (inputValues[loop].getValue()) {
					position += base;
				}
				base *= 2;
			}
		}
		// position can reach numOfInputs when the count is not a power of two: with 3 inputs and
		// both select bits set, position is 3, so every output bit is driven undefined exactly as
		// for an undefined select.
		if (foundUndefined || position >= numOfInputs) {
			for (loop = 0; loop < busSize; loop++) {
				toDrive.setOutputPinUndefined(loop, time);
			}
		} else {
			// Data buses follow the select bits, busSize entries per input, in the order
			// createEnginePeer lays them out. With selectBusSize 2, busSize 4 and position 1, base
			// = 2 + 4*1 = 6, so output bits 0 to 3 copy inputValues 6 to 9.
			base = selectBusSize + busSize * position;
			for (loop = 0; loop < busSize; loop++) {
				// Each bit is checked alone, so one undefined data bit makes only the matching
				// output bit undefined.
				if (inputValues[base].isUndefined()) {
					toDrive.setOutputPinUndefined(loop, time);
				} else {
					toDrive.setOutputPinValue(loop, inputValues[base]
							.getValue(), time);
				}
				base++;
			}
		}
	}

	/**
	 * This creates the EnginePeer to be used by the Engine as a delegate for
	 * this component
	 * 
	 * @param epl
	 *            EnginePeerList to which the created EnginePeer will be added
	 */
	public void createEnginePeer(EnginePeerList epl) {
		// Input pins are all select bits first, then each data input's bits in input-number order,
		// so 4 inputs of 8 bits need 2 + 32 = 34 input pins and 8 output pins.
		EnginePeer ep = new EnginePeer(numOfInputs * busSize + selectBusSize,
				busSize, this);
		int loop;
		for (loop = 0; loop < selectBusSize; loop++) {
			// Select node loop becomes pin loop, so node 0 of the select junction is the least
			// significant bit in evaluateOutput.
			ep.setInputPin(loop, select.getNodes().getItemAt(loop));
		}
		int position = selectBusSize;
		// input.getItemAt(loop) is input number loop wherever it sits on the body, because the
		// droped methods store junctions by number.
		for (loop = 0; loop < numOfInputs; loop++) {
			for (int index = 0; index < busSize; index++) {
				ep.setInputPin(position, input.getItemAt(loop).getNodes()
						.getItemAt(index));
				position++;
			}
		}
		for (loop = 0; loop < busSize; loop++) {
			ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
		}
		// Uses junctions set by a drop, so it must follow one; the peer is only added after all
		// its pins are wired.
		epl.insertItem(ep);
	}

	/**
	 * This method does nothing, as the multiplexer keeps no state, but must be
	 * present as specified in EngineModule
	 */
	public void reset() {
	}

	/**
	 * This method returns the wrapper as specified in the EngineModule
	 * interface, in this case it returns itself
	 * 
	 * @return a Wrapper object which is this class
	 * @see EngineModule
	 */
	public Wrapper getParentWrapper() {
		return this;
	}

	/**
	 * This method simply recovers the propagation delay time of this element
	 * 
	 * @return a double time value denoting the propagation delay
	 */
	public double getDelay() {
		return delay;
	}

	/**
	 * This modifies the value of the propagation delay time
	 * 
	 * @param newValue
	 *            double with the new propagation delay
	 */
	public void changeDelay(double newValue) {
		delay = newValue;
	}

	/**
	 * This method generates a string with the number of inputs, the bus size
	 * and the delay, used to store header information about each component.
	 * 
	 * @return String object which will be written to the schematic file
	 */
	public String getSpecificParameters() {
		// Writes the fields in the order loadWrapper reads them, each followed by SEPARATOR
		// including the last; 4 inputs, 8 bits and delay 1 give "4", "8" and "1.0", each followed
		// by the separator.
		return new StringBuilder(Integer.toString(numOfInputs)).append(
				Wrapper.SEPARATOR).append(Integer.toString(busSize)).append(
				Wrapper.SEPARATOR).append(Double.toString(delay)).append(
				Wrapper.SEPARATOR).toString();
	}

	/**
	 * This method is used to set the right header parameters with which the
	 * component was saved
	 * 
	 * @param specificParameters
	 *            String array which contains the header information
	 * @exception SimException
	 *                if there are any problems with the load
	 */
	public void loadWrapper(String[] specificParameters) throws SimException {
		// Exactly getNumberOfSpecificParameters() values, three, are accepted; any other count is
		// rejected before anything changes.
		if (specificParameters.length == getNumberOfSpecificParameters()) {
			try {
				// Going through setNumOfInputs recomputes the select width and grid size, so
				// neither is stored. Values are applied one at a time, so if the bus size or delay
				// fails to parse, the input count already read stays applied.
				setNumOfInputs(Integer.valueOf(specificParameters[0])
						.intValue());
				setBusSize(Integer.valueOf(specificParameters[1]).intValue());
				// Assigned straight to the field, which has the same effect as changeDelay.
				delay = Double.valueOf(specificParameters[2]).doubleValue();
			} catch (NumberFormatException n) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}

	/**
	 * This returns the number of parameters which should be present in the
	 * header information for this component
	 * 
	 * @return the number of header parameters
	 * @see #loadWrapper
	 */
	public int getNumberOfSpecificParameters() {
		return 3;
	}

	/**
	 * Draws the angle 0, unflipped form: the body's long side is the line x = gridGap and its
	 * short side is x = 3*gridGap, the select stub leaves the top edge at x = 2*gridGap, the
	 * output stub leaves the right edge at mid-height, and one numbered input stub per row leaves
	 * the left edge. Cell positions times gridGap give the pixel positions used by dropedNormal_0.
	 */
	protected void paintNormal_0(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// increment is a quarter cell: 7*increment (1.75 cells) insets the short side from top and
		// bottom, 3*increment is the font size, and textOffset (1.25 cells) is both the label x
		// and the select stub length.
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().height;
		int center = 3 * gridGap;
		brush.drawLine(gridGap, gridGap, gridGap, height - gridGap);
		brush.drawLine(center, up, center, height - up);
		brush.drawLine(gridGap, gridGap, center, up);
		brush.drawLine(gridGap, height - gridGap, center, height - up);
		up = 2 * gridGap;
		// A one-bit select bus is a 1-pixel line; any other width, including the zero width of a
		// one-input mux, is a 3-pixel bar centred on the same x.
		if (selectBusSize == 1) {
			brush.drawLine(up, 0, up, textOffset);
		} else {
			brush.fillRect(up - 1, 0, 3, textOffset);
		}
		center = height / 2;
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		// Data and output stubs are 1 pixel thick for a one-bit bus, otherwise 3 pixels centred on
		// the grid line by the offset of -1.
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(3 * gridGap, center + offset, gridGap, thickness);
		brush.drawString("M", 2 * gridGap, center + offset + increment);
		// height is reused as the input number once the body is drawn; rows start 2 cells down and
		// step one cell per input.
		for (height = 0; height < middle; height++) {
			brush
					.drawString(Integer.toString(height), textOffset, up
							+ increment);
			brush.fillRect(0, up + offset, gridGap, thickness);
			up += gridGap;
		}
		// With an odd count the middle input sits on the centre row, opposite the output; with an
		// even count the centre row is skipped so inputs split evenly around it. For 4 inputs:
		// rows 2 and 3, skip row 4, rows 5 and 6, labels 0 to 3, and the output at height/2 = row
		// 4 of 8.
		if (numOfInputs % 2 != 0) {
			brush
					.drawString(Integer.toString(height), textOffset, up
							+ increment);
			brush.fillRect(0, up + offset, gridGap, thickness);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				brush.drawString(Integer.toString(height), textOffset, up
						+ increment);
				brush.fillRect(0, up + offset, gridGap, thickness);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				brush.drawString(Integer.toString(height), textOffset, up
						+ increment);
				brush.fillRect(0, up + offset, gridGap, thickness);
				up += gridGap;
			}
		}
	}

	/**
	 * Draws the angle 90, unflipped form: the long side is the line y = 3 cells and the short side
	 * y = gridGap, the select stub leaves the left edge at y = 2 cells, the output stub rises from
	 * the top centre, and inputs hang from the bottom edge numbered left to right as in
	 * dropedNormal_90.
	 */
	protected void paintNormal_90(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		int tripple = 3 * gridGap;
		brush.setColor(this.brush);
		int up = 7 * increment;
		// At 90 degrees the long axis is horizontal, so height here holds the grid width in
		// pixels.
		int height = gridGap * getGridSize().width;
		int center = height / 2;
		brush.drawLine(gridGap, tripple, height - gridGap, tripple);
		brush.drawLine(up, gridGap, height - up, gridGap);
		brush.drawLine(gridGap, tripple, up, gridGap);
		brush.drawLine(height - gridGap, tripple, height - up, gridGap);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(0, up, textOffset, up);
		} else {
			brush.fillRect(0, up - 1, textOffset, 3);
		}
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(center + offset, 0, thickness, gridGap);
		brush.drawString("M", center - increment, 2 * gridGap);
		// Label baselines sit a quarter cell above the long side, and each label is centred on its
		// stub by subtracting half its measured width.
		textOffset = tripple - increment;
		FontMetrics fm = brush.getFontMetrics();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, tripple, thickness, gridGap);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, tripple, thickness, gridGap);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, tripple, thickness, gridGap);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, tripple, thickness, gridGap);
				up += gridGap;
			}
		}
	}

	/**
	 * Draws the angle 180, unflipped form, mirroring angle 0: long side at x = 3 cells, short side
	 * at x = gridGap, output stub on the left, select stub rising from the bottom edge measured
	 * from getSize().height, and inputs on the right numbered from numOfInputs-1 at the top down
	 * to 0, matching dropedNormal_180.
	 */
	protected void paintNormal_180(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		int tripple = 3 * gridGap;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().height;
		int center = height / 2;
		brush.drawLine(tripple, gridGap, tripple, height - gridGap);
		brush.drawLine(gridGap, up, gridGap, height - up);
		brush.drawLine(tripple, gridGap, gridGap, up);
		brush.drawLine(tripple, height - gridGap, gridGap, height - up);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(up, getSize().height - textOffset, up, getSize().height);
		} else {
			brush.fillRect(up - 1, getSize().height - textOffset, 3, textOffset);
		}
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(0, center + offset, gridGap, thickness);
		brush.drawString("M", gridGap + increment, center + increment);
		// Labels are right-aligned a quarter cell inside the long side by subtracting each label's
		// measured width.
		textOffset = tripple - increment;
		FontMetrics fm = brush.getFontMetrics();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
					up + increment);
			brush.fillRect(tripple, up + offset, gridGap, thickness);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw), up
					+ increment);
			brush.fillRect(tripple, up + offset, gridGap, thickness);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
						up + increment);
				brush.fillRect(tripple, up + offset, gridGap, thickness);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
						up + increment);
				brush.fillRect(tripple, up + offset, gridGap, thickness);
				up += gridGap;
			}
		}
	}

	/**
	 * Draws the angle 270, unflipped form: long side along y = gridGap, short side at y = 3 cells,
	 * select stub at the right edge measured from getSize().width, output stub at the bottom
	 * centre, and input stubs on the top edge numbered from numOfInputs-1 on the left down to 0.
	 */
	protected void paintNormal_270(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().width;
		int center = 3 * gridGap;
		brush.drawLine(gridGap, gridGap, height - gridGap, gridGap);
		brush.drawLine(up, center, height - up, center);
		brush.drawLine(gridGap, gridGap, up, center);
		brush.drawLine(height - gridGap, gridGap, height - up, center);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(getSize().width - textOffset, up, getSize().width, up);
		} else {
			brush.fillRect(getSize().width - textOffset, up - 1, textOffset, 3);
		}
		center = height / 2;
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(center + offset, 3 * gridGap, thickness, gridGap);
		brush.drawString("M", center - increment, 3 * gridGap - increment);
		FontMetrics fm = brush.getFontMetrics();
		// Adding the ascent moves the baseline down so the top of each label, not its baseline,
		// sits textOffset below the top edge, clear of the input stubs.
		textOffset += fm.getAscent();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, 0, thickness, gridGap);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, 0, thickness, gridGap);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, 0, thickness, gridGap);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, 0, thickness, gridGap);
				up += gridGap;
			}
		}

	}

	/**
	 * Same body, output stub and input rows as paintNormal_0, but the select stub leaves the
	 * bottom edge and labels run from numOfInputs-1 at the top down to 0, matching
	 * dropedFlipped_0.
	 */
	protected void paintFlipped_0(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().height;
		int center = 3 * gridGap;
		brush.drawLine(gridGap, gridGap, gridGap, height - gridGap);
		brush.drawLine(center, up, center, height - up);
		brush.drawLine(gridGap, gridGap, center, up);
		brush.drawLine(gridGap, height - gridGap, center, height - up);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(up, getSize().height - textOffset, up, getSize().height);
		} else {
			brush.fillRect(up - 1, getSize().height - textOffset, 3, textOffset);
		}
		center = height / 2;
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(3 * gridGap, center + offset, gridGap, thickness);
		brush.drawString("M", 2 * gridGap, center + offset + increment);
		for (height = 0; height < middle; height++) {
			brush.drawString(Integer.toString(numOfInputs - 1 - height),
					textOffset, up + increment);
			brush.fillRect(0, up + offset, gridGap, thickness);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			brush.drawString(Integer.toString(numOfInputs - 1 - height),
					textOffset, up + increment);
			brush.fillRect(0, up + offset, gridGap, thickness);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				brush.drawString(Integer.toString(numOfInputs - 1 - height),
						textOffset, up + increment);
				brush.fillRect(0, up + offset, gridGap, thickness);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				brush.drawString(Integer.toString(numOfInputs - 1 - height),
						textOffset, up + increment);
				brush.fillRect(0, up + offset, gridGap, thickness);
				up += gridGap;
			}
		}
	}

	/**
	 * Same body as paintNormal_270, long side on top and output at the bottom centre, but the
	 * select stub leaves the left edge and labels run 0 upward from left to right, matching
	 * dropedFlipped_90.
	 */
	protected void paintFlipped_90(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().width;
		int center = 3 * gridGap;
		brush.drawLine(gridGap, gridGap, height - gridGap, gridGap);
		brush.drawLine(up, center, height - up, center);
		brush.drawLine(gridGap, gridGap, up, center);
		brush.drawLine(height - gridGap, gridGap, height - up, center);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(0, up, textOffset, up);
		} else {
			brush.fillRect(0, up - 1, textOffset, 3);
		}
		center = height / 2;
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(center + offset, 3 * gridGap, thickness, gridGap);
		brush.drawString("M", center - increment, 3 * gridGap - increment);
		FontMetrics fm = brush.getFontMetrics();
		textOffset += fm.getAscent();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, 0, thickness, gridGap);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, 0, thickness, gridGap);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, 0, thickness, gridGap);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, 0, thickness, gridGap);
				up += gridGap;
			}
		}
	}

	/**
	 * Same body as paintNormal_180, long side on the right and output on the left, but the select
	 * stub leaves the top edge and labels run 0 upward from top to bottom, matching
	 * dropedFlipped_180.
	 */
	protected void paintFlipped_180(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		int tripple = 3 * gridGap;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().height;
		int center = height / 2;
		brush.drawLine(tripple, gridGap, tripple, height - gridGap);
		brush.drawLine(gridGap, up, gridGap, height - up);
		brush.drawLine(tripple, gridGap, gridGap, up);
		brush.drawLine(tripple, height - gridGap, gridGap, height - up);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(up, 0, up, textOffset);
		} else {
			brush.fillRect(up - 1, 0, 3, textOffset);
		}
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(0, center + offset, gridGap, thickness);
		brush.drawString("M", gridGap + increment, center + increment);
		textOffset = tripple - increment;
		FontMetrics fm = brush.getFontMetrics();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw), up
					+ increment);
			brush.fillRect(tripple, up + offset, gridGap, thickness);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(height);
			brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw), up
					+ increment);
			brush.fillRect(tripple, up + offset, gridGap, thickness);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(height);
				brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
						up + increment);
				brush.fillRect(tripple, up + offset, gridGap, thickness);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(height);
				brush.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
						up + increment);
				brush.fillRect(tripple, up + offset, gridGap, thickness);
				up += gridGap;
			}
		}
	}

	/**
	 * Same body as paintNormal_90, long side at the bottom and output at the top centre, but the
	 * select stub leaves the right edge and labels run from numOfInputs-1 on the left down to 0,
	 * matching dropedFlipped_270.
	 */
	protected void paintFlipped_270(Graphics brush) {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int middle = numOfInputs / 2;
		int textOffset = gridGap + increment;
		int tripple = 3 * gridGap;
		brush.setColor(this.brush);
		int up = 7 * increment;
		int height = gridGap * getGridSize().width;
		int center = height / 2;
		brush.drawLine(gridGap, tripple, height - gridGap, tripple);
		brush.drawLine(up, gridGap, height - up, gridGap);
		brush.drawLine(gridGap, tripple, up, gridGap);
		brush.drawLine(height - gridGap, tripple, height - up, gridGap);
		up = 2 * gridGap;
		if (selectBusSize == 1) {
			brush.drawLine(getSize().width - textOffset, up, getSize().width, up);
		} else {			
			brush.fillRect(getSize().width - textOffset, up - 1, textOffset, 3);
		}
		brush.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
		int offset = 0;
		int thickness = 1;
		if (busSize != 1) {
			offset = -1;
			thickness = 3;
		}
		brush.fillRect(center + offset, 0, thickness, gridGap);
		brush.drawString("M", center - increment, 2 * gridGap);
		textOffset = tripple - increment;
		FontMetrics fm = brush.getFontMetrics();
		for (height = 0; height < middle; height++) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, tripple, thickness, gridGap);
			up += gridGap;
		}
		if (numOfInputs % 2 != 0) {
			String toDraw = Integer.toString(numOfInputs - 1 - height);
			brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
					textOffset);
			brush.fillRect(up + offset, tripple, thickness, gridGap);
			up += gridGap;
			for (height = middle + 1; height < numOfInputs; height++) {
				toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, tripple, thickness, gridGap);
				up += gridGap;
			}
		} else {
			up += gridGap;
			for (height = middle; height < numOfInputs; height++) {
				String toDraw = Integer.toString(numOfInputs - 1 - height);
				brush.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
						textOffset);
				brush.fillRect(up + offset, tripple, thickness, gridGap);
				up += gridGap;
			}
		}
	}

	/**
	 * Tests the grid points where dropedNormal_0 places junctions: inputs down column x with the
	 * centre row skipped for an even count, select at (x+2, y) with the select width, output at
	 * (x+4, y+2+middle) with the bus width. Each check runs only while all earlier ones passed, so
	 * the first failure decides the result; positions here must stay in step with dropedNormal_0.
	 */
	protected boolean canDropNormal_0() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x,
					gridLocation.y + 2 + loop, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x,
						gridLocation.y + 2 + middle, busSize);
				// The loop condition includes result, so a failed middle check skips the remaining
				// inputs.
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x,
							gridLocation.y + 2 + loop, busSize);
				}
			} else {
				// The offset of 3 instead of 2 steps past the skipped centre row: with 2 inputs,
				// input 1 is checked at y+4 and the output row y+3 is left for the output.
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x,
							gridLocation.y + 3 + loop, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y,
					selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y
					+ 2 + middle, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedNormal_90 positions: inputs along row y+4 starting at x+2, select at (x,
	 * y+2), output at (x+2+middle, y).
	 */
	protected boolean canDropNormal_90() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
					gridLocation.y + 4, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
						gridLocation.y + 4, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
							gridLocation.y + 4, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
							gridLocation.y + 4, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x,
					gridLocation.y + 2, selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
					gridLocation.y, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedNormal_180 positions: inputs down column x+4, select on the bottom edge at
	 * (x+2, y+gridSize.height), output at (x, y+2+middle).
	 */
	protected boolean canDropNormal_180() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 4,
					gridLocation.y + 2 + loop, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 4,
						gridLocation.y + 2 + middle, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 4,
							gridLocation.y + 2 + loop, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 4,
							gridLocation.y + 3 + loop, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y
					+ gridSize.height, selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x,
					gridLocation.y + 2 + middle, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedNormal_270 positions: inputs along row y, select on the right edge at
	 * (x+gridSize.width, y+2), output at (x+2+middle, y+4).
	 */
	protected boolean canDropNormal_270() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
					gridLocation.y, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
						gridLocation.y, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
							gridLocation.y, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
							gridLocation.y, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
					gridLocation.y + 2, selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
					gridLocation.y + 4, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedFlipped_0 positions: inputs down column x, select on the bottom edge at
	 * (x+2, y+gridSize.height), output at (x+4, y+2+middle).
	 */
	protected boolean canDropFlipped_0() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2
					+ loop, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y
						+ 2 + middle, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x,
							gridLocation.y + 2 + loop, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x,
							gridLocation.y + 3 + loop, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y
					+ gridSize.height, selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y
					+ 2 + middle, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedFlipped_90 positions: inputs along row y, select at (x, y+2), output at
	 * (x+2+middle, y+4).
	 */
	protected boolean canDropFlipped_90() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
					gridLocation.y, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
						gridLocation.y, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
							gridLocation.y, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
							gridLocation.y, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2,
					selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
					gridLocation.y + 4, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedFlipped_180 positions: inputs down column x+4, select on the top edge at
	 * (x+2, y), output at (x, y+2+middle).
	 */
	protected boolean canDropFlipped_180() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y
					+ 2 + loop, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 4,
						gridLocation.y + 2 + middle, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 4,
							gridLocation.y + 2 + loop, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 4,
							gridLocation.y + 3 + loop, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y,
					selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2
					+ middle, busSize);
		}
		return result;
	}

	/**
	 * Checks the dropedFlipped_270 positions: inputs along row y+4, select on the right edge at
	 * (x+gridSize.width, y+2), output at (x+2+middle, y).
	 */
	protected boolean canDropFlipped_270() {
		boolean result = true;
		int middle = numOfInputs / 2;
		for (int loop = 0; loop < middle && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
					gridLocation.y + 4, busSize);
		}
		if (result) {
			if (numOfInputs % 2 != 0) {
				result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
						gridLocation.y + 4, busSize);
				for (int loop = middle + 1; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
							gridLocation.y + 4, busSize);
				}
			} else {
				for (int loop = middle; loop < numOfInputs && result; loop++) {
					result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
							gridLocation.y + 4, busSize);
				}
			}
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
					gridLocation.y + 2, selectBusSize);
		}
		if (result) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
					gridLocation.y, busSize);
		}
		return result;
	}

	/**
	 * Places junctions at the same positions canDropNormal_0 tests, numbering inputs from the top
	 * of the left column downward.
	 */
	protected void dropedNormal_0() {
		int middle = numOfInputs / 2;
		// The list is resized first so each changeItem below has a slot to fill.
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
					gridLocation.y + 2 + loop, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(middle, Wrapper.setPinAt(gridLocation.x,
					gridLocation.y + 2 + middle, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
						gridLocation.y + 2 + loop, busSize));
			}
		} else {
			// For an even count the offset of 3 skips the centre row: with 4 inputs, inputs 0 and
			// 1 go to y+2 and y+3, inputs 2 and 3 to y+5 and y+6, and the output to y+4.
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
						gridLocation.y + 3 + loop, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y,
				selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2
				+ middle, busSize);
		// Black replaces the green set by selected, and clearing oldBusSize discards values saved
		// by respondToChanges, so a later restoreOriginalProperties does nothing.
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs along the bottom row, numbered from left to right, with select on the left
	 * edge and output on the top edge.
	 */
	protected void dropedNormal_90() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop,
					gridLocation.y + 4, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 2
					+ middle, gridLocation.y + 4, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(
						gridLocation.x + 2 + loop, gridLocation.y + 4, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(
						gridLocation.x + 3 + loop, gridLocation.y + 4, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
				selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 2 + middle,
				gridLocation.y, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Stores each junction at numOfInputs-1-loop so the top row holds the highest input number:
	 * with 3 inputs, rows y+2, y+3 and y+4 hold inputs 2, 1 and 0.
	 */
	protected void dropedNormal_180() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
					gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(numOfInputs - 1 - middle, Wrapper.setPinAt(
					gridLocation.x + 4, gridLocation.y + 2 + middle, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 4, gridLocation.y + 3 + loop, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y
				+ gridSize.height, selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + middle,
				busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs along the top row, numbered from right to left through the reversed index,
	 * with select on the right edge and output on the bottom edge.
	 */
	protected void dropedNormal_270() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
					gridLocation.x + 2 + loop, gridLocation.y, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(numOfInputs - 1 - middle, Wrapper.setPinAt(
					gridLocation.x + 2 + middle, gridLocation.y, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 2 + loop, gridLocation.y, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 3 + loop, gridLocation.y, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + gridSize.width,
				gridLocation.y + 2, selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 2 + middle, gridLocation.y
				+ 4, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs down the left column numbered from bottom to top through the reversed index,
	 * with select on the bottom edge and output on the right.
	 */
	protected void dropedFlipped_0() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
					gridLocation.x, gridLocation.y + 2 + loop, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(numOfInputs - 1 - middle, Wrapper.setPinAt(
					gridLocation.x, gridLocation.y + 2 + middle, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x, gridLocation.y + 2 + loop, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x, gridLocation.y + 3 + loop, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y
				+ gridSize.height, selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2
				+ middle, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs along the top row numbered from left to right, with select on the left edge
	 * and output on the bottom edge.
	 */
	protected void dropedFlipped_90() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop,
					gridLocation.y, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 2
					+ middle, gridLocation.y, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(
						gridLocation.x + 2 + loop, gridLocation.y, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(
						gridLocation.x + 3 + loop, gridLocation.y, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
				selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 2 + middle, gridLocation.y
				+ 4, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs down the right column numbered from top to bottom, with select on the top edge
	 * and output on the left.
	 */
	protected void dropedFlipped_180() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 4,
					gridLocation.y + 2 + loop, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 4,
					gridLocation.y + 2 + middle, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 4,
						gridLocation.y + 2 + loop, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 4,
						gridLocation.y + 3 + loop, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y,
				selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + middle,
				busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Places inputs along the bottom row numbered from right to left through the reversed index,
	 * with select on the right edge and output on the top edge.
	 */
	protected void dropedFlipped_270() {
		int middle = numOfInputs / 2;
		input.setSize(numOfInputs);
		int loop;
		for (loop = 0; loop < middle; loop++) {
			input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
					gridLocation.x + 2 + loop, gridLocation.y + 4, busSize));
		}
		if (numOfInputs % 2 != 0) {
			input.changeItem(numOfInputs - 1 - middle, Wrapper.setPinAt(
					gridLocation.x + 2 + middle, gridLocation.y + 4, busSize));
			for (loop = middle + 1; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 2 + loop, gridLocation.y + 4, busSize));
			}
		} else {
			for (loop = middle; loop < numOfInputs; loop++) {
				input.changeItem(numOfInputs - 1 - loop, Wrapper.setPinAt(
						gridLocation.x + 3 + loop, gridLocation.y + 4, busSize));
			}
		}
		select = Wrapper.setPinAt(gridLocation.x + gridSize.width,
				gridLocation.y + 2, selectBusSize);
		output = Wrapper.setPinAt(gridLocation.x + 2 + middle, gridLocation.y,
				busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * The long axis gets one cell per input, a spacer cell for an even count, and two cells at
	 * each end, which 2*(n/2)+4 gives for both parities: 2 inputs give 6, 4 and 5 inputs give 8.
	 * It is the height at 0 or 180 degrees and the width at 90 or 270.
	 */
	protected void adjustToChanges() {
		if (angle % 180 == 0) {
			setGridSize(4, 2 * (numOfInputs / 2) + 4);
		} else {
			setGridSize(2 * (numOfInputs / 2) + 4, 4);
		}
	}

	/**
	 * Zero means nothing is saved; respondToChanges saves bus size and select width on its first
	 * call, and restoreOriginalProperties or any drop sets this back to zero.
	 */
	private int oldBusSize = 0;
	private int oldSelectSize;

	/**
	 * This method indicates that this component does have selectable properties
	 * and so should provide a property window.
	 * 
	 * @return true to indicate that this wrapper does have properties
	 * @see #getPropertyWindow
	 * @see #respondToChanges
	 */
	public boolean hasProperties() {
		return true;
	}

	/**
	 * This method provides the property window be displayed in the properties
	 * dialogue
	 * 
	 * @return A Component which is the properties window to display
	 */
	public Component getPropertyWindow() {
		// The dialog is given the select width, not the input count; respondToChanges turns the
		// returned input size back into a count of 2 to that power.
		return new MuxProperties(busSize, selectBusSize, delay);
	}

	/**
	 * This method is called when the properties should be modified
	 * 
	 * @param property
	 *            Component returned by the getPropertyWindow method
	 */
	public void respondToChanges(Component property) {
		MuxProperties dp = (MuxProperties) property;
		delay = dp.getDelay();
		// Only the first call since the last drop or restore saves sizes, so repeated edits still
		// restore to the values from before the first one.
		if (oldBusSize == 0) {
			oldBusSize = busSize;
			oldSelectSize = selectBusSize;
		}
		// The component is erased while it still has its old size and repainted after both sizes
		// change.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(dp.getBusSize());
		// The count becomes a power of two: an input size of 3 gives 8 inputs and a select width
		// of 3 again, so a mux loaded with 3 inputs has 4 after a property change.
		setNumOfInputs((int) Math.pow(2.0, dp.getInputSize()));
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * This method is called when the user hits cancel when changing the
	 * properties to reset them back to the previous values. This should only be
	 * called immediately after the respondToChanges method is called and before
	 * another component is selected
	 */
	public void restoreOriginalProperties() {
		// The count is rebuilt from the saved select width, so a saved width of 2 restores 4
		// inputs; the delay keeps the value respondToChanges set, and nothing is erased or
		// repainted here.
		if (oldBusSize != 0) {
			setBusSize(oldBusSize);
			oldBusSize = 0;
			setNumOfInputs((int) Math.pow(2.0, oldSelectSize));
		}
	}
	
	/**
	 * Appends a VHDL entity for this multiplexer to gates.vhd in the given
	 * directory, unless an entity with the same name is already there
	 */
	public void writeVHDLEntity(String path) {
		// written stays false when the file does not exist: the FileNotFoundException is printed
		// and the append-mode FileWriter below creates the file.
		String fileName = "gates.vhd";
		// The path is joined with a slash. gates.vhd is shared by every entity written this
		// way.
		java.io.File file = new java.io.File(path + "/" + fileName);
		boolean written = false;
		    Scanner scanner = null;
			try {
				scanner = new Scanner(file);
				 while (scanner.hasNextLine()) {
				    final String line = scanner.nextLine();
				    // Any line declaring an entity with exactly this name counts as already present,
				    // so each pair of select width and bus width is written once.
				    if (line.contains("entity "+getVHDLName()+" is")) {
				        written = true;
				    }
				}
				scanner.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		if(written==false) {
		    Writer writer = null;
			try {
				// Opened in append mode, so entities already in the shared file are kept and this
				// one is added after them.
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use ieee.numeric_std.all;\n");
				// Uses the same name the scan above searches for, so a later call for the same
				// widths finds it and writes nothing.
				writer.write("\nentity "+getVHDLName()+" is\n");
				writer.write("port(\n");
				// Every select port is followed by a comma, so the last one also separates the
				// select ports from the data ports that follow.
				for(int j=0; j<selectBusSize; j++) {
					writer.write("s"+j+",");
				}
				// The entity always has 2^selectBusSize data inputs, whatever numOfInputs is. Port
				// names join the input index and the bit index with an underscore, so input 1, bit
				// 0 is x1_0. With 1 select bit and 2 data bits, the port line is
				// "s0,x0_0,x0_1,x1_0,x1_1 : in std_logic;".
				for(int j=0; j<Math.pow(2, selectBusSize); j++) {
					if(j!=0) {
						writer.write(",");
					}
					for(int i=0; i<(busSize); i++) {
						if(i!=0) {
							writer.write(",");
						}
						writer.write("x"+j+"_"+i);
					}
				}
				writer.write(" : in std_logic;\n");
				// One output port per data bit, f0 up to f(busSize-1), joined by commas.
				for(int i=0; i<(busSize); i++) {
					if(i!=0) {
						writer.write(",");
					}
					writer.write("f"+i);
				}
				writer.write(" : out std_logic);\n");
				writer.write("end "+getVHDLName()+";\n\n");
				writer.write("architecture behav of "+getVHDLName()+" is\n");
				// sel is declared downto 0 and sel(j) is driven from sj, so s0 is the least
				// significant bit of to_integer(unsigned(sel)), the same order evaluateOutput
				// uses.
				writer.write("signal sel : std_logic_vector("+(selectBusSize-1)+" downto 0);\n");
				writer.write("begin\n");
				for(int j=0; j<selectBusSize; j++) {
					writer.write("sel("+j+") <= s"+j+";\n");
				}
				// Each output bit gets one conditional assignment that chains every data input
				// with else and ends with a semicolon after the last; for select width 1 and bit 0
				// it is "f0 <= x0_0 when to_integer(unsigned(sel))=0 else", a new line, then "x1_0
				// when to_integer(unsigned(sel))=1;".
				for(int i=0; i<busSize; i++) {
					writer.write("f"+i+" <= ");
					for(int j=0; j<Math.pow(2, selectBusSize); j++) {
						if(j!=0) {
							writer.write(" else \n");
						}
						writer.write("x"+j+"_"+i+" when to_integer(unsigned(sel))="+j);
						if(j==(Math.pow(2, selectBusSize)-1)) {
							writer.write(";\n");
						}		
					}
				}
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getVHDLName() {
		// The name is built only from the select width and bus width, such as MUX_SEL2_DATA4, so
		// muxes of 3 and 4 inputs with the same bus width share one entity.
		return "MUX_SEL"+selectBusSize+"_DATA"+busSize;
	}
}
