/*
 * Binds a PreviewPresenter to a preview surface, playback controls and a tap area under a source
 * view, and undoes that binding in unbind. Six views are written straight into presenter fields.
 * Only the tap area gets a listener, and it calls onPreviewClick without passing the clicked view.
 * unbind must follow the constructor and throws if it is called a second time.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class PreviewPresenter_ViewBinding implements Unbinder {
  public PreviewPresenter target;

  public View previewClickView;

  @UiThread
  public PreviewPresenter_ViewBinding(final PreviewPresenter target, View source) {
    this.target = target;

    View view;
    target.previewView = ViewFinder.findRequiredViewAsType(source, R.id.camera_complete_preview, "field 'previewView'", PreviewTextureView.class);
    // timeLayout and playBtn use plain findViewById, which returns null when source has no view
    // with that id, so the presenter can see null in these two fields.
    target.timeLayout = source.findViewById(R.id.camera_complete_time_layout);
    target.seekBar = ViewFinder.findRequiredViewAsType(source, R.id.camera_complete_seek_bar, "field 'seekBar'", SeekBar.class);
    target.playTimeTV = ViewFinder.findRequiredViewAsType(source, R.id.camera_complete_play_time, "field 'playTimeTV'", TextView.class);
    target.allTimeTV = ViewFinder.findRequiredViewAsType(source, R.id.camera_complete_all_time, "field 'allTimeTV'", TextView.class);
    target.playBtn = source.findViewById(R.id.camera_complete_button);
    // The tap area is never stored on the presenter. previewClickView is the only reference
    // through which unbind can remove its listener.
    view = ViewFinder.findRequiredView(source, R.id.camera_complete_preview_view, "method 'onPreviewClick'");
    previewClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.timeLayout = null;
    target.seekBar = null;
    target.playTimeTV = null;
    target.allTimeTV = null;
    target.playBtn = null;

    previewClickView.setOnClickListener(null);
    previewClickView = null;
  }
}
