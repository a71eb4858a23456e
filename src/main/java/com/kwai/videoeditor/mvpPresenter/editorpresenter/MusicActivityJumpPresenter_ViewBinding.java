/*
 * Binds two layout views to a MusicActivityJumpPresenter and routes two music menu entries to its
 * click methods. The click handlers take no argument, so the clicked view is discarded. unbind()
 * nulls the two presenter fields, detaches both listeners and clears the binding's references,
 * once per instance.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MusicActivityJumpPresenter_ViewBinding implements Unbinder {

  public MusicActivityJumpPresenter target;

  /**
   * Both button fields exist only in the binding, so unbind() can reach the views it attached
   * listeners to.
   */
  public View musicButton;

  public View kwaiFavoriteButton;

  @UiThread
  public MusicActivityJumpPresenter_ViewBinding(MusicActivityJumpPresenter target, View source) {
    this.target = target;

    target.kwaiCollection = ViewFinder
        .findRequiredView(source, R.id.editor_ac_menu_music_tv_favorite_layout, "field 'kwaiCollection'");
    target.menuParentLayout = ViewFinder
        .findRequiredView(source, R.id.activity_editor_child_editmenu_top_voice, "field 'menuParentLayout'");
    // This view is not stored on the presenter; the binding field below is its only handle.
    View view = ViewFinder.findRequiredView(source, R.id.editor_ac_menu_music_tv_music, "method 'clickMusicDetailEditor'");
    musicButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        // clickMusicDetailEditor takes no parameters, so clickedView is not passed on.
        target.clickMusicDetailEditor();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_ac_menu_music_tv_kuaishou_favorite, "method 'clickKwaiMusicEditor'");
    kwaiFavoriteButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickKwaiMusicEditor();
      }
    });
  }

  @Override
  public void unbind() {
    MusicActivityJumpPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.kwaiCollection = null;
    target.menuParentLayout = null;

    // Listeners are removed before the references are dropped, so no presenter callback can
    // outlive the binding.
    musicButton.setOnClickListener(null);
    musicButton = null;
    kwaiFavoriteButton.setOnClickListener(null);
    kwaiFavoriteButton = null;
  }
}
