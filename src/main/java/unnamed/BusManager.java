/*
 * One shared instance serves the whole app. Events go into a serialized subject, so post may be
 * called from any thread. register filters the stream by class and returns a handle that disposes
 * the subscription, and bind keeps those handles per owner until unbind disposes them all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import kotlinx.coroutines.DisposableHandle;

/**
 * The app's event bus: {@link #post} delivers an event to every consumer registered for its class;
 * {@link #bind} ties registrations to an owner so {@link #unbind} ends them together.
 */
public final class BusManager {
    private static final BusManager INSTANCE = new BusManager();

    /**
     * A PublishSubject delivers only to current subscribers, so an event posted before a register
     * call is never seen by that subscriber.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Weak keys let an owner be garbage-collected even while its handles are listed here.
     */
    private final Map<Object, List<DisposableHandle>> bindings = new WeakHashMap<>();

    public static BusManager getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> DisposableHandle register(Class<T> eventClass, Consumer<T> onEvent, Consumer<Throwable> onError) {
        // ofType also passes events whose class is a subclass of eventClass.
        Disposable disposable = bus.ofType(eventClass).subscribe(onEvent, onError);
        return disposable::dispose;
    }

    public synchronized void bind(Object owner, DisposableHandle handle) {
        List<DisposableHandle> handles = bindings.get(owner);
        if (handles == null) {
            handles = new ArrayList<>();
            bindings.put(owner, handles);
        }
        handles.add(handle);
    }

    public synchronized void unbind(Object owner) {
        // The list is removed before disposing, so a second unbind for the same owner finds
        // nothing and does nothing.
        List<DisposableHandle> handles = bindings.remove(owner);
        if (handles != null) {
            for (DisposableHandle handle : handles) {
                handle.dispose();
            }
        }
    }
}
