/*
 * Abstract check whose subclasses report whether their condition currently holds.
 */
package unnamed;

public abstract class ConditionalCheck {
    public abstract boolean isActive();
}
