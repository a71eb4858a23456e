/*
 * An abstract base class declaring no fields or methods of its own.
 */
package unnamed;

public abstract class AttributeBase {
}
