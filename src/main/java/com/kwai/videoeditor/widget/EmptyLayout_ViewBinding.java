/*
 * Binds an empty-state layout and its refresh text, and forwards taps on that text to onClick.
 * unbind clears the fields and the listener, and throws if called twice.
 */
package com.kwai.videoeditor.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class EmptyLayout_ViewBinding implements Unbinder {
  public EmptyLayout target;

  public View emptyRefreshView;

  @UiThread
  public EmptyLayout_ViewBinding(EmptyLayout target, View source) {
    this.target = target;

    View view;
    target.mEmptyLayout = ViewFinder.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", FrameLayout.class);
    // The view is looked up once, then cast to TextView for the field and kept untyped so unbind
    // can remove its listener.
    view = ViewFinder.findRequiredView(source, R.id.empty_refresh_tv, "field 'mEmptyMessage' and method 'onClick'");
    target.mEmptyMessage = ViewFinder.castView(view, R.id.empty_refresh_tv, "field 'mEmptyMessage'", TextView.class);
    emptyRefreshView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyLayout = null;
    target.mEmptyMessage = null;

    emptyRefreshView.setOnClickListener(null);
    emptyRefreshView = null;
  }
}
