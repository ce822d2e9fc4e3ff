/*
 * Checks how SplitterProperties takes a bus size and bit range typed into its text fields: the
 * range helper fills the first three fields with the bus size, then from, then to, and each test
 * reads the getters to see whether the entry was taken.
 */
package sim.lib.wires;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.TextField;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;

/** The splitter range: a single bit only to thin lines, and always inside the bus. */
@ExtendWith(Bench.class)
class SplitterPropertiesTest {

	@Test
	void aSingleBitGoesOnlyToThinLines() {
		// With the last argument false, the single-bit entry 5..5 leaves the range at 0..3.
		SplitterProperties toBus = new SplitterProperties(8, 0, 3, false);
		range(toBus, "8", "5", "5");
		assertEquals(0, toBus.getFrom());
		assertEquals(3, toBus.getTo());

		SplitterProperties toLines = new SplitterProperties(8, 0, 3, true);
		range(toLines, "8", "5", "5");
		assertEquals(5, toLines.getFrom());
		assertEquals(5, toLines.getTo());
	}

	@Test
	void aRangePastTheBusKeepsTheLastAcceptedOne() {
		SplitterProperties window = new SplitterProperties(8, 2, 5, true);
		// A 4-bit bus cannot hold bits 2..5, so the size stays 8, while 6 can.
		range(window, "4", "2", "5");
		assertEquals(8, window.getBusSize());
		range(window, "6", "2", "5");
		assertEquals(6, window.getBusSize());
		assertEquals(5, window.getTo());
	}

	private static void range(SplitterProperties window, String bus, String from, String to) {
		// Depends on Bench.parts returning the fields in bus, from, to order.
		List<TextField> fields = Bench.parts(window, TextField.class);
		fields.get(0).setText(bus);
		fields.get(1).setText(from);
		fields.get(2).setText(to);
	}
}
