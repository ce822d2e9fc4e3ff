package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;

/** Shift left through the engine: the bus moves up one bit, the single-bit input enters at bit 0. */
@ExtendWith(Bench.class)
class ShiftLeftTest {

	@Test
	void shiftsInTheSingleBit() throws Exception {
		// C at (20,22), X at (22,20), output at (22,24)
		Bench.drop(new ShiftLeft().createWrapper(), 20, 20);
		Bench.busConstant(0x96, 22, 20);
		Bench.constant(true, 0, 16, 20);
		Bench.run();
		// 0x96 shifted left within 8 bits is 0x2C. The 1 entering at bit 0 makes it 0x2D.
		assertEquals(0x2D, Bench.value(22, 24));
	}
}
