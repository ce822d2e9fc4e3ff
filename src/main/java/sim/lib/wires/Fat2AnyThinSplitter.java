/*
 * A schematic part that splits the contiguous lines start to end of a bus of busSize lines into
 * one single-line pin per line, drawn in eight orientations (four angles, each normal or flipped).
 * setParameters sets the range, reallocates the pin array and resizes the grid footprint. For each
 * orientation, a canDrop method checks the target grid cells and the matching droped method places
 * the bus pin and the single pins there, while the matching paint method draws the fan of lines.
 * mergeNodes later folds each single pin's node into the bus node of the same line index.
 * respondToChanges saves the parameters from before the first edit so restoreOriginalProperties
 * can revert them, and every drop discards that saved copy.
 */
package sim.lib.wires;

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
import sim.engine.Node;
import sim.engine.NodeList;

public class Fat2AnyThinSplitter extends
		RotatableFlippableWrapperPainted implements SplitterModule
{
	/**
	 * One image shared by all instances and returned by getIcon.
	 */
	private static Image ICON = GuiFileLink
			.getImage("sim/lib/wires/HalfSplitterIcon.gif");

	/**
	 * One single-line junction per split line, so its length is end - start + 1; setParameters
	 * replaces it with a fresh array of nulls, which a droped method then fills.
	 */
	private Junction[] nodes;

	/**
	 * Multi-line pin carrying all busSize lines; stays null until a droped method places it.
	 */
	private Junction bus = null;

	private int busSize;

	/**
	 * Inclusive bus line indices of the split; the defaults 0 and 3 give four single pins.
	 */
	private int start;

	private int end;

	/**
	 * Zero means no parameters are saved; a nonzero value means oldStart and oldEnd also hold the
	 * values from before the first edit since the last drop.
	 */
	private int oldBusSize = 0;

	private int oldStart;

	private int oldEnd;

	// load wrapper
	public void loadWrapper(String[] parameters) throws SimException
	{
		// Expects exactly the three values busSize, start and end, in the order
		// getSpecificParameters writes them.
		if (parameters.length == getNumberOfSpecificParameters())
			try
			{
				setParameters(Integer.valueOf(parameters[0]), Integer
						.valueOf(parameters[1]), Integer.valueOf(parameters[2]));
			} catch (NumberFormatException error)
			{
				// Non-numeric text is reported as a SimException instead of escaping as
				// NumberFormatException.
				throw new SimException("incorrect parameter type");
			}
		else
			throw new SimException("incorrect number of parameters");
	}

	public void restoreOriginalProperties()
	{
		// Reverts only when respondToChanges saved a state; clearing oldBusSize afterwards makes a
		// second call do nothing.
		if (oldBusSize != 0)
		{
			setParameters(oldBusSize, oldStart, oldEnd);
			oldBusSize = 0;
		}
	}

	/**
	 * Bus line i corresponds to nodes[i - start], so with start 2 and end 3 the bus nodes at
	 * indices 2 and 3 absorb the nodes of nodes[0] and nodes[1]. Each absorbed node is dropped
	 * from nodeList, and its wires and junctions are re-linked to the bus node.
	 */
	public void mergeNodes(NodeList nodeList)
	{
		// add all connections of single splitted nodes to a normal node of bus
		for (int i = start; i < end + 1; i++)
		{
			// The bus node list is indexed by absolute line number, so it must hold at least end +
			// 1 nodes.
			Node normalNode = bus.getNodes().getItemAt(i);
			Node splittedNode = nodes[i - start].getNodes().getItemAt(0);
			// dont merge if node is of bus
			if (normalNode != splittedNode)
			{
				// adjust nodelist
				nodeList.removeItem(splittedNode);
				// change wire link
				WireList wireList = splittedNode.getWires();
				for (int j = 0; j < wireList.getSize(); j++)
					normalNode.addWire(wireList.getItemAt(j));
				// change juction link
				JunctionList junctionList = splittedNode.getJunctiions();
				for (int j = 0; j < junctionList.getSize(); j++)
				{
					normalNode.addJunction(junctionList.getItemAt(j));
					NodeList junctionNodes = junctionList.getItemAt(j)
							.getNodes();
					// The junction's own node list is rewritten so it points at the surviving bus
					// node; -1 means the junction does not list the split node, so nothing is
					// replaced.
					int nodeIndex = junctionNodes.indexOf(splittedNode);
					if (nodeIndex != -1)
						junctionNodes.changeItem(nodeIndex, normalNode);
				}
			}
		}
	}

	/**
	 * changeSource must be a SplitterProperties, or the cast fails. The old parameters are saved
	 * only on the first edit, so several edits still revert to the state from before the first
	 * one.
	 */
	public void respondToChanges(Component changeSource)
	{
		// save state of splitter to be able to undo modifications to original
		if (oldBusSize == 0)
		{
			oldBusSize = busSize;
			oldStart = start;
			oldEnd = end;
		}
		SplitterProperties source = (SplitterProperties) changeSource;
		// Erasing happens before setParameters so the erased area matches the old footprint;
		// painting afterwards uses the new one.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setParameters(source.getBusSize(), source.getFrom(), source.getTo());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * At 180 degrees the bus stub sits in the right column at row 1, and each single line runs
	 * from the left edge at rows 2 and below, then slants to the bus point. The end label is at
	 * the top and the start label at the bottom, matching dropedNormal_180, which places nodes[0]
	 * lowest.
	 */
	protected void paintNormal_180(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = 2 * blockSize;
		// draw bus line
		g.setColor(brush);
		g.fillRect(size, blockSize - 1, blockSize, 3);
		// draw splitt lines
		int y = size;
		int blockSize4 = blockSize / 4;
		// Integer division sets the font size; a grid gap of 10 gives 10 / 4 = 2, times 3, a size
		// of 6.
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4 * 3));
		g.drawString(Integer.toString(end), blockSize4, size - blockSize4);
		// A one-line split shows a single label, since start and end would be the same number.
		if (start != end)
			g.drawString(Integer.toString(start), blockSize4, getSize().height
					- blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(0, y, blockSize, y);
			g.drawLine(blockSize, y, size, blockSize);
			y += blockSize;
		}
	}

	/**
	 * Removes the pin of every split line and of the bus, then marks the part green;
	 * checkAfterSelected restores the pins.
	 */
	public void selected()
	{
		int pinNumber = end - start + 1;
		for (int i = 0; i < pinNumber; i++)
			nodes[i].removePin();
		bus.removePin();
		changeColor(Color.green);
	}

	/**
	 * size is the y of the bus stub below the fan. With start 0, end 3 and gap 10, size is 50 and
	 * the four lines leave the right column at y = 10, 20, 30 and 40, then slant to (10, 50).
	 */
	protected void paintNormal_0(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = (end - start + 2) * blockSize;
		// draw bus line
		g.setColor(brush);
		g.fillRect(0, size - 1, blockSize, 3);
		// draw splitt lines
		int y = blockSize;
		int x = 9 * blockSize / 4;
		int blockSizeNegative = blockSize * 3;
		int blockSize4 = blockSizeNegative / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4));
		g.drawString(Integer.toString(start), x, blockSize4);
		if (start != end)
			g.drawString(Integer.toString(end), x, size);
		x = 2 * blockSize;
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(x, y, blockSizeNegative, y);
			g.drawLine(blockSize, size, x, y);
			y += blockSize;
		}
	}

	/**
	 * Matches the default 0..3 range: adjustToChanges gives 3 wide and 3 - 0 + 3 = 6 tall.
	 */
	public void initializeGridSize()
	{
		setGridSize(3, 6);
	}

	public boolean hasProperties()
	{
		return true;
	}

	public String getBubbleHelp()
	{
		return "Partial Wire Splitter";
	}

	/**
	 * Mirror of the 0-degree drawing: the bus stub is at the top left on row 1, lines start at row
	 * 2, end is labelled at the top and start at the bottom.
	 */
	protected void paintFlipped_0(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int blockSize2 = 2 * blockSize;
		int blockSizeNegative = blockSize * 3;
		// draw bus line
		g.setColor(brush);
		g.fillRect(0, blockSize - 1, blockSize, 3);
		// draw splitt lines
		int y = blockSize2;
		int blockSize4 = blockSize / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4 * 3));
		g.drawString(Integer.toString(end), blockSize2 + blockSize4, blockSize2
				- blockSize4);
		if (start != end)
			g.drawString(Integer.toString(start), blockSize2 + blockSize4,
					getSize().height - blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(blockSize2, y, blockSizeNegative, y);
			g.drawLine(blockSize, blockSize, blockSize2, y);
			y += blockSize;
		}
	}

	/**
	 * Checks the bus cell and then one cell per line; the loop stops at the first cell that cannot
	 * be used.
	 */
	protected boolean canDropFlipped_0()
	{
		// flipped
		boolean canDrop = Wrapper.canDropJuncion(gridLocation.x,
				gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 3,
					gridLocation.y + 2 + i, 1);
		return canDrop;
	}

	/**
	 * Pins are filled in reverse, so with four lines nodes[3] (line end) lands at y + 2 and
	 * nodes[0] (line start) at y + 5.
	 */
	protected void dropedFlipped_0()
	{
		// flipped
		bus = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length; i++)
			// from bottom to top connection is 0,0,0...
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x + 3,
					gridLocation.y + 2 + i, 1);
		// invalidates old properties
		changeColor(Color.black);
		// A drop discards any saved parameters, so a later restoreOriginalProperties has no
		// effect.
		oldBusSize = 0;
	}

	/**
	 * At flipped 270 the bus stub hangs below at column 1, and the single lines enter from the top
	 * at columns 2 and beyond, then slant down to it.
	 */
	protected void paintFlipped_270(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = 2 * blockSize;
		// draw bus line
		g.setColor(brush);
		g.fillRect(blockSize - 1, size, 3, blockSize);
		// draw splitt lines
		int x = size;
		int blockSize4 = 3 * blockSize / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4));
		g.drawString(Integer.toString(end), size - blockSize4, blockSize4);
		if (start != end)
			g.drawString(Integer.toString(start), getSize().width - blockSize4,
					blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(x, 0, x, blockSize);
			g.drawLine(x, blockSize, blockSize, size);
			x += blockSize;
		}
	}

	/**
	 * pinNUmber equals nodes.length whenever setParameters has run.
	 */
	protected boolean canDropNormal_270()
	{
		boolean canDrop = false;
		int pinNUmber = end - start + 1;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y,
				busSize));
		for (int i = 0; i < pinNUmber && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 2 + i,
					gridLocation.y + 3, 1);
		return canDrop;
	}

	/**
	 * The bus goes on the top row at column 1 and the pins along row 3 from column 2; the reverse
	 * fill puts nodes[0] in the rightmost column.
	 */
	protected void dropedNormal_270()
	{
		bus = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y, busSize);
		for (int i = 0; i < nodes.length; i++)
			// from left to right connection is 0,0,0...
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(
					gridLocation.x + 2 + i, gridLocation.y + 3, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/*
	 * default: bus of 8 lines, split from 0 to 3
	 */
	public Fat2AnyThinSplitter()
	{
		// The bus and pins stay null until a droped method runs.
		setParameters(8, 0, 3);
	}

	protected void paintFlipped_90(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = (end - start + 2) * blockSize;
		int blockSize2 = 2 * blockSize;
		int blockSizeNegative = blockSize * 3;
		// draw bus line
		g.setColor(brush);
		g.fillRect(size - 1, 0, 3, blockSize);
		// draw splitt lines
		int x = blockSize;
		int blockSize4 = blockSizeNegative / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4));
		g.drawString(Integer.toString(start), blockSize - blockSize4,
				blockSize2 + blockSize4);
		if (start != end)
			g.drawString(Integer.toString(end), size - blockSize4, blockSize2
					+ blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(x, blockSize2, x, blockSizeNegative);
			g.drawLine(size, blockSize, x, blockSize2);
			x += blockSize;
		}
	}

	/**
	 * At 90 degrees the single lines enter from the top edge, and the bus stub sits on the bottom
	 * row at x = size, to the right of the fan.
	 */
	protected void paintNormal_90(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = (end - start + 2) * blockSize;
		int blockSize2 = 2 * blockSize;
		// draw bus line
		g.setColor(brush);
		g.fillRect(size - 1, blockSize2, 3, blockSize);
		// draw splitt lines
		int x = blockSize;
		int blockSize4 = 3 * blockSize / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4));
		g.drawString(Integer.toString(start), blockSize - blockSize4,
				blockSize4);
		if (start != end)
			g.drawString(Integer.toString(end), size - blockSize4, blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(x, 0, x, blockSize);
			g.drawLine(size, blockSize2, x, blockSize);
			x += blockSize;
		}
	}

	/**
	 * With four lines the bus cell is column x + 5 on row y + 3, and the pins take columns x + 1
	 * to x + 4 on row y.
	 */
	protected boolean canDropNormal_90()
	{
		boolean canDrop = false;
		int pinNUmber = end - start + 1;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + pinNUmber + 1,
				gridLocation.y + 3, busSize));
		for (int i = 0; i < pinNUmber && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 1 + i,
					gridLocation.y, 1);
		return canDrop;
	}

	/**
	 * Pins are filled in order here, so nodes[0] (line start) is leftmost, as the start label on
	 * the left shows.
	 */
	protected void dropedNormal_90()
	{
		bus = Wrapper.setPinAt(gridLocation.x + nodes.length + 1,
				gridLocation.y + 3, busSize);
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 1 + i,
					gridLocation.y, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected boolean canDropFlipped_90()
	{
		boolean canDrop = false;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + nodes.length + 1,
				gridLocation.y, busSize));
		for (int i = 0; i < nodes.length && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 1 + i,
					gridLocation.y + 3, 1);
		return canDrop;
	}

	/**
	 * Like dropedNormal_90 with the rows swapped: the bus is on the top row and the pins on row 3.
	 */
	protected void dropedFlipped_90()
	{
		bus = Wrapper.setPinAt(gridLocation.x + nodes.length + 1,
				gridLocation.y, busSize);
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 1 + i,
					gridLocation.y + 3, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * The bus is at column 1 on row 3, and the pins along the top row from column 2.
	 */
	protected boolean canDropFlipped_270()
	{
		boolean canDrop = false;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y
				+ 3, busSize));
		for (int i = 0; i < nodes.length && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 2 + i,
					gridLocation.y, 1);
		return canDrop;
	}

	public Image getIcon()
	{
		return ICON;
	}

	/**
	 * The reverse fill matches paintFlipped_270, which labels end on the left and start on the
	 * right.
	 */
	protected void dropedFlipped_270()
	{
		bus = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y + 3, busSize);
		for (int i = 0; i < nodes.length; i++)
			// from left to right connection is 0,0,0...
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(
					gridLocation.x + 2 + i, gridLocation.y, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * The bus is in column 3 on row 1, and the pins in column 0 from row 2 downward.
	 */
	protected boolean canDropNormal_180()
	{
		boolean canDrop = false;
		int pinNUmber = end - start + 1;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + 3,
				gridLocation.y + 1, busSize));
		for (int i = 0; i < pinNUmber && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x,
					gridLocation.y + 2 + i, 1);
		return canDrop;
	}

	/**
	 * The bus is in column 3 below the last pin row, and the pins in column 0 from row 1.
	 */
	protected boolean canDropFlipped_180()
	{
		boolean canDrop = false;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y
				+ nodes.length + 1, busSize));
		for (int i = 0; i < nodes.length && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1
					+ i, 1);
		return canDrop;
	}

	protected void dropedNormal_180()
	{
		bus = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length; i++)
			// from bottom to top connection is 0,0,0...
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x,
					gridLocation.y + 2 + i, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * In order, so nodes[0] (line start) is at the top, where paintFlipped_180 puts the start
	 * label.
	 */
	protected void dropedFlipped_180()
	{
		bus = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y
				+ nodes.length + 1, busSize);
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = Wrapper.setPinAt(gridLocation.x,
					gridLocation.y + 1 + i, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * With the defaults this yields 8, 0 and 3, each followed by SEPARATOR, including a trailing
	 * one; loadWrapper reads them back in this order.
	 */
	public String getSpecificParameters()
	{
		return Integer.toString(busSize) + Wrapper.SEPARATOR + start
				+ Wrapper.SEPARATOR + end + Wrapper.SEPARATOR;
	}

	/**
	 * Counterpart of selected: re-checks every pin removed there.
	 */
	public void checkAfterSelected()
	{
		int pinNUmber = end - start + 1;
		for (int i = 0; i < pinNUmber; i++)
			Wrapper.checkPin(nodes[i]);
		Wrapper.checkPin(bus);
	}

	/**
	 * At flipped 180 the lines leave the left edge from row 1 and slant to a bus stub in column 2
	 * below the last line.
	 */
	protected void paintFlipped_180(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int size = (end - start + 2) * blockSize;
		int blockSize2 = 2 * blockSize;
		// draw bus line
		g.setColor(brush);
		g.fillRect(blockSize2, size - 1, blockSize, 3);
		// draw splitt lines
		int y = blockSize;
		int blockSize4 = blockSize / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4 * 3));
		g.drawString(Integer.toString(start), blockSize4, blockSize
				- blockSize4);
		if (start != end)
			g.drawString(Integer.toString(end), blockSize4, size - blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(0, y, blockSize, y);
			g.drawLine(blockSize, y, blockSize2, size);
			y += blockSize;
		}
	}

	/**
	 * A new window is built each call from the current values; its edits arrive back through
	 * respondToChanges.
	 */
	public Component getPropertyWindow()
	{
		return new SplitterProperties(busSize, start, end, true);
	}

	/**
	 * At 0 degrees the bus sits in column 0 below the pins, which occupy column 3 from row 1;
	 * nodes[0] is at the top.
	 */
	protected void dropedNormal_0()
	{
		bus = Wrapper.setPinAt(gridLocation.x, gridLocation.y + nodes.length
				+ 1, busSize);
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 3,
					gridLocation.y + 1 + i, 1);
		// invalidates old properties
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected boolean canDropNormal_0()
	{
		boolean canDrop = false;
		int pinNUmber = end - start + 1;
		canDrop = (Wrapper.canDropJuncion(gridLocation.x, gridLocation.y
				+ pinNUmber + 1, busSize));
		for (int i = 0; i < pinNUmber && canDrop; i++)
			canDrop = Wrapper.canDropJuncion(gridLocation.x + 3,
					gridLocation.y + 1 + i, 1);
		return canDrop;
	}

	/**
	 * At 270 degrees the bus stub is on the top row at column 1, and the lines leave the bottom
	 * edge from column 2 and slant up to it.
	 */
	protected void paintNormal_270(Graphics g)
	{
		int blockSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int blockSize2 = 2 * blockSize;
		int blockSizeNegative = blockSize * 3;
		// draw bus line
		g.setColor(brush);
		g.fillRect(blockSize - 1, 0, 3, blockSize);
		// draw splitt lines
		int x = blockSize2;
		int blockSize4 = blockSizeNegative / 4;
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, blockSize4));
		g.drawString(Integer.toString(end), blockSize2 - blockSize4, blockSize2
				+ blockSize4);
		if (start != end)
			g.drawString(Integer.toString(start), getSize().width - blockSize4,
					blockSize2 + blockSize4);
		for (int i = 0; i < nodes.length; i++)
		{
			// upper line
			g.drawLine(x, blockSize2, x, blockSizeNegative);
			g.drawLine(x, blockSize2, blockSize, blockSize);
			x += blockSize;
		}
	}

	/**
	 * The part is always 3 cells across and two cells longer than the line count along the fan; at
	 * 90 or 270 degrees the two are swapped, so 0..3 gives 3x6 or 6x3.
	 */
	protected void adjustToChanges()
	{
		if (angle % 180 == 0)
			setGridSize(3, end - start + 3);
		else
			setGridSize(end - start + 3, 3);
	}

	/**
	 * Needs end >= start - 1, since a negative length makes the array allocation throw; nothing
	 * else is checked. Pins placed earlier are no longer held in nodes, so they must be placed
	 * again by a drop.
	 */
	private void setParameters(int busSize, int start, int end)
	{
		this.busSize = busSize;
		this.start = start;
		this.end = end;
		nodes = new Junction[end - start + 1];
		adjustToChanges();
	}

	/**
	 * Copies parameters, size, location, angle and flip, but not placed pins or saved edit state;
	 * the constructor's defaults are overwritten at once.
	 */
	protected Fat2AnyThinSplitter getCopy()
	{
		Fat2AnyThinSplitter itemCopy = new Fat2AnyThinSplitter();
		itemCopy.setParameters(busSize, start, end);
		itemCopy.setGridSize(getGridSize());
		itemCopy.setGridLocation(getGridLocation());
		itemCopy.setAngle(getAngle());
		itemCopy.setFlipped(isFlipped());
		return itemCopy;
	}

	public Wrapper createWrapper()
	{
		return getCopy();
	}

	/**
	 * Same copy, moved to the given grid cell.
	 */
	public Wrapper createWrapper(Point gridLocation)
	{
		Fat2AnyThinSplitter newWrapper = getCopy();
		newWrapper.setGridLocation(gridLocation);
		return newWrapper;
	}

	public int getNumberOfSpecificParameters()
	{
		// busSize start end
		return 3;
	}
}
