package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.engine.SimulationEngine;
import sim.lib.gates.GateNOT;
import sim.lib.outputs.Led;
import sim.lib.sorces.Clock;
import sim.lib.wires.Junction;

/**
 * Time Step, the step size and an engine error from the program's start, through the toolbar's run
 * shortcut on a circuit placed on the grid.
 */
@ExtendWith(Bench.class)
class RunJobsTest
{
	/** Records the colours of the two drivers while the warning would be shown. */
	static class ConflictWarning extends Bench.Warnings
	{
		/**
		 * Read by the warning while it is open, to see how the two drivers are painted then.
		 */
		final WrapperPainted first, second;
		Color firstShown, secondShown;

		ConflictWarning(WrapperPainted first, WrapperPainted second)
		{
			this.first = first;
			this.second = second;
		}

		public void setVisible(boolean visible)
		{
			if (visible)
			{
				try { Thread.sleep(100); } catch (InterruptedException e) { }
				// Read while the warning is up; after it closes both brushes are asserted black
				// again.
				firstShown = first.brush;
				secondShown = second.brush;
			}
		}
	}

	/**
	 * waits for the engine thread that a Time Step started; while it is alive the next step is not
	 * taken, and a thread that is ending may already be gone from Thread.getAllStackTraces
	 */
	static void waitForEngine() throws Exception
	{
		waitForEngine("timeStepPlay");
	}

	/** waits for the link's engine thread of the given field (stepPlay: Step) */
	static void waitForEngine(String field) throws Exception
	{
		// Read by reflection. The join is capped at five seconds, so a stuck engine makes the test
		// fail on its assertions instead of hanging.
		Field thread = GuiEngineLink.class.getDeclaredField(field);
		thread.setAccessible(true);
		((Thread) thread.get(RunShortcut.LINK)).join(5000);
	}

	static Color shown(Led led) throws Exception
	{
		// The colour the LED itself paints, not the engine's value.
		Field fill = Led.class.getDeclaredField("fill");
		fill.setAccessible(true);
		return (Color) fill.get(led);
	}

	/** the grid answers to the edit controls */
	static boolean editable()
	{
		// Editing is on exactly when the grid has the edit handler among its mouse listeners.
		return Arrays.asList(CentralPanel.ACTIVE_GRID.getMouseListeners()).contains(WestPanel.MODE_CONTROL.getEditHandler());
	}

	@Test
	void clockDrivingLedTogglesItAtItsPeriodUnderTimeStep() throws Exception
	{
		SimulationProperties.STEP_SIZE = 1;
		Led led = Bench.clockAndLed(new Clock()); // period 8
		List<Color> seen = new ArrayList<>();
		for (int step = 1; step <= 12; step++)
		{
			NorthPanel.RUN_SHORTCUT.timeStep();
			waitForEngine();
			seen.add(shown(led));
		}

		Color one = SimulationProperties.ONE_COLOR, zero = SimulationProperties.ZERO_COLOR;
		// With period 8 and step size 1 the level flips every 4 units: 0 for steps 1 to 3, 1 for 4
		// to 7, 0 for 8 to 11, then 1 at 12.
		assertEquals(List.of(zero, zero, zero, one, one, one, one, zero, zero, zero, zero, one), seen);
		// editing is locked while the simulation is on
		assertTrue(SimMenuBar.STOP.isEnabled());
		assertFalse(SimMenuBar.PAUSE.isEnabled());
		assertFalse(editable());

		NorthPanel.RUN_SHORTCUT.stop();
		// Stopping clears the LED to the grid background, not to the zero colour.
		assertEquals(WrapperPainted.BACKGROUND, shown(led));
		assertFalse(SimMenuBar.STOP.isEnabled());
		assertTrue(editable());
	}

	@Test
	void clockPeriodOfZeroEnteredInItsWindowKeepsTheLastPeriod() throws Exception
	{
		Clock clock = new Clock();
		Bench.clockAndLed(clock); // period 8
		Bench.changeProperties(clock, window -> {
			TextField period = Bench.parts(window, TextField.class).get(0);
			period.setText("0");
			period.dispatchEvent(new ActionEvent(period, ActionEvent.ACTION_PERFORMED, "0"));
		});
		// A period of 0 is refused, so the clock keeps 8.
		assertEquals(8.0, clock.getPeriod());
	}

