/*
 * Models a clock source for a schematic simulator: a 4×4 component with one output pin that the
 * simulation engine toggles every half period. Drawing, drop checks and pin placement are picked
 * by rotation angle and flip; flipped 0 and 180 reuse the normal variants, while flipped 90 and
 * 270 reuse normal 270 and 90. The output junction is set by a dropped method and removed on
 * selection, and the engine peer binds to its first node, so a drop must come before simulation or
 * selection. The shared half period is set by changePeriod, loadWrapper or the property editor,
 * and is read when transitions are scheduled.
 */
package sim.lib.sorces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Clock extends RotatableFlippableWrapperPainted implements
		EngineModule {

	// ICON

	private static Image ICON = GuiFileLink.getImage("sim/lib/sorces/ClockIcon.gif");

	@Override
	public Image getIcon() {
		return ICON;
	}

	// Constructors

	@Override
	public Wrapper createWrapper() {
		return new Clock();
	}

	@Override
	public Wrapper createWrapper(Point gridPosition) {
		Clock result = new Clock();
		result.setGridLocation(gridPosition);
		return result;
	}

	@Override
	public String getBubbleHelp() {
		return "Clock";
	}

	@Override
	public Wrapper getCopy() {
		Clock result = new Clock();
		// Going through changePeriod(getPeriod()) doubles and then halves, so the copy ends up
		// with the same half period; the output junction is not copied and is only set once the
		// copy is dropped.
		result.changePeriod(this.getPeriod());
		result.setGridLocation(this.getGridLocation());
		result.setGridSize(this.getGridSize());
		result.setAngle(this.getAngle());
		result.setFlipped(this.isFlipped());
		return result;
	}

	@Override
	public void initializeGridSize() {
		// Four cells on each side put the pin offset of 2, used in the drop methods, at the middle
		// of an edge.
		setGridSize(4, 4);
	}

	// Simulation

	// graphical aspects

	private Junction output = null;

	@Override
	public void selected() {
		// Removes the pin before recoloring; checkAfterSelected then re-checks it, so output must
		// already have been set by a drop.
		output.removePin();
		changeColor(Color.green);
	}

	@Override
	public void checkAfterSelected() {
		Wrapper.checkPin(output);
	}

	// functioning

		// prepare state
	
	protected double halfPeriod = 4;

	/**
	 * Level of the last transition scheduled; evaluateOutput inverts it, so it alternates on each
	 * wake-up.
	 */
	protected boolean past;

	@Override
	public void evaluateOutput(double currentTime, Data[] currentInputs,
			EnginePeer peer) {
		// With the default half period 4, createEnginePeer schedules false at 0 and true at 4. The
		// wake-up at 4 schedules false at 8, and the wake-up at 8 schedules true at 12, giving a
		// square wave of period 8.
		past = !past;
		peer.normalTransaction(0, new Signal(past, currentTime + halfPeriod, false, peer, 0));
		// The next wake-up falls on the same instant as the scheduled transition, which keeps the
		// toggling going.
		peer.setWakeUp(currentTime + halfPeriod);
	}

	@Override
	public void createEnginePeer(EnginePeerList epl) {
		EnginePeer ep = new EnginePeer(0, 1, this);
		// Binds the peer's only output to the first node of the dropped junction; a null output
		// here means the clock was never dropped.
		ep.setOutputPin(0, output.getNodes().getItemAt(0));
		ep.normalTransaction(0, new Signal(false, 0, false, ep, 0));
		ep.normalTransaction(0, new Signal(true, halfPeriod, false, ep, 0));
		// Set to the level scheduled last, at halfPeriod, so the first evaluateOutput produces
		// false.
		past = true;
		ep.setWakeUp(halfPeriod);
		epl.insertItem(ep);
	}

	@Override
	public void reset() {
	}

	// component hierarchy

	@Override
	public Wrapper getParentWrapper() {
		return this;
	}

	// some specific methods

	public double getPeriod() {
		return 2.0 * halfPeriod;
	}

	/**
	 * Stores half of the given full period, so changePeriod(10) gives halfPeriod 5 and getPeriod()
	 * returns 10 again.
	 */
	public void changePeriod(double newValue) {
		halfPeriod = newValue / 2.0;
	}

	// loading and saving

	@Override
	public String getSpecificParameters() {
		// Saves the half period, not the full period, so period 8 is written as "4.0" followed by
		// the separator. loadWrapper assigns it straight back to halfPeriod.
		return (Double.toString(halfPeriod)) + Wrapper.SEPARATOR;
	}

	@Override
	public void loadWrapper(String[] specificParameters) throws SimException {
		// Exactly one parameter is accepted; a wrong count or text that is not a number raises
		// SimException, and halfPeriod is left unchanged.
		if (specificParameters.length == getNumberOfSpecificParameters()) {

			try {
				halfPeriod = Double.valueOf(specificParameters[0]);
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else
			throw new SimException("incorrect number of parameters");
	}

	@Override
	public int getNumberOfSpecificParameters() {
		return 1;
	}

	// Paining method
	@Override
	protected void paintNormal_0(Graphics g) {
		// For gridGap 10: increment 7 and width 26 give a circle from 7 to 33 in the 40-pixel box,
		// and the lead runs from 33 to 40 at y 20. The hands go from the centre (20,20) up to y 10
		// and right to x 30, and the small ticks at x 28 and y 12 span 19 to 21.
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = 3 * gridGap / 4;
		int width = 4 * gridGap - (2 * increment);
		g.setColor(brush);
		g.drawOval(increment, increment, width, width);
		int gap = 2 * gridGap;
		g.drawLine(width + increment, gap, 2 * gap, gap);
		increment = gap + gridGap;
		g.drawLine(gap, gap, gap, gridGap);
		g.drawLine(gap, gap, increment, gap);
		increment -= 2;
		int small = gap - 1;
		gap++;
		g.drawLine(increment, small, increment, gap);
		increment = gridGap + 2;
		g.drawLine(small, increment, gap, increment);
	}

	@Override
	protected void paintNormal_90(Graphics g) {
		// Same face and hands as angle 0; only the lead moves, here from the top edge down to the
		// circle.
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = 3 * gridGap / 4;
		int width = 4 * gridGap - (2 * increment);
		g.setColor(brush);
		g.drawOval(increment, increment, width, width);
		int gap = 2 * gridGap;
		g.drawLine(gap, 0, gap, increment);
		increment = gap + gridGap;
		g.drawLine(gap, gap, gap, gridGap);
		g.drawLine(gap, gap, increment, gap);
		increment -= 2;
		int small = gap - 1;
		gap++;
		g.drawLine(increment, small, increment, gap);
		increment = gridGap + 2;
		g.drawLine(small, increment, gap, increment);
	}

	@Override
	protected void paintNormal_180(Graphics g) {
		// Only the lead differs, running from the left edge to the circle.
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = 3 * gridGap / 4;
		int width = 4 * gridGap - (2 * increment);
		g.setColor(brush);
		g.drawOval(increment, increment, width, width);
		int gap = 2 * gridGap;
		g.drawLine(0, gap, increment, gap);
		increment = gap + gridGap;
		g.drawLine(gap, gap, gap, gridGap);
		g.drawLine(gap, gap, increment, gap);
		increment -= 2;
		int small = gap - 1;
		gap++;
		g.drawLine(increment, small, increment, gap);
		increment = gridGap + 2;
		g.drawLine(small, increment, gap, increment);
	}

	@Override
	protected void paintNormal_270(Graphics g) {
		// Only the lead differs, running from the circle to the bottom edge.
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = 3 * gridGap / 4;
		int width = 4 * gridGap - (2 * increment);
		g.setColor(brush);
		g.drawOval(increment, increment, width, width);
		int gap = 2 * gridGap;
		g.drawLine(gap, width + increment, gap, 2 * gap);
		increment = gap + gridGap;
		g.drawLine(gap, gap, gap, gridGap);
		g.drawLine(gap, gap, increment, gap);
		increment -= 2;
		int small = gap - 1;
		gap++;
		g.drawLine(increment, small, increment, gap);
		increment = gridGap + 2;
		g.drawLine(small, increment, gap, increment);
	}

	@Override
	protected void paintFlipped_0(Graphics g) {
		paintNormal_0(g);
	}

	@Override
	protected void paintFlipped_90(Graphics g) {
		paintNormal_270(g);
	}

	@Override
	protected void paintFlipped_180(Graphics g) {
		paintNormal_180(g);
	}

	@Override
	protected void paintFlipped_270(Graphics g) {
		paintNormal_90(g);
	}

	// Test drop capabilities

	@Override
	protected boolean canDropNormal_0() {
		// Checks the grid cell where the lead ends, at the right edge and two cells down; each
		// angle checks the cell matching its drawn lead.
		return Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
				gridLocation.y + 2, 1);
	}

	@Override
	protected boolean canDropNormal_90() {
		return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, 1);
	}

	@Override
	protected boolean canDropNormal_180() {
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 1);
	}

	@Override
	protected boolean canDropNormal_270() {
		return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y
				+ gridSize.height, 1);
	}

	@Override
	protected boolean canDropFlipped_0() {
		return canDropNormal_0();
	}

	@Override
	protected boolean canDropFlipped_90() {
		return canDropNormal_270();
	}

	@Override
	protected boolean canDropFlipped_180() {
		return canDropNormal_180();
	}

	@Override
	protected boolean canDropFlipped_270() {
		return canDropNormal_90();
	}

	// dropped

	@Override
	protected void dropedNormal_0() {
		// Places the pin at the same cell that canDropNormal_0 checked, then draws the clock in
		// black as placed.
		output = Wrapper.setPinAt(gridLocation.x + gridSize.width,
				gridLocation.y + 2, 1);
		changeColor(Color.black);
	}

	@Override
	protected void dropedNormal_90() {
		output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, 1);
		changeColor(Color.black);
	}

	@Override
	protected void dropedNormal_180() {
		output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 1);
		changeColor(Color.black);
	}

	@Override
	protected void dropedNormal_270() {
		output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y
				+ gridSize.height, 1);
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

	// ajust

	@Override
	protected void adjustToChanges() {
	}

	// properties

	private class EditPeriod extends Container implements ActionListener {

		/**
		 * Holds the full period as text; getHalfPeriod halves it only when it is read.
		 */
		private TextField editPeriod = new TextField(10);

		private Label simulation = new Label("Simulation");

		/**
		 * Last accepted full period, always positive when the editor opens with a positive period;
		 * the field falls back to it on bad input.
		 */
		private double old;

		public EditPeriod(double initial) {
			setLayout(new BorderLayout(0, 15));
			old = initial;
			Panel p = new Panel(new BorderLayout());
			p.add(simulation, "West");
			p.add(new SimSeparator(), "Center");
			add(p, "North");
			p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.add(new Label("Clock Period"));
			p.add(editPeriod);
			add(p, "Center");
			editPeriod.addActionListener(this);
			editPeriod.setText(Double.toString(initial));
		}

		@Override
		public void addNotify() {
			super.addNotify();
			// Fixed width 290 and height fitted to the two rows plus the 15-pixel gap; the three
			// size getters return this size so layouts keep it.
			this.setSize(290, editPeriod.getPreferredSize().height
					+ simulation.getPreferredSize().height + 15);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				double newPerid = Double.valueOf(editPeriod.getText());
				// A negative or zero entry restores the last accepted value, so getHalfPeriod
				// still returns the previous positive value.
				if (newPerid <= 0.0)
					editPeriod.setText(Double.toString(old));
				else
					old = newPerid;
			} catch (NumberFormatException nfe) {
				editPeriod.setText(Double.toString(old));
			}
		}

		/**
		 * Parses the field again because the user may not have pressed Enter. Positive text is
		 * accepted and invalid or non-positive text keeps old, so a field reading "10" yields 5.
		 */
		public double getHalfPeriod() {
			try {
				double newPerid = Double.valueOf(editPeriod.getText());
				if (newPerid > 0.0)
					old = newPerid;
			} catch (NumberFormatException e) {
			}
			return old / 2.0;
		}

		@Override
		public Dimension getPreferredSize() {
			return getSize();
		}

		@Override
		public Dimension getMinimumSize() {
			return getSize();
		}

		@Override
		public Dimension getMaximumSize() {
			return getSize();
		}
	};

	@Override
	public boolean hasProperties() {
		return true;
	}

	@Override
	public Component getPropertyWindow() {
		// The editor works in full periods, so it is given twice the stored half period.
		return new EditPeriod(2.0 * halfPeriod);
	}

	@Override
	public void respondToChanges(Component property) {
		// The cast needs the component returned by getPropertyWindow; any other Component throws
		// ClassCastException.
		halfPeriod = ((EditPeriod) property).getHalfPeriod();
	}

		// appends the clock period to the testbench VHDL
	@Override
	public void writeVHDLEntity(String path){

		String fileName="testbench.vhd";
		new File(path + "/" + fileName);
		FileWriter writer = null;
		try {
			// The second argument opens the file in append mode, creating it when absent.
			writer = new FileWriter(path + "/" + fileName, true);
			// Appends to the testbench file and writes only the tail of a declaration, so the name
			// before " :time" must already be at the end of the file. The period is truncated to
			// whole nanoseconds, so 7.5 is written as 7 ns.
			writer.write(" :time := " +(int)getPeriod() + " ns;\n");
			writer.close();
		} catch (Exception e) {
			// Write failures are only printed, so the caller carries on with whatever is already
			// in the testbench.
			e.printStackTrace();
			
		}
	}

	@Override
	public String getVHDLName() {
		return "Clock";
	}
}
