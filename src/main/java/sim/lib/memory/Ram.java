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
import sim.engine.EngineException;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * This class represents random access memory.
 */
public class Ram extends MemoryStructure {

	/**
	 * Ram bubble icon.
	 */
	private static Image ICON = GuiFileLink
			.getImage("sim/lib/memory/RamIcon.gif");

	@Override
	public Image getIcon() {
		return ICON;
	}

	@Override
	public String getBubbleHelp() {
		return "RAM";
	}

	/**
	 * Constructs default RAM.
	 */
	public Ram() {
		super();
		componentName = "RAM";
	}

	@Override
	protected Wrapper getCopy() {
		// initializeMemory runs after the sizes are copied, so the copy gets an array of its own
		// size. The memory contents are not copied.
		Ram x = new Ram();
		x.componentName = componentName;
		x.setBusSize(busSize);
		x.setAddressSpace(addressSpace);

		x.aa = aa;
		x.acs = acs;
		x.clz = clz;
		x.oe = oe;
		x.olz = olz;
		x.chz = chz;
		x.ohz = ohz;
		x.oh = oh;

		x.aw = aw;
		x.as = as;
		x.wp = wp;
		x.wr = wr;
		x.whz = whz;
		x.dw = dw;
		x.dh = dh;
		x.ow = ow;

		x.initializeMemory();

		x.setGridLocation(getGridLocation());
		x.setGridSize(getGridSize());
		x.setAngle(getAngle());
		x.setFlipped(isFlipped());

		return x;
	}

	/**
	 * returns dataBusSize
	 * 
	 * @return dataBusSize
	 */
	public int getBusSize() {
		return this.busSize;
	}

	/**
	 * Draw component.
	 */
	@Override
	public void paint(Graphics g) {
		if (isVisible()) {
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap / 4;

			// component border
			int x = gridGap, y = gridGap, width = gridGap, height = gridGap;
			width *= 8;
			height *= 5;
			int centerX = x + width / 2;

			Shape old = g.getClip();
			g.setColor(brush);
			g.drawRect(x, y, width, height);
			g.setClip(old);

			// draw name
			width = gridGap * 4;
			x = centerX - width / 2;
			y = gridGap;
			g.setClip(x, y, width, height);
			g.setFont(new Font(FONT_NAME, Font.BOLD, increment * 3));

			FontMetrics fm = g.getFontMetrics(g.getFont());

			x = centerX - (fm.stringWidth(componentName)) / 2;
			y = gridGap * 2;
			g.drawString(componentName, x, y);
			g.setClip(old);

			// -------have adress-----

			// visualization for writing and reading
			width = gridGap * 3 + increment * 2;
			height = gridGap + increment * 2;
			x = gridGap;
			y = gridGap * 3 - increment;

			// draw area for reading
			g.setFont(new Font(FONT_NAME, Font.PLAIN, increment * 3));

			// clear background under it
			g.setColor(BACKGROUND);
			g.clearRect(x, y, width, height);
			g.fillRect(x, y, width, height);

			// draw border around
			g.setColor(brush);
			g.drawRect(x, y, width, height);

			// set clip
			g.setClip(x, y, width, height);

			// draw address
			if (addressToDraw != null) {
				g.setClip(x, y, width, height);

				x += (width - (fm.stringWidth(addressToDraw))) / 2;

				g.drawString(addressToDraw, x, y + gridGap);
			}

			// clear clip
			g.setClip(old);

			// draw area for writing
			x = gridGap * 9 - width;

			// clear background under it
			g.setColor(BACKGROUND);
			g.clearRect(x, y, width, height);
			g.fillRect(x, y, width, height);

			// draw border around
			g.setColor(brush);
			g.drawRect(x, y, width, height);

			// set clip
			g.setClip(x, y, width, height);

			// draw data
			if (dataToDraw != null) {
				g.setClip(x, y, width, height);

				x += (width - (fm.stringWidth(dataToDraw))) / 2;

				g.drawString(dataToDraw, x, y + gridGap);
			}

			// clear clip
			g.setClip(old);

			// ---------------------juncions now

			g.setColor(brush);

			// enable line
			g.drawLine(gridGap * 2, gridGap * 6, gridGap * 2, gridGap * 7);

			// write enable line
			g.drawLine(gridGap * 5, gridGap * 6, gridGap * 5, gridGap * 7);

			// output enable line
			g.drawLine(gridGap * 8, gridGap * 6, gridGap * 8, gridGap * 7);

			// adress draw table
			g.fillRect(0, gridGap * 2 - 1, gridGap, 3);

			// data draw table
			g.fillRect(gridGap * 9, gridGap * 2 - 1, gridGap, 3);

			// draw A(busSize etc)
			y = gridGap * 2 + increment;

			// The address label uses requiredAddress bits. For example, 8 bits are labelled A7-0.
			g.drawString("A" + (requiredAddress - 1) + "-0", gridGap
					+ increment, y);

			String toDraw = "D" + (busSize - 1) + "-0";

			g.drawString(toDraw, gridGap * 9 - (fm.stringWidth(toDraw)), y);

			// draw description on top and bottom
			// --top--
			g.drawString("___", gridGap * 2 - (fm.stringWidth("___")) / 2, 23
					* increment
					- fm.getHeight());

			g.drawString("CE", gridGap * 2 - (fm.stringWidth("CE")) / 2, 23
					* increment);

			g.drawString("___", gridGap * 8 - (fm.stringWidth("___")) / 2, 23
					* increment
					- fm.getHeight());

			g.drawString("OE", gridGap * 8 - (fm.stringWidth("OE")) / 2, 23
					* increment);

			g.drawString("___", gridGap * 5 - (fm.stringWidth("___")) / 2, 23
					* increment
					- fm.getHeight());

			g.drawString("WE", gridGap * 5 - (fm.stringWidth("WE")) / 2, 23
					* increment);
		}
	}

