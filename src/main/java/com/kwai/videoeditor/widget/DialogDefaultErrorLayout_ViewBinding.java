/*
 * Wires up a dialog error layout: it finds the refresh text, the refresh container, the loading
 * container and the loading text, and routes clicks on the refresh container to onClickRefresh.
 * unbind nulls the target fields and detaches the click listener. It may run only once, since
 * target is cleared on the first call.
 */
package com.kwai.videoeditor.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class DialogDefaultErrorLayout_ViewBinding implements Unbinder {
  public DialogDefaultErrorLayout target;

  /**
   * Kept apart from the target so that unbind can still remove the listener after the target
   * fields are nulled.
   */
  public View clickRefreshView;

  @UiThread
  public DialogDefaultErrorLayout_ViewBinding(DialogDefaultErrorLayout target, View source) {
    this.target = target;

    View view;
    target.mClickRefreshText = ViewFinder.findRequiredViewAsType(source, R.id.click_refresh_tv, "field 'mClickRefreshText'", TextView.class);
    // The same view serves as the layout field and as the click source.
    view = ViewFinder.findRequiredView(source, R.id.click_refresh_layout, "field 'mClickRefreshLayout' and method 'onClickRefresh'");
    target.mClickRefreshLayout = view;
    clickRefreshView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
    target.mLoadingLayout = ViewFinder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingText = ViewFinder.findRequiredViewAsType(source, R.id.loadingTextView, "field 'mLoadingText'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogDefaultErrorLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClickRefreshText = null;
    target.mClickRefreshLayout = null;
    target.mLoadingLayout = null;
    target.mLoadingText = null;

    clickRefreshView.setOnClickListener(null);
    clickRefreshView = null;
  }
}
