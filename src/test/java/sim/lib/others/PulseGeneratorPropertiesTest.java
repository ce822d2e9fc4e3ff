package sim.lib.others;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Checkbox;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.RunShortcut;
import sim.engine.SimulationEngine;
import sim.lib.sorces.Clock;

/** A pattern chosen in the pulse generator's Properties window comes out of it in a run. */
@ExtendWith(Bench.class)
class PulseGeneratorPropertiesTest {

	@Test
	void thePatternAppearsOnTheOutputsCycleByCycle() throws Exception {
		PulseGenerator generator = Bench.drop((PulseGenerator) new PulseGenerator().createWrapper(), 20, 20);
		Bench.changeProperties(generator, window -> {
			List<TextField> fields = Bench.parts(window, TextField.class); // outputs, delay, period
			enter((PulseGeneratorProperties) window, fields.get(0), "2");
			// A period of 3 means three cycles per output: six boxes for two outputs.
			enter((PulseGeneratorProperties) window, fields.get(2), "3");
			// output 0: 1 0 1, output 1: 0 1 1
			List<Checkbox> boxes = Bench.parts(window, Checkbox.class);
			assertEquals(6, boxes.size());
			// Boxes go output by output, 0 to 2 for output 0 and 3 to 5 for output 1. Setting 0,
			// 2, 4 and 5 gives 101 and 011.
			for (int index : new int[] { 0, 2, 4, 5 })
				boxes.get(index).setState(true);
		});

		// a clock of period 8 on the input at (20, 22): each edge, every 4, moves one cycle on
		Bench.drop((Clock) new Clock().createWrapper(), 12, 20);
		Bench.wire(16, 22, 4);
		SimulationEngine engine = RunShortcut.LINK.createPeer();
		int[][] expected = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		for (int cycle = 0; cycle < expected.length; cycle++) {
			// Read at 6, 10, 14 and 18, between edges. The fourth cycle wraps round to the first
			// column.
			engine.playSlow(6 + 4 * cycle);
			assertEquals(expected[cycle][0], Bench.value(24, 21), "output 0, cycle " + cycle);
			assertEquals(expected[cycle][1], Bench.value(24, 23), "output 1, cycle " + cycle);
		}
	}

	/** Types the text into the field and presses Enter. */
	private static void enter(PulseGeneratorProperties window, TextField field, String text) {
		field.setText(text);
		// Called directly, as Enter in the field would call it.
		window.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
	}
}
