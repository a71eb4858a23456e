package unnamed;

import io.reactivex.Scheduler;

/** The push code's schedulers under the names the processor uses. */
public final class SchedulerProvider {
    private SchedulerProvider() {
    }

    public static final Scheduler ioScheduler = AppSchedulers.background;

    public static final Scheduler mainScheduler = AppSchedulers.main;
}
