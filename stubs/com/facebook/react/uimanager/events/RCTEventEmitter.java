// Stand-in for React Native's RCTEventEmitter (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
