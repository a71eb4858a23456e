// Stand-in for the Westeros effect SDK's EffectDescription model (com.kwai.video.westeros.models), which is not served: what a loaded effect forbids; nothing by default.
package com.kwai.video.westeros.models;

public class EffectDescription {
    private boolean disableBackgroundMusic;
    private boolean disableCustomBeautify;
    private boolean disableCustomColorFilter;

    public boolean getDisableBackgroundMusic() {
        return disableBackgroundMusic;
    }

    public boolean getDisableCustomBeautify() {
        return disableCustomBeautify;
    }

    public boolean getDisableCustomColorFilter() {
        return disableCustomColorFilter;
    }
}
