/*
 * Holds a fixed table of ten integer indices in a public static array.
 */
package unnamed;

public final class ImageAttributeIndices extends AttributeBase {
    public static final int[] attributeIndices = new int[] {
            0, 11, 13, 14, 19, 25, 28, 21, 22, 26
    };
}
