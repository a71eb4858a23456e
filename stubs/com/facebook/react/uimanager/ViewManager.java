// Stand-in for React Native's ViewManager (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
