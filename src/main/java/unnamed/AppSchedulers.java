/*
 * Both schedulers are created once when the class loads and are shared by all callers. The
 * background one wraps a single-thread executor, so work submitted through RxJava or through
 * execute runs one task at a time, in order, on that thread.
 */
package unnamed;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The push code's schedulers: one background thread (also usable as an Executor) and the main thread. */
public final class AppSchedulers {
    private AppSchedulers() {
    }

    public static final BackgroundScheduler background = new BackgroundScheduler(Executors.newSingleThreadExecutor());

    public static final Scheduler main = AndroidSchedulers.mainThread();

    public static final class BackgroundScheduler extends Scheduler implements Executor {
        private final Executor executor;
        private final Scheduler scheduler;

        BackgroundScheduler(Executor executor) {
            this.executor = executor;
            // Schedulers.from wraps the same executor, so Rx workers and plain execute calls share
            // one queue.
            this.scheduler = Schedulers.from(executor);
        }

        @NonNull
        @Override
        public Worker createWorker() {
            return scheduler.createWorker();
        }

        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }
    }
}
