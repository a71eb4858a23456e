package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/**
 * Holds back a message that comes less than MIN_INTERVAL_MILLIS after the previous one shown,
 * unless the message asks to skip frequency control.
 */
public class FrequencyControlHandler extends PushHandler {
    public static final long MIN_INTERVAL_MILLIS = 1000L;
    private static long lastShownMillis;

    @Override
    public boolean canHandle(PushMessageData pushData) {
        long now = System.currentTimeMillis();
        if (pushData.mSkipFrequencyControl || now - lastShownMillis >= MIN_INTERVAL_MILLIS) {
            lastShownMillis = now;
            return false;
        }
        return true;
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushStatistics.report(pushData, "frequency_control");
    }
}
