// Stand-in for React Native's Callback (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
