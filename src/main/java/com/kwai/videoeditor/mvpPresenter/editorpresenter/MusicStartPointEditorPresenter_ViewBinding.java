/*
 * Binds the music start-point editor: the AudioWaveView becomes a presenter field and the OK
 * button calls clickOnSetValue. unbind() nulls the wave view field, then detaches the OK listener
 * and drops the binding's reference to it. It may run only once per instance.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MusicStartPointEditorPresenter_ViewBinding implements Unbinder {

  public MusicStartPointEditorPresenter target;

  /**
   * The OK view is held only here, as the presenter has no field for it.
   */
  public View okButton;

  @UiThread
  public MusicStartPointEditorPresenter_ViewBinding(MusicStartPointEditorPresenter target,
      View source) {
    this.target = target;

    target.waveView = ViewFinder
        .findRequiredViewAsType(source, R.id.music_editor_audio_wave_view, "field 'waveView'", AudioWaveView.class);
    View view = ViewFinder.findRequiredView(source, R.id.pop_editor_music_ok, "method 'clickOnSetValue'");
    okButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler takes no arguments, so the clicked view is not forwarded.
        target.clickOnSetValue();
      }
    });
  }

  @Override
  public void unbind() {
    MusicStartPointEditorPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.waveView = null;

    // The listener is cleared before the reference is nulled, so the presenter is no longer
    // reachable through the view.
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
