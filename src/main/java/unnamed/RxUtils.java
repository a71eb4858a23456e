/*
 * dispose skips null and already disposed Disposables, so repeated calls do no harm.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public final class RxUtils {
    private RxUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
