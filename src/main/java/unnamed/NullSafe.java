/*
 * Runs a callback only when the value is non-null; a null value is skipped without error.
 */
package unnamed;

public final class NullSafe {
    public interface Action<T> {
        void run(T value);
    }

    private NullSafe() {
    }

    public static <T> void ifNotNull(T value, Action<T> action) {
        if (value != null) {
            action.run(value);
        }
    }
}
