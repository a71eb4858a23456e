package unnamed;

import okhttp3.EventListener;

/**
 * The event listener factory the API clients use; calls are not traced, so each gets the no-op listener.
 */
public final class EventListenerProvider {

    private static final EventListener.Factory FACTORY = call -> EventListener.NONE;

    private EventListenerProvider() {
    }

    public static EventListener.Factory getFactory() {
        return FACTORY;
    }
}
