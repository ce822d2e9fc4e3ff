package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.RunShortcut;
import sim.Wrapper;
import sim.engine.SimulationEngine;

/** Minus, Multiply and Divide run through the engine on the program's grid. */
@ExtendWith(Bench.class)
class TwoBusArithmeticTest {

	@Test
	void minusAndMultiplyKeepTheLowBitsAndRaiseTheirFlag() throws Exception {
		// x, y, result, borrow or overflow
		Object[][] table = { { new Minus(), 7, 3, 4, 0 }, { new Minus(), 2, 3, 0xFF, 1 },
				{ new Multiply(), 3, 5, 15, 0 }, { new Multiply(), 16, 20, 320 & 0xFF, 1 } };
		for (Object[] row : table) {
			FunctionBench.run((Wrapper) row[0], 22, 24, (Integer) row[1], (Integer) row[2]);
			String name = row[0].getClass().getSimpleName() + " " + row[1] + "," + row[2];
			// The result is at (23,24) and the flag at (20,22).
			assertEquals(row[3], Bench.value(23, 24), name);
			assertEquals(row[4], Bench.value(20, 22), name);
		}
	}

	@Test
	void divideGivesQuotientAndUndefinedOnZero() throws Exception {
		SimulationEngine engine = FunctionBench.run(new Divide(), 21, 23, 7, 2);
		assertEquals(3, Bench.value(22, 24));
		// the divisor is set to 0 during the run, as a user edits the bus constant
		RunShortcut.LINK.setRealTime(50);
		FunctionBench.ySource.respondToString("0");
		engine.playSlow(100);
		// A divisor of 0 leaves the quotient undefined, which reads as null.
		assertNull(Bench.value(22, 24));
	}
}
