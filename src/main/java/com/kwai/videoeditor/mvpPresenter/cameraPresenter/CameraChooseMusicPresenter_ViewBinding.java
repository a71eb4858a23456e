/*
 * Finds the camera's choose-music button, the start-point layout, its confirm view and the audio
 * wave view in source, and passes each one to a setter on target. unbind only drops this object's
 * reference to the target, and the views it set remain on the presenter.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView;

import unnamed.ViewFinder;

/** Binds the camera's choose-music button and its start-point panel. */
public final class CameraChooseMusicPresenter_ViewBinding implements Unbinder {
  public CameraChooseMusicPresenter target;

  @UiThread
  public CameraChooseMusicPresenter_ViewBinding(final CameraChooseMusicPresenter target, View source) {
    this.target = target;

    target.setCameraChooseMusicButton(ViewFinder.findRequiredViewAsType(source, R.id.camera_choose_music_btn, "field 'cameraChooseMusicButton'", TextView.class));
    target.setCameraChangeStartPointLayout(ViewFinder.findRequiredView(source, R.id.camera_change_start_point_layout, "field 'cameraChangeStartPointLayout'"));
    target.setChangeStartPointMusicConfirm(ViewFinder.findRequiredView(source, R.id.change_start_point_music_confirm, "field 'changeStartPointMusicConfirm'"));
    target.setAudioWaveView(ViewFinder.findRequiredViewAsType(source, R.id.audio_wave_view, "field 'audioWaveView'", AudioWaveView.class));
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
