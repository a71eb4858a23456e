/*
 * Adapts EventCallback calls into dispatches: each event overwrites the shared EventState's event
 * and data, then passes that state to the dispatcher.
 */
package unnamed;

public class EventForwarder implements EventCallback {
    public final EventState state;
    public final EventDispatcher dispatcher;

    public EventForwarder(EventState state, EventDispatcher dispatcher) {
        this.state = state;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onEvent(String id, int event, boolean retry, String data) {
        // The id and retry arguments are not used; only event and data reach the state.
        state.setEvent(event);
        state.setData(data);
        dispatcher.dispatch(state, 1);
    }
}
