/*
 * Gives a TrailerPresenter its trailer parent RelativeLayout and NewTimeAxisView, and routes
 * clicks on the add-trailer view to onAddTrailerClicked. The add-trailer view is not stored on the
 * presenter. addTrailerView keeps it so unbind can remove the listener after the presenter fields
 * are cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class TrailerPresenter_ViewBinding implements Unbinder {
  public TrailerPresenter target;

  public View addTrailerView;

  @UiThread
  public TrailerPresenter_ViewBinding(final TrailerPresenter target, View source) {
    this.target = target;

    View view;
    target.trailerDottedParentView = ViewFinder.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'trailerDottedParentView'", RelativeLayout.class);
    target.timeAxisView = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeAxisView'", NewTimeAxisView.class);
    view = ViewFinder.findRequiredView(source, R.id.add_trailer, "method 'onAddTrailerClicked'");
    addTrailerView = view;
    // The clicked view is not forwarded, because onAddTrailerClicked takes no argument.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTrailerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TrailerPresenter target = this.target;
    // Throws if the bindings were already cleared. Otherwise the presenter fields are dropped
    // first and the listener after them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trailerDottedParentView = null;
    target.timeAxisView = null;

    // Removing the listener detaches the anonymous ClickListener from the view, and with it the
    // reference to target held through the final parameter.
    addTrailerView.setOnClickListener(null);
    addTrailerView = null;
  }
}
