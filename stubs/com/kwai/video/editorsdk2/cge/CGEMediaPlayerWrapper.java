// Stand-in for the editor SDK's CGEMediaPlayerWrapper, which is not served: a player that keeps its URL and plays nothing.
package com.kwai.video.editorsdk2.cge;

import org.wysaid.nativePort.CGEMediaPlayerInterface;

public class CGEMediaPlayerWrapper implements CGEMediaPlayerInterface {
    private final String url;

    public CGEMediaPlayerWrapper(String url) {
        this.url = url;
    }
}
