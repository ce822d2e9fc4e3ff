package sim.lib.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.Wrapper;

/** The six two-bus comparisons run through the engine on the program's grid. */
@ExtendWith(Bench.class)
class TwoBusComparisonTest {

	@Test
	void comparesTwoBuses() throws Exception {
		// Each pair gives the case at the same index in the strings below.
		int[][] pairs = { { 3, 5 }, { 5, 5 }, { 5, 3 } };
		// expected outputs for x<y, x=y, x>y
		Object[][] table = { { new Equal(), "010" }, { new NotEqual(), "101" }, { new Less(), "100" },
				{ new LessOrEqual(), "110" }, { new Greater(), "001" }, { new GreaterOrEqual(), "011" } };
		for (Object[] row : table)
			for (int p = 0; p < pairs.length; p++) {
				// Inputs at columns 21 and 23, result read at (22,24).
				FunctionBench.run((Wrapper) row[0], 21, 23, pairs[p][0], pairs[p][1]);
				assertEquals(((String) row[1]).charAt(p) - '0', Bench.value(22, 24),
						row[0].getClass().getSimpleName() + " " + pairs[p][0] + "," + pairs[p][1]);
			}
	}
}
