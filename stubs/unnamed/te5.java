// Stand-in for the vendor player SDK's periodic live adaptive QoS reporter, which is not served: it reads its source on a timer.
package unnamed;

import com.kwai.video.player.IMediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class te5 {
    private final long firstDelayMs;
    private final long intervalMs;
    private final se5 source;
    private final Object lock;
    private long startTime;
    private boolean flag;
    private Timer timer;

    public te5(long firstDelayMs, long intervalMs, se5 source, Object lock) {
        this.firstDelayMs = firstDelayMs;
        this.intervalMs = intervalMs;
        this.source = source;
        this.lock = lock;
    }

    /** Start time of the report. */
    public void b(long startTime) {
        this.startTime = startTime;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    public void startReport(final IMediaPlayer.OnLiveAdaptiveQosStatListener listener) {
        if (listener == null || source == null) {
            return;
        }
        timer = new Timer("live-qos-report", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (lock) {
                    listener.onLiveAdaptiveQosStat(source.getPlayer(), source.getLiveAdaptiveQosStat());
                }
            }
        }, firstDelayMs, intervalMs);
    }

    /** Stops the report. */
    public void a() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
