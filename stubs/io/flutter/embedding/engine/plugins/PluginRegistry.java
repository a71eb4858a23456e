// Stand-in for the Flutter embedding's engine PluginRegistry, which is not served: the Flutter engine is a host program.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
