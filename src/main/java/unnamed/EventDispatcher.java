/*
 * Hands an event state and a count to whoever dispatches it.
 */
package unnamed;

public interface EventDispatcher {
    void dispatch(EventState state, int count);
}
