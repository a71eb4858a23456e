package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so pending messages don't keep a finished
 * screen alive; {@link #getOwner()} is null once the owner is gone.
 */
public abstract class WeakRefHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakRefHandler(T owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    public T getOwner() {
        return ownerRef.get();
    }

    public T getTarget() {
        return getOwner();
    }
}