	// for chip enable, write enable and output enable signal
	protected Junction notWE = null;

	@Override
	public boolean canDrop() {
		// check addres
		boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y
				+ 2, requiredAddress);

		// check data
		result = result
				&& Wrapper
						.canDropJuncion(gridLocation.x + 10, gridLocation.y +
								2, busSize);

		// check chip enable, write enable and output enable signal
		result = result
				&& Wrapper
						.canDropJuncion(gridLocation.x + 2, gridLocation.y +
								7, 1);
		result = result
				&& Wrapper
						.canDropJuncion(gridLocation.x + 5, gridLocation.y +
								7, 1);
		result = result
				&& Wrapper
						.canDropJuncion(gridLocation.x + 8, gridLocation.y +
								7, 1);

		return result;
	}

	@Override
	public void droped() {
		// These pin positions must match the ones checked in canDrop: address and data at row 2,
		// and CE, WE and OE at columns 2, 5 and 8 of row 7.
		address = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
				requiredAddress);
		data = Wrapper.setPinAt(gridLocation.x + 10, gridLocation.y + 2,
				busSize);
		notCE = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 7, 1);
		notWE = Wrapper.setPinAt(gridLocation.x + 5, gridLocation.y + 7, 1);
		notOE = Wrapper.setPinAt(gridLocation.x + 8, gridLocation.y + 7, 1);

		// change the color to black
		changeColor(Color.black);

		// set oldBusSize
		oldBusSize = 0;
	}

	@Override
	public void selected() {
		// The pins are released while the component is moved. checkAfterSelected then re-checks
		// them.
		address.removePin();
		data.removePin();
		notCE.removePin();
		notOE.removePin();
		notWE.removePin();

		changeColor(Color.green);
	}

	@Override
	public void checkAfterSelected() {
		Wrapper.checkPin(address);
		Wrapper.checkPin(data);
		Wrapper.checkPin(notCE);
		Wrapper.checkPin(notOE);
		Wrapper.checkPin(notWE);
	}

	/**
	 * Address write setup time in ns
	 */
	protected double aw = 10.5;

	/**
	 * Address setup time si ns
	 */
	protected double as = 2;

	/**
	 * write pulse width in ns
	 */
	protected double wp = 7;

	/**
	 * write recovery time in ns
	 */
	protected double wr = 0.5;

	/**
	 * WE low to output high Z time in ns
	 */
	protected double whz = 5;

	/**
	 * data to write setup in ns
	 */
	protected double dw = 3.5;

	/**
	 * data hold from write time in ns
	 */
	protected double dh = 0.5;

	/**
	 * data output setup from write time in ns
	 */
	protected double ow = 0.5;

	/**
	 * When did note write enable signal go low
	 */
	protected double notWE_goesLow;

	/**
	 * When did note write enable signal go high
	 */
	protected double notWE_goesHigh;

	/**
	 * Was not write enable signal past high last time
	 */
	protected boolean pastNotWE;

	/**
	 * When did RAM start writing to memory
	 */
	protected double startWriting;

	/**
	 * When did RAM stop writing to memory
	 */
	protected double stopWriting;

	/**
	 * When did data change at data bus
	 */
	private double dataChange;

	/**
	 * old data stored at data bus
	 */
	private int oldData;

	/**
	 * data to be written to memory
	 */
	private int writtenData;

	/**
	 * was data handled regarding write time
	 */
	private boolean dataHandled;

	/**
	 * is RAM writing
	 */
	private boolean isWriting;

	/**
	 * oldAddressSpace
	 */
	private int oldAddressSpace;

	@Override
	public void evaluateOutput(double time, Data[] inputs, EnginePeer peer)
			throws EngineException {

		// find adress
		boolean findUndefined = false;
		int value = 1;
		int adress = 0;

		for (int i = 0; i < requiredAddress && !findUndefined; i++) {
			// Inputs are laid out as notCE, notOE, notWE at 0 to 2, then busSize data bits, then
			// the address bits. Address bit i has weight 2^i, so a0=1, a1=0, a2=1 gives 5.
			if (inputs[3 + i + busSize].isUndefined()) {
				// we located undefined value on input
				findUndefined = true;
				// change adress to -1
				adress = -1;
			} else if (inputs[3 + i + busSize].getValue()) {
				// 1
				adress += value;
			}
			value *= 2;
		}

		// see what we got
		if (adress != oldAddress) {
			// we have new address
			addressChange = time;
			oldAddress = adress;
			// A new address must get its output timing worked out again in the read branch below.
			addressHandled = false;

			// update address and data box
			if (adress == -1) {
				// address is undefined
				// draw undefined for whole address and data
				addressToDraw = "-";
				dataToDraw = "-";

				for (int i = 1; i < addressLenght; i++) {
					addressToDraw += "-";
				}

				for (int i = 1; i < wordLenght; i++) {
					dataToDraw += "-";
				}
			} else {
				// address defined
				addressToDraw = Integer.toHexString(oldAddress);

				// add 0 to have correct number of charachters
				for (int i = addressToDraw.length(); i < addressLenght; i++) {
					addressToDraw = "0" + addressToDraw;
				}

				// memory word is stored with the least significant digit first
				dataToDraw = new Character(
						memoryContent[oldAddress][wordLenght - 1]).toString();
				for (int i = 1; i < wordLenght; i++) {
					dataToDraw += memoryContent[oldAddress][wordLenght - i - 1];
				}

				addressToDraw = addressToDraw.toUpperCase();
				dataToDraw = dataToDraw.toUpperCase();
			}

			// we have to paint it now
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		}

		// find data at the bus
		findUndefined = false;
		value = 1;
		int data = 0;

		for (int i = 0; i < busSize && !findUndefined; i++) {
			// Data bits start right after the three control inputs. As with the address, one
			// undefined bit gives -1.
			if (inputs[3 + i].isUndefined()) {
				// we located undefined value on input
				findUndefined = true;
				// change data to -1
				data = -1;
			} else if (inputs[3 + i].getValue()) {
				// 1
				data += value;
			}
			value *= 2;
		}

		// see what we got
		if (data != oldData) {
			// data change (at bus)
			dataChange = time;
			oldData = data;
		}

		// see chip enable period
		if (inputs[0].isUndefined() || inputs[0].getValue()) {
			// 1 ==> RAM not working
			if (!pastNotCE) {
				// bus is high now
				notCE_goesHigh = time;
			}

			pastNotCE = true;
		} else {
			// 0 ==> RAM is working
			if (pastNotCE) {
				// bus is low now
				notCE_goesLow = time;
			}

			pastNotCE = false;
		}

		// see output enable period
		if (inputs[1].isUndefined() || inputs[1].getValue()) {
			// 1 ==> RAM does not transfer output
			if (!pastNotOE) {
				// bus is high now
				notOE_goesHigh = time;
			}

			pastNotOE = true;
		} else {
			// 0 ==> RAM transfers output
			if (pastNotOE) {
				// bus is low now
				notOE_goesLow = time;
			}

			pastNotOE = false;
		}

		// see write enable period
		if (inputs[2].isUndefined() || inputs[2].getValue()) {
			// 1 ==> RAM does not write to memory
			if (!pastNotWE) {
				// bus is high now
				notWE_goesHigh = time;
			}

			pastNotWE = true;
		} else {
			// 0 ==> RAM writes to memory
			if (pastNotWE) {
				// bus is low now
				notWE_goesLow = time;
			}

			pastNotWE = false;
		}

		// A write happens only while notCE and notWE are both low. It starts only on the call
		// where one of them has just fallen at this exact time.
		if (!pastNotCE && !pastNotWE) {
			// starting to write
			if (!isWriting
					&& (notCE_goesLow == time || notWE_goesLow == time)) {
				// If a read was driving the bus, the outputs go to high Z whz after the write
				// starts.
				if (isReading) {
					// was reading
					startFloating = time + whz; // float output
					floatOutputs(startFloating, peer);
					isReading = false;
				} else if (startFloating > time + whz) {
					// startFloating is stored while reading
					// adjust startFloating
					startFloating = time + whz;
					floatOutputs(startFloating, peer);
				}

				startWriting = time;
				isWriting = true;
			}
		} else {
			// if was writing store value now
			if (isWriting && time > startWriting) {
				dataHandled = false;
				stopWriting = time;

				// write data to memory
				// check restrictions
				if (time - addressChange < aw || startWriting - addressChange < as) {
					// address is not stable for long enough time
					writtenData = -1; // can not write
					dataHandled = true; // no need to set it later
				} else if (time - startWriting < wp || time - dataChange < dw) {
					// write pulse too short or data changed too late, set
					// undefined
					writtenData = -1;
					dataHandled = true; // no need to set it later
				} else {
					// all is ok, write data
					writeDataToMemory(oldAddress, oldData);
					writtenData = oldData;
				}
			}

			isWriting = false;

			// set the remaining data
			if (dataChange >= stopWriting && dataChange < stopWriting + wr
					&& !dataHandled) {
				// outputs need to be set to undefined or data

				// data restrictions
				if (dataChange < stopWriting + dh) {
					// we have a data change, but it is not correctly kept
					putData(writtenData, dataChange, peer);

					// set undefined after dh
					undefineOutputs(stopWriting + dh, peer);

					// set float after wr
					floatOutputs(stopWriting + wr, peer);
				} else if (dataChange < stopWriting + wr) {
					// set undefined
					undefineOutputs(dataChange, peer);

					// set float after wr
					floatOutputs(stopWriting + wr, peer);
				}

				// mark as handled
				dataHandled = true;
			}

			// Only one of these read starts is taken per call. If OE and CE fall at the same
			// instant, output appears after the slower of oe and acs, and the outputs become
			// undefined after the faster of olz and clz.
			if (!pastNotCE && !pastNotOE) {
				// RAM is outputing data
				if (notOE_goesLow == time && notCE_goesLow == time) {
					// take bigger value caused by output hold time at last
					// output 'done'
					startPutting = time + Math.max(oe, acs);

					// take into consideration output from high z time
					undefineOutputs(time + Math.min(olz, clz), peer);
					addressHandled = false;
					isReading = true;
				} else if (notOE_goesLow == time) {
					// take into consideration output enable time
					startPutting = time + oe;

					// take into consideration output from high z time
					undefineOutputs(time + olz, peer);

					addressHandled = false;
					isReading = true;
				} else if (notCE_goesLow == time) {
					// take into consideration chip enable time
					startPutting = time + acs;

					// take into consideration output from high z time
					undefineOutputs(time + clz, peer);
					addressHandled = false;
					isReading = true;
				} else if (stopWriting == time) {
					// take into consideration output hold time at write
					startPutting = time + ow;

					// undefine data until output
					undefineOutputs(startPutting, peer);
					addressHandled = false;
					isReading = true;
				}

				// evaluate data output
				if (!addressHandled) {
					// first time for address

					// check if address is already changed
					if (startPutting >= addressChange + oh) {
						// data are already set for this address, restore them
						setSignalsAt(oldAddress, startPutting, peer);
					} else {
						// take into consideration address output hold time
						undefineOutputs(addressChange + oh, peer);
						setSignalsAt(oldAddress, addressChange + aa, peer);
					}

					addressHandled = true;
				}
			} else {
				// RAM is not outputing data
				if (isReading) {
					// Reading stops when OE or CE rises. If both rise together, the faster of ohz
					// and chz decides when the outputs go to high Z.
					if (notOE_goesHigh == time && notCE_goesHigh == time) {
						// take smaller one
						startFloating = time + Math.min(ohz, chz);
						floatOutputs(startFloating, peer);
					} else if (notOE_goesHigh == time) {
						startFloating = time + ohz;
						floatOutputs(startFloating, peer);
					} else if (notCE_goesHigh == time) {
						startFloating = time + chz;
						floatOutputs(startFloating, peer);
					}

					isReading = false; // stopped reading
				}

				// An address change seen after OE or CE went high still shows on the bus until
				// startFloating. It is then shown with the same oh and aa rules, and the float is
				// scheduled again after it.
				if (!addressHandled && startFloating > addressChange + oh) {
					// address still out so we still need to set signals to it
					// check if address is already changed
					if (startPutting >= addressChange + oh) {
						// output was already set for address during this read
						// time, restore it
						setSignalsAt(oldAddress, startPutting, peer);
					} else {
						// take into consideration address output hold time
						undefineOutputs(addressChange + oh, peer);
						setSignalsAt(oldAddress, addressChange + aa, peer);
					}

					// floatOutputs after reading time (e.g. hz-high Z) elapsed
					floatOutputs(startFloating, peer);
					addressHandled = true;
				}
			}
		}
	}

	@Override
	public void createEnginePeer(EnginePeerList epl) {
		// create new engine peer
		EnginePeer p = new EnginePeer(3 + busSize + requiredAddress, busSize,
				this);

		// set input pins
		// order: CE, OE, WE, BUS, ADDRESS
		// set chip enable input
		p.setInputPin(0, notCE.getNodes().getItemAt(0));

		// set output enable input
		p.setInputPin(1, notOE.getNodes().getItemAt(0));

		// set write enable input
		p.setInputPin(2, notWE.getNodes().getItemAt(0));

		int i;

		// set data input and output and data pins
		for (i = 0; i < busSize; i++) {
			p.setInputPin(i + 3, data.getNodes().getItemAt(i));
			p.setOutputPin(i, data.getNodes().getItemAt(i));
		}

		// set address pins
		for (i = 0; i < requiredAddress; i++) {
			p.setInputPin(i + 3 + busSize, address.getNodes().getItemAt(i));
		}

		// set default values
		notCE_goesLow = 0;
		notCE_goesHigh = 0;

		notOE_goesLow = 0;
		notOE_goesHigh = 0;

		notWE_goesLow = 0;
		notWE_goesHigh = 0;

		// Starting all three control lines as high means the first low level counts as a falling
		// edge.
		pastNotCE = true;
		pastNotOE = true;
		pastNotWE = true;

		oldAddress = -1;
		addressChange = 0;
		addressHandled = false;

		oldData = -1;
		dataChange = 0;
		// dataHandled starts true so that the post-write data window is not applied before the
		// first write.
		dataHandled = true;

		// Double.MIN_VALUE is the smallest positive double, so these times start just above 0.
		startPutting = Double.MIN_VALUE;
		startFloating = Double.MIN_VALUE;
		isReading = false;

		startWriting = Double.MIN_VALUE;
		stopWriting = Double.MIN_VALUE;
		isWriting = false;

		// insert it to engine peer list
		epl.insertItem(p);

		// if there is a editor, prepare structure for simulation
		if (editor != null) {
			editor.prepareForSimulation();
		}
	}

	/**
	 * Store '-' at the given address, or everywhere if the address is
	 * undefined; this include graphic!
	 */
	private void writeUndefineToMemory(int adress) {
		// Only the addressed word is overwritten. With an undefined address, every word becomes
		// '-'.
		if (adress != -1) {
			// address is defined
			int i;

			for (i = 0; i < wordLenght; i++) {
				memoryContent[adress][i] = '-';
			}

			// if editor exist, update it
			if (editor != null) {
				editor.writeTo(adress);
			}

			// IMPORTANT, CAN WRITE ONLY VALID CHARACHTERS
			dataToDraw = new String(memoryContent[adress]);

			// this is new data, paint it when you get chance
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		} else {
			// address is undefined
			undefineWholeMemory();
		}
	}

	/**
	 * Store data to memory, this will paint it! Handles undefined too!
	 */
	private void writeDataToMemory(int adress, int data) {
		if (adress != -1) {
			// address is defined
			int i;

			if (data == -1) {
				// write undefined instead
				writeUndefineToMemory(adress);
			} else {
				// transform it
				String temp = Integer.toString(data, 16);

				// add some 0 if needed
				for (i = temp.length(); i < wordLenght; i++) {
					temp = "0" + temp;
				}

				// copy data to specified memory address
				for (i = 0; i < wordLenght; i++) {
					memoryContent[adress][i] = temp.charAt(wordLenght - 1 - i);
				}

				// if editor exist, update it
				if (editor != null) {
					editor.writeTo(adress);
				}

				// IMPORTANT, CAN WRITE ONLY VALID CHARACHTERS
				dataToDraw = new Character(
						memoryContent[oldAddress][wordLenght - 1]).toString();

				for (i = 1; i < wordLenght; i++) {
					dataToDraw += memoryContent[oldAddress][wordLenght - i - 1];
				}

				dataToDraw = dataToDraw.toUpperCase();

				// this is new data, paint it when you get chance
				CentralPanel.ACTIVE_GRID.paintComponent(this);
			}
		} else {
			// address is undefined
			undefineWholeMemory();
		}
	}

	/**
	 * Will store undefines into memory.
	 */
	private void undefineWholeMemory() {
		int j, i;

		// store undefined for whole memory
		for (j = 0; j < addressSpace; j++) {
			for (i = 0; i < wordLenght; i++) {
				memoryContent[j][i] = '-';
			}
		}

		// since everything has changeed use this method instead
		if (editor != null) {
			editor.writeToEverywhere();
		}

		// IMPORTANT, CAN WRITE ONLY VALID CHARACHTERS
		dataToDraw = new String(memoryContent[0]);

		// this is new data, paint it when you get chance
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	@Override
	public String getSpecificParameters() {
		// The field order here must match the indices read in loadWrapper and the count of 19 in
		// getNumberOfSpecificParameters.
		String toReturn = targetFile + SEPARATOR;

		toReturn += busSize + SEPARATOR;
		toReturn += addressSpace + SEPARATOR;

		toReturn += aa + SEPARATOR;
		toReturn += acs + SEPARATOR;
		toReturn += clz + SEPARATOR;
		toReturn += oe + SEPARATOR;

		toReturn += olz + SEPARATOR;
		toReturn += chz + SEPARATOR;
		toReturn += ohz + SEPARATOR;
		toReturn += oh + SEPARATOR;

		toReturn += aw + SEPARATOR;
		toReturn += as + SEPARATOR;
		toReturn += wp + SEPARATOR;
		toReturn += wr + SEPARATOR;

		toReturn += whz + SEPARATOR;
		toReturn += dw + SEPARATOR;
		toReturn += dh + SEPARATOR;
		toReturn += ow + SEPARATOR;

		return toReturn;
	}

	@Override
	public void loadWrapper(String[] data) throws SimException {
		// Any count other than 19 is rejected before any field is changed.
		if (data.length == getNumberOfSpecificParameters()) {
			try {
				targetFile = data[0];
				setBusSize(Integer.valueOf(data[1]));
				// initializeMemory runs only after the sizes are set, so the memory array gets the
				// new dimensions.
				setAddressSpace(Integer.valueOf(data[2]));
				aa = Double.valueOf(data[3]);
				acs = Double.valueOf(data[4]);
				clz = Double.valueOf(data[5]);
				oe = Double.valueOf(data[6]);

				olz = Double.valueOf(data[7]);
				chz = Double.valueOf(data[8]);
				ohz = Double.valueOf(data[9]);
				oh = Double.valueOf(data[10]);

				aw = Double.valueOf(data[11]);
				as = Double.valueOf(data[12]);
				wp = Double.valueOf(data[13]);
				wr = Double.valueOf(data[14]);

				whz = Double.valueOf(data[15]);
				dw = Double.valueOf(data[16]);
				dh = Double.valueOf(data[17]);
				ow = Double.valueOf(data[18]);

				// done, now initialize array
				initializeMemory();
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}

	@Override
	public int getNumberOfSpecificParameters() {
		return 19;
	}

	/**
	 * Specifies oldBusSize for main component.
	 */
	private int oldBusSize = 0;

	@Override
	public boolean hasProperties() {
		return true;
	}

	@Override
	public Component getPropertyWindow() {
		return new RamProperties(targetFile, componentName, busSize,
				requiredAddress, aa, acs, clz, oe, olz, chz, ohz, oh, aw, as,
				wp, wr, whz, dw, dh, ow);
	}

	@Override
	public void respondToChanges(Component property) {
		// do what is desired
		try {
			// erase previous component
			// FALSE remains the old board in memory
			CentralPanel.ACTIVE_GRID.eraseComponent(this, false);

			RamProperties x = (RamProperties) property;
			aa = x.getAA();
			acs = x.getACS();
			clz = x.getCLZ();
			oe = x.getOE();
			olz = x.getOLZ();
			chz = x.getCHZ();
			ohz = x.getOHZ();
			oh = x.getOH();
			aw = x.getAW();
			as = x.getAS();
			wp = x.getWP();
			wr = x.getWR();
			whz = x.getWHZ();
			dw = x.getDW();
			dh = x.getDH();
			ow = x.getOW();

			// Sizes are saved only on the first change since the last drop or restore. Repeated
			// edits therefore keep the original sizes for restoreOriginalProperties.
			if (oldBusSize == 0) {
				// load old values
				oldBusSize = busSize;
				// This holds the number of address bits, not the number of words. That is why both
				// restore paths use 2^oldAddressSpace.
				oldAddressSpace = requiredAddress;
			}

			// new values
			setBusSize(x.getBusSize());
			// SetAddressSpace wants number of memory addresss and not the bus
			// size and therefore we used the Math.pow method.
			setAddressSpace((int) Math.pow(2, x.getAddressSize()));

			// update file name
			targetFile = x.getFileName();
			componentName = x.getComponentName();

			// this will resize addTo, addFrom and initialize whole memory
			initializeMemory();

			// component has in some cases changed its shape and therefore it
			// has to be fully repainted.
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		} catch (Throwable err) {
			// if you get exception probably due to small memory
			setBusSize(oldBusSize);
			setAddressSpace((int) Math.pow(2, oldAddressSpace));
			oldBusSize = 0;
			initializeMemory();

			// component has in some cases changed its shape and therefore it
			// has to be fully repainted.
			CentralPanel.ACTIVE_GRID.paintComponent(this);

			MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
			MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
			MainWindow.OK_WINDOW.setVisible(true);
		}

		// if there is a editor, change parameters
		if (editor != null) {
			editor.changeParameters(memoryContent, targetFile, busSize,
					addressSpace);
		}
	}

	@Override
	public void restoreOriginalProperties() {
		// oldBusSize is 0 when there is nothing to restore.
		if (oldBusSize != 0) {
			// load old values
			setBusSize(oldBusSize);
			setAddressSpace((int) Math.pow(2, oldAddressSpace));
			initializeMemory();

			// set to 0 for next round
			oldBusSize = 0;

			// if there is a editor, change parameters
			if (editor != null) {
				editor.changeParameters(memoryContent, targetFile, busSize,
						addressSpace);
			}
		}
	}

	@Override
	public void writeVHDLEntity(String dest) {
		File source;
		String file = "gates.vhd"; // destination file.

		source = new File(dest + "/" + file); // access the file we want
		// to search in.

		boolean shouldNotCreate = false; // auxiliary variables to determine
		// if the file needs to be created or
		// not.

		try {
			Scanner in = new Scanner(source); // scanner class to search for
			// strings.
			while (in.hasNextLine()) {
				String s = in.nextLine(); // store each line in varible s.
				// An entity named for this address space, bus size and content is written to the
				// file only once, however many RAMs share it.
				if (s.contains("entity " + getVHDLName() + " is")) // check if the string we want
				// is inside this line.
					shouldNotCreate = true; // if so, set shouldNotCreate to
				// true-dont create it again.
			}
			in.close();
		} catch (FileNotFoundException ex) {
			// If the file does not exist yet, shouldNotCreate stays false, and the FileWriter
			// below creates it.
			ex.printStackTrace(); // print the stack to see if we got an error.
		}

		if (shouldNotCreate == false) { // check if shouldNotCreate is false.
			Writer writer = null; // writer to write inside the file.

			// the purpose of the next try-catch is to write to the file the
			// VHDL entity of the RAM.
			try {
				// Append mode keeps the entities already in the file.
				writer = new FileWriter(dest + "/" + file, true);

				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use ieee.numeric_std.all;\n");
				writer.write("\nentity " + getVHDLName() + " is\n");
				writer.write("port( notce,notoe,notwe : in std_logic;\n");

				// for loop inorder to calculate number of bits for address
				// bus.
				int addr_bits = 0;
				// This counts how many times addressSpace can be halved down to 1. For example,
				// 256 gives 8 address bits, and 1 gives 0.
				for (int x = addressSpace; x != 1; x = x / 2) {
					addr_bits++;
				}

				for (int x = 0; x < addr_bits; x++) {
					if (x != 0)
						writer.write(",");
					writer.write("a" + x);
				}
				writer.write(" : in std_logic;\n");

				for (int x = 0; x < busSize; x++) {
					if (x != 0)
						writer.write(",");
					writer.write("d" + x);
				}
				writer.write(" : inout std_logic);\n");
				writer.write("end " + getVHDLName() + ";\n\n");
				writer.write("architecture behav of " + getVHDLName()
						+ " is\n");
				writer.write("signal address: std_logic_vector("
						+ (addr_bits - 1) + " downto 0);\n");
				writer.write("signal data: std_logic_vector(" + (busSize - 1)
						+ " downto 0);\n");
				writer.write("type ram_t is array (0 to " + (addressSpace - 1)
						+ ") of std_logic_vector(" + (busSize - 1)
						+ " downto 0);\n");
				writer.write("signal ram : ram_t := " + getVHDLContent() + ";\n");
				writer.write("begin\n");

				// adds vector for address.
				for (int x = 0; x < addr_bits; x++) {
					writer.write("address(" + x + ") <= a" + x + ";\n");
				}

				// adds code for getting data.
				for (int x = 0; x < busSize; x++) {
					// The data pins are driven only while notwe is high. Otherwise they are
					// released to 'Z' so that they can be written.
					writer.write("d" + x + " <= data(" + x
							+ ") when notwe='1' else 'Z';\n");
				}

				// Each address bit becomes a scalar port, then is gathered into the address
				// vector.
				writer.write("process (address,notwe,notce,notoe) is\n");
				writer.write("variable temp : std_logic_vector(" + (busSize - 1)
						+ " downto 0);\n");
				writer.write("begin\n");

				writer.write("if(notce='0') then\n");
				writer.write("if(notwe='0') then\n");
				for (int x = 0; x < busSize; x++) {
					writer.write("temp(" + x + ") := d" + (x) + ";\n");
				}
				writer.write("ram(to_integer(unsigned(address))) <= temp;\n");
				writer.write("else\n");
				writer.write("if(notoe='0') then\n");
				writer.write("data <= ram(to_integer(unsigned(address)));\n");
				writer.write("end if;\n");
				writer.write("end if;\n");
				writer.write("end if;\n");
				writer.write("end process;\n");
				writer.write("end behav;\n");

				writer.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public String getVHDLName() {
		// Address space, bus size and content all appear in the name, so RAMs of different sizes
		// or contents get different entities.
		return "RAM_ADDR" + addressSpace + "_DATA" + busSize + "_" + Integer.toHexString(getVHDLContent().hashCode());
	}

}
