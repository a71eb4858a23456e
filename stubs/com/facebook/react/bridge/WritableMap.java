// Stand-in for React Native's WritableMap (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

public interface WritableMap {
    void putDouble(String key, double value);

    void putString(String key, String value);

    void putInt(String key, int value);
}
