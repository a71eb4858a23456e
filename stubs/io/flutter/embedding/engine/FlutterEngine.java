// Stand-in for the Flutter embedding's FlutterEngine, which is not served: the Flutter engine and the app's Dart routes are a host program. Its Dart side is the Neptune router only: once running it reports ready, and asks the host to open a native page for each page the host starts.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterEngine {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private int lastPageId = 0;

    private final PluginRegistry registry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding());
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding());
            }
        }
    };

    public FlutterEngine() {
        BasicMessageChannel.listenOnDartSide("neptune", (message, reply) -> {
            Map<?, ?> cmd = (Map<?, ?>) message;
            if ("nativeStartPage".equals(cmd.get("cmd"))) {
                BasicMessageChannel.sendFromDartSide("neptune",
                        command("cmd", "openPage", "url", cmd.get("url"), "pageId", ++lastPageId, "taskId", cmd.get("taskId")));
            }
            reply.reply(null);
        });
        BasicMessageChannel.sendFromDartSide("neptune", command("cmd", "ready", "initialPageIds", new JSONObject()));
    }

    private static JSONObject command(Object... namesAndValues) {
        try {
            JSONObject command = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                command.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return command;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public PluginRegistry getPlugins() {
        return registry;
    }
}
