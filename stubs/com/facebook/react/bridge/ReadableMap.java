// Stand-in for React Native's ReadableMap (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
