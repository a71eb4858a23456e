// Stand-in for the editor SDK's IPreviewTexture interface, which is not served.
package com.kwai.video.editorsdk2;

public interface IPreviewTexture {
    void setPreviewPlayer(PreviewPlayer player);
}
