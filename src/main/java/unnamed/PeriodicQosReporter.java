/*
 * Owns at most one te5 reporter at a time; start and stop do nothing when the object was built
 * with enable false. start records the start time and creates the reporter with 1000, intervalMs,
 * the source and the shared lock; stop shuts it down. The listener and reporterFlag are read only
 * when a reporter is created, so they must be set before start to take effect.
 */
package unnamed;

import com.kwai.video.player.IMediaPlayer;

public class PeriodicQosReporter {

    public te5 reporter = null;

    public Object lock;

    public long startTime;

    public IMediaPlayer.OnLiveAdaptiveQosStatListener listener;

    public final se5 source;

    public final boolean enabled;

    public boolean reporterFlag;

    public long intervalMs;

    public PeriodicQosReporter(se5 source, boolean enable) {
        this.lock = new Object();
        this.intervalMs = 2000;
        this.source = source;
        this.enabled = enable;
    }

    public void start() {
        if (!this.enabled) {
            return;
        }
        this.startTime = System.currentTimeMillis();
        this.startInternal();
    }

    public final synchronized void startInternal() {
        // A second start while a reporter is running keeps the existing reporter; only the
        // startTime field is refreshed.
        if (this.reporter != null) {
            return;
        }
        this.reporter = new te5(1000, this.intervalMs, this.source, this.lock);
        this.reporter.b(this.startTime);
        this.reporter.a(this.reporterFlag);
        this.reporter.startReport(this.listener);
    }

    public void stop() {
        if (!this.enabled) {
            return;
        }
        this.stopInternal();
    }

    public final synchronized void stopInternal() {
        if (this.reporter == null) {
            return;
        }
        this.reporter.a();
        // Clearing the field lets the next start create a fresh reporter.
        this.reporter = null;
    }

    public void setOnPeriodicalLiveAdaptiveQosStatListener(IMediaPlayer.OnLiveAdaptiveQosStatListener listener) {
        this.listener = listener;
    }

}
