/*
 * Binds one TextView of an EditorTrackAudioFilterPresenter by resource id. unbind() clears it
 * once, throwing if the bindings were already cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class EditorTrackAudioFilterPresenter_ViewBinding implements Unbinder {

  public EditorTrackAudioFilterPresenter target;

  @UiThread
  public EditorTrackAudioFilterPresenter_ViewBinding(EditorTrackAudioFilterPresenter target,
      View source) {
    this.target = target;

    target.videoChangeTv = ViewFinder.findRequiredViewAsType(source, R.id.editor_ac_menu_music_tv_change, "field 'videoChangeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EditorTrackAudioFilterPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The presenter's only bound field, reset so the view can be released together with its
    // layout.
    target.videoChangeTv = null;
  }
}
