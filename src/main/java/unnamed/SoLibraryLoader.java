package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes a native library bundle, named by its id, ready once per process and tells the listener
 * to load it. A failed load is logged and may be tried again later.
 */
public final class SoLibraryLoader {
    private static final String TAG = "SoLibraryLoader";
    private static final Set<String> loaded = new HashSet<>();

    private SoLibraryLoader() {
    }

    public static synchronized boolean load(String libraryId, Listener listener) {
        if (loaded.contains(libraryId)) {
            return true;
        }
        try {
            listener.loadLibrary(libraryId);
            loaded.add(libraryId);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w(TAG, "native library " + libraryId + " not loaded", e);
            return false;
        }
    }

    public interface Listener extends NativeLibraryLoader {
    }
}
