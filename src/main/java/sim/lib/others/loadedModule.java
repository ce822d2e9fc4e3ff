package sim.lib.others;

/**
 * Module keeps a table of these, one for each module file it has loaded. The table is declared
 * only; Module reads each module file again whenever it needs it, so a record holds nothing yet.
 */
public class loadedModule
{
}
