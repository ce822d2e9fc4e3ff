/*
 * Runs the complement and negate functions through the engine on an eight-bit bus constant, and
 * checks that a bus size entered in the properties window reaches both pins.
 */
package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;

/** Complement and negate: one bus in at the top, the result out at the bottom. */
@ExtendWith(Bench.class)
class OneBusFunctionTest {

	@Test
	void complementAndNegateOfABus() throws Exception {
		Bench.drop(new Complement().createWrapper(), 20, 20);
		Bench.busConstant(0x96, 21, 20);
		Bench.drop(new Negate().createWrapper(), 30, 20);
		Bench.busConstant(0x96, 31, 20);
		Bench.run();
		// 0x96 is 10010110, so flipping each bit gives 01101001, 0x69, and negating gives one
		// more, 0x6A, which is 256 minus 0x96.
		assertEquals(0x69, Bench.value(21, 24));
		assertEquals(0x6A, Bench.value(31, 24));
	}

	@Test
	void aBusSizeFromThePropertiesWindowResizesBothPins() {
		Complement complement = Bench.drop((Complement) new Complement().createWrapper(), 20, 20);
		Bench.changeProperties(complement, window -> Bench.parts(window, TextField.class).get(0).setText("4"));
		// The entry of 4 shows at the input pin's point and at the output pin's point alike.
		assertEquals(4, Bench.nodesAt(21, 20));
		assertEquals(4, Bench.nodesAt(21, 24));
	}
}
