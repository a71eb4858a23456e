/*
 * Abstract base whose subclasses each report an int through getType.
 */
package unnamed;

public abstract class TypedSource {
    public abstract int getType();
}
