package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sim.lib.outputs.Led;
import sim.lib.sorces.Clock;

/**
 * Time Step, the step size and an engine error from the program's start, through the toolbar's run
 * shortcut on a circuit placed on the grid.
 */
class RunJobsTest
{
	/** Records the warning, and the colours of two components while it would be shown. */
	static class RecordingOkWindow extends OkWindow
	{
		String description, message;
		WrapperPainted first, second;
		Color firstShown, secondShown;

		RecordingOkWindow() { super(MainWindow.MAIN_WINDOW); }

		public void setDescription(String text) { description = text; }

		public void setMessage(String text) { message = text; }

		public void setVisible(boolean visible)
		{
			if (visible && first != null)
			{
				try { Thread.sleep(100); } catch (InterruptedException e) { }
				firstShown = first.brush;
				secondShown = second.brush;
			}
		}
	}

	static RecordingOkWindow warnings;

	@BeforeAll
	static void start()
	{
		new MainWindow(null);
		warnings = new RecordingOkWindow();
		MainWindow.OK_WINDOW = warnings;
	}

	@AfterAll
	static void close()
	{
		MainWindow.MAIN_WINDOW.dispose();
	}

	@BeforeEach
	void freshCircuit()
	{
		NorthPanel.STORE_SHORTCUT.createNew();
		SimulationProperties.STEP_SIZE = 1;
	}

	@AfterEach
	void stopRun()
	{
		if (SimMenuBar.STOP.isEnabled())
			NorthPanel.RUN_SHORTCUT.stop();
	}

	/** waits for the engine thread that a step started */
	static void waitForEngine() throws InterruptedException
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("sim.GuiEngineLink$SlowPlayThread"))
				t.join(5000);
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

	/** a clock with period 8 wired to a LED */
	static Led clockAndLed()
	{
		FileJobsTest.place(new Clock(), 5, 5);
		FileJobsTest.wire(9, 7, 5);
		Led led = new Led();
		led.setAngle(180);
		FileJobsTest.place(led, 14, 6);
		return led;
	}

	@Test
	void clockDrivingLedTogglesItAtItsPeriodUnderTimeStep() throws Exception
	{
		Led led = clockAndLed();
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
		Led led = clockAndLed();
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
		Clock left = new Clock();
		FileJobsTest.place(left, 5, 5);
		FileJobsTest.wire(9, 7, 5);
		Clock right = new Clock();
		right.setAngle(180);
		FileJobsTest.place(right, 14, 5);
		warnings.first = left;
		warnings.second = right;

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
