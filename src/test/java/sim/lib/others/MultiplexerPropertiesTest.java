/*
 * Checks the multiplexer's Properties window two ways: a select width of 2 set through it reshapes
 * the dropped multiplexer's pins, and a window on its own keeps its last accepted bus size, select
 * size and delay when given zero, text or a negative number.
 */
package sim.lib.others;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.TextField;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;

/** The multiplexer's Properties window as the edit flow uses it: select, change, drop again. */
@ExtendWith(Bench.class)
class MultiplexerPropertiesTest {

	@Test
	void aWiderSelectBusGivesFourInputPins() {
		Multiplexer mux = Bench.drop((Multiplexer) new Multiplexer().createWrapper(), 20, 20);
		assertEquals(1, Bench.nodesAt(22, 20));
		assertEquals(0, Bench.nodesAt(20, 26));

		Bench.changeProperties(mux, window -> Bench.parts(window, TextField.class).get(1).setText("2"));

		assertEquals(2, Bench.nodesAt(22, 20));
		// With two select bits the four inputs sit at rows 22, 23, 25 and 26, and the select pin
		// above carries two nodes.
		for (int row : new int[] { 22, 23, 25, 26 })
			assertEquals(1, Bench.nodesAt(20, row), "input at row " + row);
		assertEquals(1, Bench.nodesAt(24, 24));
	}

	@Test
	void refusedEntriesKeepTheLastAcceptedValues() {
		MuxProperties window = new MuxProperties(8, 2, 1.5);
		List<TextField> fields = Bench.parts(window, TextField.class);
		fields.get(0).setText("0");
		fields.get(1).setText("two");
		fields.get(2).setText("-1");
		assertEquals(8, window.getBusSize());
		assertEquals(2, window.getInputSize());
		assertEquals(1.5, window.getDelay());
		// The refused text is replaced in the field by the last accepted select size.
		assertEquals("2", fields.get(1).getText());
	}
}
