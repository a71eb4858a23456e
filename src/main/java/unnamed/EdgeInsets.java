/*
 * Holds four pixel insets that cannot change after construction, given to the constructor in top,
 * right, bottom, left order.
 */
package unnamed;

/** Safe-area insets of a view, in pixels. */
public class EdgeInsets {
    public final float top;
    public final float right;
    public final float bottom;
    public final float left;

    public EdgeInsets(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
