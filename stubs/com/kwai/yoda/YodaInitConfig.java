// Stand-in for the Yoda web container's init config, which is not served: the bridge settings plus whether the container asks for its hybrid config.
package com.kwai.yoda;

public class YodaInitConfig extends BridgeInitConfig {
    public boolean mHybridRequestEnable = true;

    public YodaInitConfig(Builder builder) {
        super(builder);
    }

    public boolean getHybridRequestEnable() {
        return mHybridRequestEnable;
    }
}
