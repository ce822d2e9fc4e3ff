package sim.lib.gates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.Bench;
import sim.Wrapper;

/** The OR, NAND and NOR truth tables, run through the engine on the program's grid. */
@ExtendWith(Bench.class)
class OrNandNorTest {

	@Test
	void truthTables() throws Exception {
		// outputs for inputs 00, 01, 10, 11
		Object[][] table = { { new GateOR(), "0111" }, { new GateNAND(), "1110" }, { new GateNOR(), "1000" } };
		for (Object[] row : table)
			for (int in = 0; in < 4; in++) {
				Bench.newCircuit();
				// gate inputs at (20,21) and (20,23), output at (26,22); each input is fed by a
				// constant through a wire from column 14
				Bench.drop(((Wrapper) row[0]).createWrapper(), 20, 20);
				// Bit 1 of in feeds the top input and bit 0 the bottom, which matches the order
				// 00, 01, 10, 11.
				Bench.constant((in & 2) != 0, 270, 12, 17);
				Bench.wire(14, 21, 6);
				Bench.constant((in & 1) != 0, 90, 12, 23);
				Bench.wire(14, 23, 6);
				Bench.run();
				// The expected character at index in is turned into 0 or 1.
				assertEquals(((String) row[1]).charAt(in) - '0', Bench.value(26, 22),
						row[0].getClass().getSimpleName() + " " + (in >> 1) + (in & 1));
			}
	}
}
