/*
 * Holds a shared RxJava error consumer that writes each stream failure to the Android log.
 */
package unnamed;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class ErrorHandlers {
    public static final Consumer<Throwable> DEFAULT = error -> Log.e("ErrorHandlers", "stream failed", error);

    private ErrorHandlers() {
    }
}
