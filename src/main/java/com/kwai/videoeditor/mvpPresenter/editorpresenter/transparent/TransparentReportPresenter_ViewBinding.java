/*
 * Binds TransparentReportPresenter's title and routes clicks on the confirm view to onConfirm.
 * unbind nulls the title, detaches the listener and forgets the view.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class TransparentReportPresenter_ViewBinding implements Unbinder {
  public TransparentReportPresenter target;

  /**
   * The confirm view is not stored on the presenter, so the binding keeps it in order to remove
   * the click listener in unbind.
   */
  public View confirmView;

  @UiThread
  public TransparentReportPresenter_ViewBinding(final TransparentReportPresenter target, View source
      ) {
    this.target = target;

    View view;
    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm(v);
      }
    });
  }

  @Override
  public void unbind() {
    TransparentReportPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;

    // Setting the listener to null drops the anonymous listener, which holds the presenter through
    // the captured target.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
