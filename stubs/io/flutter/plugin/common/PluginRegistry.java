// Stand-in for the Flutter embedding's PluginRegistry, which is not served: the Flutter engine is a host program.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
    }
}
