package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** Drops a message whose time to be shown (create time plus offline expiry) has passed. */
public class MessageExpireHandler extends PushHandler {
    @Override
    public boolean canHandle(PushMessageData pushData) {
        return pushData.mOfflineExpireMillis > 0
                && pushData.mCreateTime + pushData.mOfflineExpireMillis < System.currentTimeMillis();
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushStatistics.report(pushData, "expired");
    }
}
