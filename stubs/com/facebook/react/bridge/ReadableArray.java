// Stand-in for React Native's ReadableArray (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
