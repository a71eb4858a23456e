package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** Queues a message that is to wait for the unlock (show type 1) while the screen is locked. */
public class ScreenLockHandler extends PushHandler {

    public static boolean isScreenLocked() {
        KeyguardManager keyguard = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    @Override
    public boolean canHandle(PushMessageData pushData) {
        return pushData.mShowType == 1 && isScreenLocked();
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushMessageStore.getInstance().save(pushData, 1);
        PushStatistics.report(pushData, "wait_unlock");
    }
}
