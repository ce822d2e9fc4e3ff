package sim.lib.memory.hex;

/**
 * What a HexEditor calls back on the memory whose content it shows (Ram and Rom, through
 * MemoryStructure).
 */
public interface HexEditorParent
{
    /**
     * The editor took a new memory content file; the memory reads its content from it.
     */
    public void setFile(String name);

    /**
     * Reads the memory content again from the current file.
     */
    public void reloadMemory();

    /**
     * Marks every position as undefined.
     *
     * @return the new content, which the editor shows from then on
     */
    public char[][] clearContent();

    /**
     * The editor window is closing.
     */
    public void respondToClosing();
}
