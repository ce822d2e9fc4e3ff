/*
 * Runs a button and a bus constant on the grid with an engine built by the link, and advances it
 * with playSlow in steps of ten. Before each click or keystroke the link's real time is set to
 * where the engine stopped. The button's output flips on each click, and the bus constant's field
 * must hold the focus before it takes keys, with typed digits changing the driven value only once
 * Enter is pressed.
 */
package sim.lib.sorces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.RunShortcut;
import sim.engine.SimulationEngine;
import sim.util.LightButton;
import sim.util.LightTextField;

/** The button and the bus constant field on the grid, used with mouse and keys during a run. */
@ExtendWith(Bench.class)
class InGridControlsTest {

	@Test
	void pressingTheButtonFlipsItsOutputUntilTheNextPress() throws Exception {
		Button button = Bench.drop((Button) new Button().createWrapper(), 20, 20);
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		engine.playSlow(10);
		assertEquals(0, Bench.value(24, 22));

		// The button's clickable control is its first child component.
		LightButton light = (LightButton) button.getComponent(0);
		RunShortcut.LINK.setRealTime(10);
		Bench.click(light);
		engine.playSlow(20);
		assertEquals(1, Bench.value(24, 22));

		RunShortcut.LINK.setRealTime(20);
		Bench.click(light);
		engine.playSlow(30);
		assertEquals(0, Bench.value(24, 22));
	}

	@Test
	void typingIntoTheBusConstantDrivesTheNewValue() throws Exception {
		BusConstant constant = Bench.busConstant(0x12, 20, 20);
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		engine.playSlow(10);
		assertEquals(0x12, Bench.value(20, 20));

		LightTextField field = (LightTextField) constant.getComponent(0);
		// a click gives the field the focus; clicked again while the window the run showed has just let it go
		for (int wait = 0; wait < 50 && !field.isFocusOwner(); wait++) {
			Bench.click(field);
			Thread.sleep(100);
		}
		assertTrue(field.isFocusOwner());
		RunShortcut.LINK.setRealTime(10);
		type(field, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');
		type(field, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '5');
		engine.playSlow(20);
		// Typed digits alone leave the output at 0x12.
		assertEquals(0x12, Bench.value(20, 20));
		type(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
		engine.playSlow(30);
		assertEquals(0xA5, Bench.value(20, 20));
	}

	/**
	 * Sends one key event straight to the component, stamped with the current time and with no
	 * modifiers.
	 */
	private static void type(Component c, int id, int code, char key) {
		c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, key));
	}
}
