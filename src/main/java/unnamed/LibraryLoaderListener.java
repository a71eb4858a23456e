package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the editor SDK's native libraries through the listener the app gives at SDK start, or
 * through System.loadLibrary when none is set. A library that cannot be loaded is logged and
 * left out; each one is tried once.
 */
public final class LibraryLoaderListener {
    private static final String TAG = "LibraryLoaderListener";
    private static final Set<String> tried = new HashSet<>();
    private static Context context;
    private static Listener listener;

    private LibraryLoaderListener() {
    }

    public static synchronized void setContext(Context context) {
        LibraryLoaderListener.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized void setListener(Listener listener) {
        LibraryLoaderListener.listener = listener;
    }

    public static synchronized void loadLibrary(String libraryName) {
        if (!tried.add(libraryName)) {
            return;
        }
        try {
            if (listener != null) {
                listener.loadLibrary(libraryName);
            } else {
                System.loadLibrary(libraryName);
            }
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w(TAG, "native library " + libraryName + " not loaded", e);
        }
    }

    public interface Listener extends NativeLibraryLoader {
    }

    public abstract static class Callback implements Listener {
    }

    public abstract static class Loader implements Listener {
    }
}
