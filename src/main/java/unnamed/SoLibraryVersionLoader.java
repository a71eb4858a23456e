package unnamed;

/**
 * Like {@link SoLibraryLoader}, for a native library bundle named by its version: it is made
 * ready once per process and the listener is told to load it.
 */
public final class SoLibraryVersionLoader {
    private SoLibraryVersionLoader() {
    }

    public static boolean load(String version, Listener listener) {
        return SoLibraryLoader.load(version, listener::loadLibrary);
    }

    public interface Listener extends NativeLibraryLoader {
    }
}
