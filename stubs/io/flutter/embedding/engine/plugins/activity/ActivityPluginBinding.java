// Stand-in for the Flutter embedding's ActivityPluginBinding, which is not served: the Flutter engine is a host program.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