	@Test
	void stepSizeSetInSimulationPropertiesChangesHowFarOneTimeStepAdvances() throws Exception
	{
		Led led = Bench.clockAndLed(new Clock());
		// Run > Simulation Properties (a modal dialog), a step size of 4, OK
		SimulationProperties dialog = Bench.openModal(() -> SimMenuBar.SIM_PROPERTY.dispatchEvent(
				new ActionEvent(SimMenuBar.SIM_PROPERTY, ActionEvent.ACTION_PERFORMED, "")), SimulationProperties.class);
		Bench.parts(dialog, TextField.class).get(0).setText("4");
		Bench.press(dialog, "OK");
		assertFalse(dialog.isVisible());

		NorthPanel.RUN_SHORTCUT.timeStep();
		waitForEngine();

		// One Time Step of size 4 moves time from 0 to 4, where the clock is already at 1.
		assertEquals(4.0, RunShortcut.LINK.getRealTime());
		assertTrue(SouthPanel.STATUS_BOX.getText().endsWith("time = 4.0"));
		assertEquals(SimulationProperties.ONE_COLOR, shown(led));
	}

	@Test
	void conflictingDriversAreShownHighlightedThenHalted() throws Exception
	{
		Clock left = Bench.drop(new Clock(), 5, 5);
		Bench.wire(9, 7, 5);
		Clock right = new Clock();
		// Turned round so its output faces the left clock's across the wire, which gives one node
		// two drivers.
		right.setAngle(180);
		Bench.drop(right, 14, 5);
		ConflictWarning warnings = new ConflictWarning(left, right);
		// The warning window is replaced so its text and the highlight can be read without anyone
		// closing it.
		MainWindow.OK_WINDOW = warnings;

		NorthPanel.RUN_SHORTCUT.timeStep();
		waitForEngine();

		assertEquals("Simulation exception", warnings.description);
		assertTrue(warnings.message.startsWith("Several components are trying to drive same node"));
		assertEquals(Color.red, warnings.firstShown);
		assertEquals(Color.red, warnings.secondShown);
		assertEquals(Color.black, left.brush);
		assertEquals(Color.black, right.brush);
		// halted: the simulation is dropped and editing is back
		assertFalse(SimMenuBar.STOP.isEnabled());
		// The halt puts time back to 0.
		assertEquals(0.0, RunShortcut.LINK.getRealTime());
		assertTrue(editable());
	}

	/** a constant into a NOT gate, whose output junction is at (12,18) */
	static void constantIntoNot() throws Exception
	{
		Bench.newCircuit();
		Bench.constant(false, 270, 10, 10);
		GateNOT not = new GateNOT();
		not.setAngle(270);
		Bench.drop(not, 11, 14);
	}

	@Test
	void stepPastTheLastEventLeavesTheTimeThere() throws Exception
	{
		// Fixed delays, so the gate's output is due at exactly 1.
		Random.RANDOM = false;
		constantIntoNot(); // the constant at 0, the gate's output at 1
		for (int step = 1; step <= 4; step++)
		{
			NorthPanel.RUN_SHORTCUT.singleStep();
			waitForEngine("stepPlay");
		}
		// Four single steps stop at 1, the last event; further steps do not move past it.
		assertEquals(1.0, RunShortcut.LINK.getRealTime());

		NorthPanel.RUN_SHORTCUT.timeStep();
		waitForEngine();
		// A Time Step then still advances by the step size from there.
		assertEquals(1.0 + SimulationProperties.STEP_SIZE, RunShortcut.LINK.getRealTime());
	}

	/** when the output of a NOT gate fed by a constant is due */
	static double notOutputTime() throws Exception
	{
		constantIntoNot();
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		// Played only to 0.5, before the output is due, so the time read is that of its scheduled
		// signal.
		engine.playSlow(0.5);
		return ((Junction) Bench.at(12, 18)).getNodes().getItemAt(0).getCurrentSignal().getTime();
	}

	@Test
	void randomDelayAddsLessThanItsBoundToAGatesDelay() throws Exception
	{
		Settings.delay = 0.5;
		// the Settings menu's item switches it
		SimMenuBar.RANDOM.dispatchEvent(new ItemEvent(SimMenuBar.RANDOM, ItemEvent.ITEM_STATE_CHANGED, SimMenuBar.RANDOM, ItemEvent.DESELECTED));
		assertFalse(Random.RANDOM);
		assertEquals(1.0, notOutputTime());

		SimMenuBar.RANDOM.dispatchEvent(new ItemEvent(SimMenuBar.RANDOM, ItemEvent.ITEM_STATE_CHANGED, SimMenuBar.RANDOM, ItemEvent.SELECTED));
		double time = notOutputTime();
		// With Settings.delay 0.5 the random part adds more than 0 and less than 0.5 to the gate's
		// delay of 1.
		assertTrue(time > 1.0 && time < 1.5, "due at " + time);
	}
}
