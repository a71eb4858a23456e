// Stand-in for the react-native-kwaiplayer module, which is not served: the player is a host program.
package com.raltalix.kwaiplayer;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public class KwaiPlayerModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public KwaiPlayerModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "KwaiPlayerModule";
    }
}
