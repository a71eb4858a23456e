/*
 * Fills seven fields of an EditorTrackAudioFilterDialogPresenter from a dialog layout and clears
 * them in unbind(). dialogTitle and confirmBtn use the required lookups. The recycler, volume
 * text, seek bar, switch and apply-to-all box use findOptionalViewAsType. unbind() may run once
 * per instance, and it nulls the same seven fields that the constructor set.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class EditorTrackAudioFilterDialogPresenter_ViewBinding implements Unbinder {

  public EditorTrackAudioFilterDialogPresenter target;

  @UiThread
  public EditorTrackAudioFilterDialogPresenter_ViewBinding(
      EditorTrackAudioFilterDialogPresenter target, View source) {
    // Stored before any lookup so that unbind() can reach the presenter later.
    this.target = target;

    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    target.confirmBtn = ViewFinder.findRequiredView(source, R.id.confirm, "field 'confirmBtn'");
    // This and the following four lookups use the optional variant, unlike the title and confirm
    // lookups above.
    target.recyclerView = ViewFinder.findOptionalViewAsType(source, R.id.pop_editor_video_change_recycler, "field 'recyclerView'", RecyclerView.class);
    target.volumeValue = ViewFinder.findOptionalViewAsType(source, R.id.video_volume_value, "field 'volumeValue'", TextView.class);
    target.seekBar = ViewFinder.findOptionalViewAsType(source, R.id.video_volume_seek_bar, "field 'seekBar'", SeekBar.class);
    target.audioSwitch = ViewFinder.findOptionalViewAsType(source, R.id.video_de_noise_switch, "field 'audioSwitch'", Switch.class);
    target.applyToAll = ViewFinder.findOptionalViewAsType(source, R.id.pop_video_change_apply_to_all, "field 'applyToAll'", CheckBox.class);
  }

  @Override
  public void unbind() {
    EditorTrackAudioFilterDialogPresenter target = this.target;
    // A repeated unbind() throws, because the first call already cleared the reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.dialogTitle = null;
    target.confirmBtn = null;
    target.recyclerView = null;
    target.volumeValue = null;
    target.seekBar = null;
    target.audioSwitch = null;
    target.applyToAll = null;
  }
}
