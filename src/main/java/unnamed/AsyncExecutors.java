/*
 * Holds two shared executors: a cached thread pool for background work, and one that runs each
 * task on the Android main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncExecutors {

    /**
     * The cached pool reuses idle threads and creates new ones on demand, so its size is
     * unbounded. The field is not final, so callers can replace it.
     */
    public static ExecutorService backgroundExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable runnable) {
            return new Thread(runnable, "");
        }
    });

    @SuppressWarnings("WeakerAccess")
    public static final Executor mainExecutor = new MainThreadExecutor();

    public static final class MainThreadExecutor implements Executor {
        public final Handler mainHandler = new Handler(Looper.getMainLooper());
        @Override
        public void execute(@NonNull Runnable command) {
            // Posting queues the command even when called on the main thread, so it never runs
            // inline.
            mainHandler.post(command);
        }
    }
}
