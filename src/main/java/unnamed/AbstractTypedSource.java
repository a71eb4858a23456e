/*
 * Subclass of TypedSource whose getType always returns the fixed type code 9.
 */
package unnamed;

public abstract class AbstractTypedSource extends TypedSource {

  @Override
  public int getType() {
    return 9;
  }
}
