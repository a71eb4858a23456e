/*
 * Binds the play button, the seek-before and seek-next buttons, the play time text and the player
 * PreviewTextureView into a VideoPlayerPresenter. Only fields are assigned here and no listeners
 * are set. unbind clears all five fields and throws IllegalStateException if it is called again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class VideoPlayerPresenter_ViewBinding implements Unbinder {
  public VideoPlayerPresenter target;

  @UiThread
  public VideoPlayerPresenter_ViewBinding(VideoPlayerPresenter target, View source) {
    this.target = target;

    target.imgPlay = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_scrollview_play, "field 'imgPlay'", ImageView.class);
    target.seekBefore = ViewFinder.findRequiredViewAsType(source, R.id.editor_play_before, "field 'seekBefore'", ImageView.class);
    target.seekNext = ViewFinder.findRequiredViewAsType(source, R.id.editor_play_next, "field 'seekNext'", ImageView.class);
    target.tvPlayTime = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_tv_play_time, "field 'tvPlayTime'", TextView.class);
    // VideoFloatLayerAssistPresenter_ViewBinding also binds the edit_playerview id, as its
    // playerPreview field.
    target.mPlayerPreview = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'mPlayerPreview'", PreviewTextureView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the binding's target before the presenter fields ensures that only the first unbind
    // reaches them.
    this.target = null;

    target.imgPlay = null;
    target.seekBefore = null;
    target.seekNext = null;
    target.tvPlayTime = null;
    target.mPlayerPreview = null;
  }
}
