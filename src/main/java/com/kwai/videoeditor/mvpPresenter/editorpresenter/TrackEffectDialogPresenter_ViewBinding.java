/*
 * Binds six views of the track effect dialog into a TrackEffectDialogPresenter: the top bar, the
 * seek bar with its title and enclosing group, the CommonPickPanel list and the loading view. Each
 * one is looked up under source by id through ViewFinder, and the typed ones go through
 * findRequiredViewAsType. No click handlers are set. unbind clears all six fields and can run only
 * once per binding.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.GeminiSeekBar;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ViewFinder;

public final class TrackEffectDialogPresenter_ViewBinding implements Unbinder {
  public TrackEffectDialogPresenter target;

  @UiThread
  public TrackEffectDialogPresenter_ViewBinding(TrackEffectDialogPresenter target, View source) {
    this.target = target;

    target.topbar = ViewFinder.findRequiredView(source, R.id.editor_type_a_pop_top_bar, "field 'topbar'");
    target.seekbarTitleTv = ViewFinder.findRequiredViewAsType(source, R.id.seekbar_title, "field 'seekbarTitleTv'", TextView.class);
    // The seek bar must be a GeminiSeekBar, while its surrounding layout is only required to be a
    // ViewGroup.
    target.seekbar = ViewFinder.findRequiredViewAsType(source, R.id.track_animation_seekbar, "field 'seekbar'", GeminiSeekBar.class);
    target.seekbarLayout = ViewFinder.findRequiredViewAsType(source, R.id.seekbar_viewgroup, "field 'seekbarLayout'", ViewGroup.class);
    target.listPickWidget = ViewFinder.findRequiredViewAsType(source, R.id.track_effect_pick_widget, "field 'listPickWidget'", CommonPickPanel.class);
    target.loadingView = ViewFinder.findRequiredView(source, R.id.loading_icon_view, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    TrackEffectDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, a further unbind call hits the exception above rather than nulling
    // fields on a presenter it no longer tracks.
    this.target = null;

    target.topbar = null;
    target.seekbarTitleTv = null;
    target.seekbar = null;
    target.seekbarLayout = null;
    target.listPickWidget = null;
    target.loadingView = null;
  }
}
