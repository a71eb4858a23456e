// Stand-in for the editor SDK's PreviewTextureView, which is not served: a TextureView that holds its player and draws nothing.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class PreviewTextureView extends TextureView implements IPreviewTexture {
    private PreviewPlayer player;

    public PreviewTextureView(Context context) {
        super(context);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPreviewPlayer(PreviewPlayer player) {
        this.player = player;
    }

    public PreviewPlayer getPreviewPlayer() {
        return player;
    }

    /** The host pauses the view with its page; the player keeps its own state. */
    public void onPause() {
    }

    public void onResume() {
    }
}
