package sim.lib.others;

import sim.lib.functions.FunctionProperty;

/**
 * Property panel of the encoder and decoder: the size of the coded bus (the component has 2 to
 * that power single lines on its other side) and the propagation delay.
 */
public class EncoderProperties extends FunctionProperty
{
	public EncoderProperties(int bus, double delay)
	{
		// Editing and checking of both values are left entirely to FunctionProperty.
		super(bus, delay);
	}
}
