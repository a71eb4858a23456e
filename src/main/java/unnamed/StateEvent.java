package unnamed;

/** A numbered state of an award view model and the data it carries. */
public class StateEvent {
    public final int state;
    public final Object data;

    public StateEvent(int state, Object data) {
        this.state = state;
        this.data = data;
    }
}
