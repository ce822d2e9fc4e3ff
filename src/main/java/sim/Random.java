/*
 * Holds a global RANDOM flag that can be flipped or set.
 */
package sim;

public class Random 
{
	public static boolean RANDOM = true;
	public static void changeRandom()
	{
		RANDOM = !RANDOM;
	}
	public static void setState(boolean israndom)
	{
		RANDOM = israndom;
	}

}
