// Stand-in for React Native's Arguments (com.facebook.react:react-android), which is not served: maps are kept in plain Java maps.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public void putDouble(String key, double value) {
            put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            put(key, value);
        }
    }
}
