/*
 * Holds one process-wide list of RegistryListener objects in the order they were added; additions
 * go through a synchronized method on the singleton.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public List<RegistryListener> listeners = new ArrayList<>();
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the singleton, so concurrent calls cannot corrupt the ArrayList; the same
     * listener may be added more than once.
     */
    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }
}
