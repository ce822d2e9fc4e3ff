package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;

/** LessThan and GreaterThan against the constant 5, through the engine on the program's grid. */
@ExtendWith(Bench.class)
class CompareToConstantTest {

	@Test
	void comparesBusWithConstant() throws Exception {
		int[] inputs = { 3, 5, 7 };
		// The expected outputs for 3, 5 and 7 in order: only 3 is less than 5, and only 7 is
		// greater.
		Object[][] table = { { new LessThan(), "100" }, { new GreaterThan(), "001" } };
		for (Object[] row : table)
			for (int i = 0; i < inputs.length; i++) {
				// A fresh circuit for each case, so no earlier constant is left on the input.
				Bench.newCircuit();
				// input bus at (21,20), output at (21,24); delay 1, 8 bits, constant 5 as a file holds them
				CompareTo c = (CompareTo) ((CompareTo) row[0]).createWrapper();
				c.loadWrapper(new String[] { "1.0", "8", "5" });
				Bench.drop(c, 20, 20);
				Bench.busConstant(inputs[i], 21, 20);
				Bench.run();
				assertEquals(((String) row[1]).charAt(i) - '0', Bench.value(21, 24),
						row[0].getClass().getSimpleName() + " " + inputs[i]);
			}
	}
}
