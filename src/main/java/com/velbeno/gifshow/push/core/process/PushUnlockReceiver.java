/*
 * Reacts to screen-on and user-present broadcasts by pulling push messages, with the code 4 for
 * screen-on and 2 for user-present. It then waits a stored delay and reports the unlock to
 * PushAnalytics. On screen-on, the unlock step runs only when the keyguard is not restricting
 * input. If the first report throws, the stored delay grows by one second and the report is
 * retried once.
 */
package com.velbeno.gifshow.push.core.process;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.velbeno.utility.receiver.AbsReceiver;

import unnamed.ExceptionLogger;
import unnamed.PushAnalytics;
import unnamed.PushMessagePuller;
import unnamed.PushPreferences;

/**
 * 推送消息将在用户解锁手机的一瞬间具现。
 */
public final class PushUnlockReceiver extends AbsReceiver {

    @Override
    public void onReceiveInBackground(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            PushMessagePuller.fetchPushMessages(4);

            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A screen turned on but still behind the lock screen only pulls messages and does not
            // run the unlock step.
            if (!km.inKeyguardRestrictedInputMode()) {
                unlockWithRetry();
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            PushMessagePuller.fetchPushMessages(2);

            unlockWithRetry();
        }

        intent.getAction();
    }

    @WorkerThread
    public final void unlockWithRetry() {
        // Blocks the calling thread, which is why these methods are marked for worker threads.
        SystemClock.sleep(getUnlockDelay());
        try {
            PushAnalytics.onUnlock();
        } catch (Exception e) {
            ExceptionLogger.log(e);

            // Example: a stored delay of 500 gives 1000 ms. After a failure, 2000 is stored, and
            // the retry in unlock sleeps 2000 ms.
            PushPreferences.getInstance().setUnlockPushDelayTime(getUnlockDelay() + 1_000);
            unlock();
        }
    }

    @WorkerThread
    public final void unlock() {
        SystemClock.sleep(getUnlockDelay());
        try {
            // Single retry: a second failure is only logged.
            PushAnalytics.onUnlock();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    @WorkerThread
    public final int getUnlockDelay() {
        // Never less than 1000 ms, whatever value is stored.
        return Math.max(PushPreferences.getInstance().getUnlockPushDelayTime(), 1000);
    }

    @Override
    public void onReceiveDirect(Context context, Intent intent) {}
}
