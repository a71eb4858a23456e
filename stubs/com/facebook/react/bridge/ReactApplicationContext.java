// Stand-in for React Native's ReactApplicationContext (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
