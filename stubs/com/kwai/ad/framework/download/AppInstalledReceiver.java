// Stand-in for the ad framework's AppInstalledReceiver, which is not served: it hears package changes; with no ad downloads there is nothing to track.
package com.kwai.ad.framework.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
