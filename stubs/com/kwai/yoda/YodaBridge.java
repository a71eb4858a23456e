// Stand-in for the Yoda web container's JS bridge, which is not served: keeps its config, hybrid plugin and whether the app is in front.
package com.kwai.yoda;

import unnamed.HybridPlugin;

public class YodaBridge {
    private static final YodaBridge INSTANCE = new YodaBridge();

    private YodaInitConfig config;
    private HybridPlugin hybridPlugin;
    private boolean foreground;

    public static YodaBridge get() {
        return INSTANCE;
    }

    public void init(YodaInitConfig config) {
        this.config = config;
    }

    public YodaInitConfig getConfig() {
        return config;
    }

    public void setHybridPlugin(HybridPlugin plugin) {
        hybridPlugin = plugin;
    }

    public HybridPlugin getHybridPlugin() {
        return hybridPlugin;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
