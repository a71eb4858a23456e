/*
 * Wraps RxJava intervalRange: emits count values counting up from start, the first after
 * initialDelay, then one every period.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public final class AdMillisecondTimer {
    private AdMillisecondTimer() {
    }

    public static Observable<Long> intervalRange(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return Observable.intervalRange(start, count, initialDelay, period, unit);
    }
}
