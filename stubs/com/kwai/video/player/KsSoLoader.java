// Stand-in for the vendor player SDK's KsSoLoader, which is not served: how the SDK loads its native libraries.
package com.kwai.video.player;

public interface KsSoLoader {
    void loadLibrary(String libName);
}
