// Stand-in for the react-native-kwaiplayer view manager, which is not served: the player is a host program.
package com.raltalix.kwaiplayer;

import android.view.View;

import com.facebook.react.uimanager.ViewManager;

public class KwaiPlayerViewManager extends ViewManager<View, Object> {
    @Override
    public String getName() {
        return "KwaiPlayerView";
    }
}
