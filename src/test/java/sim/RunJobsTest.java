package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.lib.outputs.Led;
import sim.lib.sorces.Clock;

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
				firstShown = first.brush;
				secondShown = second.brush;
			}
		}
	}

	/**
	 * waits for the engine thread that a step started; while it is alive the next step is not
	 * taken, and a thread that is ending may already be gone from Thread.getAllStackTraces
	 */
	static void waitForEngine() throws Exception
	{
		Field thread = GuiEngineLink.class.getDeclaredField("timeStepPlay");
		thread.setAccessible(true);
		((Thread) thread.get(RunShortcut.LINK)).join(5000);
	}

	static Color shown(Led led) throws Exception
	{
		Field fill = Led.class.getDeclaredField("fill");
		fill.setAccessible(true);
		return (Color) fill.get(led);
	}

	/** the grid answers to the edit controls */
	static boolean editable()
	{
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
		assertEquals(List.of(zero, zero, zero, one, one, one, one, zero, zero, zero, zero, one), seen);
		// editing is locked while the simulation is on
		assertTrue(SimMenuBar.STOP.isEnabled());
		assertFalse(SimMenuBar.PAUSE.isEnabled());
		assertFalse(editable());

		NorthPanel.RUN_SHORTCUT.stop();
		assertEquals(WrapperPainted.BACKGROUND, shown(led));
		assertFalse(SimMenuBar.STOP.isEnabled());
		assertTrue(editable());
	}

	@Test
	void changedStepSizeChangesHowFarOneTimeStepAdvances() throws Exception
	{
		Led led = Bench.clockAndLed(new Clock());
		SimulationProperties.STEP_SIZE = 4;

		NorthPanel.RUN_SHORTCUT.timeStep();
		waitForEngine();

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
		right.setAngle(180);
		Bench.drop(right, 14, 5);
		ConflictWarning warnings = new ConflictWarning(left, right);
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
		assertEquals(0.0, RunShortcut.LINK.getRealTime());
		assertTrue(editable());
	}
}
