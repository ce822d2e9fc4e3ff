package sim.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.RunShortcut;
import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;
import sim.lib.outputs.Led;
import sim.lib.sorces.Button;

/**
 * The engine as GuiEngineLink builds it from components dropped on the grid and joined by
 * their junctions and wires.
 */
@ExtendWith(Bench.class)
class EngineTest {

	/**
	 * Returns the peer the engine built for the component, or null if there is none.
	 */
	static EnginePeer peerOf(SimulationEngine engine, EngineModule component) {
		EnginePeerList peers = engine.getComponents();
		for (int loop = 0; loop < peers.getSize(); loop++)
			if (peers.getItemAt(loop).getParent() == component)
				return peers.getItemAt(loop);
		return null;
	}

	/** a press of the button as its push button schedules it, at the given time */
	static void press(SimulationEngine engine, Button button, boolean down, double time) {
		EnginePeer peer = peerOf(engine, button);
		// Scheduled on pin 0 at the given time, as a push of the button would be.
		peer.normalTransaction(0, new Signal(down, time, false, peer, 0));
	}

	/** the LED's input, null while it is undefined */
	static Boolean shown(SimulationEngine engine, Led led) {
		Data d = peerOf(engine, led).getInputPins().getItemAt(0).getHistory();
		// Undefined becomes null, so an assertion can tell undefined from 0.
		return d.isUndefined() ? null : d.getValue();
	}

	@Test
	void buttonsThroughNotAndAndGiveTheLedItsValueAfterEachChange() throws EngineException {
		// led = not(b1) and b2
		Button b1 = Bench.drop((Button) new Button().createWrapper(), 2, 6);
		Bench.drop(new GateNOT(), 6, 7);
		Bench.drop(new GateAND(), 10, 7);
		Led led = new Led();
		led.setAngle(180);
		Bench.drop(led, 16, 8);
		Button b2 = Bench.drop((Button) new Button().createWrapper(), 2, 12);
		Bench.wire(6, 14, 2);
		Bench.verticalWire(8, 10, 4);
		Bench.wire(8, 10, 2);

		SimulationEngine engine = RunShortcut.LINK.createPeer();
		engine.playSlow(10);
		// Both buttons are at 0: not(0) and 0 gives 0.
		assertEquals(false, shown(engine, led));

		// Each press is timed at the point already played to, so the next playSlow applies it.
		press(engine, b2, true, 10);
		engine.playSlow(20);
		assertEquals(true, shown(engine, led));

		// b1 at 1 makes not(b1) 0, so the LED goes to 0 whatever b2 is.
		press(engine, b1, true, 20);
		engine.playSlow(30);
		assertEquals(false, shown(engine, led));

		press(engine, b1, false, 30);
		engine.playSlow(40);
		assertEquals(true, shown(engine, led));
	}
}
