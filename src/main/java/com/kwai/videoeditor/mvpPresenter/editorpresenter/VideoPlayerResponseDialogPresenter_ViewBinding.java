/*
 * Gives a VideoPlayerResponseDialogPresenter the play parent layout and the restore button. unbind
 * nulls both fields and may be called only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class VideoPlayerResponseDialogPresenter_ViewBinding implements Unbinder {
  public VideoPlayerResponseDialogPresenter target;

  @UiThread
  public VideoPlayerResponseDialogPresenter_ViewBinding(VideoPlayerResponseDialogPresenter target,
      View source) {
    this.target = target;

    // Plain findViewById returns null when the id is absent under source, so playLayout may be
    // null. mRestoreBtn is looked up through findOptionalViewAsType instead.
    target.playLayout = source.findViewById(R.id.editor_menu_scrollview_play_parentlayout);
    target.mRestoreBtn = ViewFinder.findOptionalViewAsType(source, R.id.editor_menu_playerview_recall, "field 'mRestoreBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerResponseDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playLayout = null;
    target.mRestoreBtn = null;
  }
}
