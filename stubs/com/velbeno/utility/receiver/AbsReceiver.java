// Stand-in for the velbeno utility library's AbsReceiver, which no registry serves: runs onReceiveInBackground off the main thread.
package com.velbeno.utility.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsReceiver extends BroadcastReceiver {

    public abstract void onReceiveInBackground(Context context, Intent intent);

    public abstract void onReceiveDirect(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        onReceiveDirect(context, intent);
        final PendingResult result = goAsync();
        new Thread(() -> {
            try {
                onReceiveInBackground(context, intent);
            } finally {
                if (result != null) {
                    result.finish();
                }
            }
        }, "AbsReceiver").start();
    }
}
