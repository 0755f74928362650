/**
 * A mutable record of position, size and display flags for one drawn item.
 */
public final class Placement {

    public int x, y;
    public int width, height;
    public int offset;
    public boolean visible = true;
    public byte kind;
    public int depth;
}
