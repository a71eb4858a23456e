// Stand-in for the editor SDK's RenderPosDetail interface, which is not served.
package com.kwai.video.editorsdk2;

/** A position in a project: where it is in playback time and where it is on the render timeline. */
public interface RenderPosDetail {
    double getPlaybackPositionSec();

    double getRenderPositionSec();
}
