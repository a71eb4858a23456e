/*
 * Mutable record of a payload, a count and a timestamp, tied to a StateOwner that is fixed when it
 * is built.
 */
package unnamed;

public final class StateHolder {
    public Object payload;
    public int count;
    public long timestamp;
    public final StateOwner owner;

    public StateHolder(StateOwner owner) {
        // Rejects null at construction, so owner is never null afterwards.
        if (owner == null) {
            throw new NullPointerException();
        }
        this.owner = owner;
    }
}
