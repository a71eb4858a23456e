// Stand-in for the editor SDK's RenderPosDetailImpl, which is not served: a RenderPosDetail read from its proto.
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public class RenderPosDetailImpl implements RenderPosDetail {
    private final EditorSdk2.PrivateRenderPosDetail detail;

    public RenderPosDetailImpl(EditorSdk2.PrivateRenderPosDetail detail) {
        this.detail = detail;
    }

    @Override
    public double getPlaybackPositionSec() {
        return detail.playbackPositionSec;
    }

    @Override
    public double getRenderPositionSec() {
        return detail.renderPositionSec;
    }
}
