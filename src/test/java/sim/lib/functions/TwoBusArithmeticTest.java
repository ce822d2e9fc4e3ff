package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.RunShortcut;
import sim.engine.SimulationEngine;

/** Minus, Multiply and Divide run through the engine on the program's grid. */
class TwoBusArithmeticTest {

	@BeforeAll
	static void start() {
		FunctionBench.start();
	}

	@Test
	void minusWrapsAndRaisesBorrow() throws Exception {
		FunctionBench.run(new Minus(), 22, 24, 7, 3);
		assertEquals(4, FunctionBench.value(23, 24));
		assertEquals(0, FunctionBench.value(20, 22));
		FunctionBench.run(new Minus(), 22, 24, 2, 3);
		assertEquals(0xFF, FunctionBench.value(23, 24));
		assertEquals(1, FunctionBench.value(20, 22));
	}

	@Test
	void multiplyKeepsLowBitsAndRaisesOverflow() throws Exception {
		FunctionBench.run(new Multiply(), 22, 24, 3, 5);
		assertEquals(15, FunctionBench.value(23, 24));
		assertEquals(0, FunctionBench.value(20, 22));
		FunctionBench.run(new Multiply(), 22, 24, 16, 20);
		assertEquals(320 & 0xFF, FunctionBench.value(23, 24));
		assertEquals(1, FunctionBench.value(20, 22));
	}

	@Test
	void divideGivesQuotientAndUndefinedOnZero() throws Exception {
		SimulationEngine engine = FunctionBench.run(new Divide(), 21, 23, 7, 2);
		assertEquals(3, FunctionBench.value(22, 24));
		// the divisor is set to 0 during the run, as a user edits the bus constant
		RunShortcut.LINK.setRealTime(50);
		FunctionBench.ySource.respondToString("0");
		engine.playSlow(100);
		assertNull(FunctionBench.value(22, 24));
	}
}
