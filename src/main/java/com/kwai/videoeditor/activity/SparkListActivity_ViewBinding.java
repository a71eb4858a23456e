/*
 * Binds SparkListActivity's tab layout and view pager and wires two click targets: service_center
 * passes the clicked view to onClickServiceCenter, while iv_left_close calls close without it.
 * Both click views are kept in their own fields so that unbind can remove their listeners after
 * nulling the target's fields. A second unbind throws IllegalStateException.
 */
package com.kwai.videoeditor.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.KwaiVideoTabLayout;
import com.kwai.videoeditor.widget.customView.viewpager.NoScrollViewPager;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class SparkListActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SparkListActivity target;

  public View viewServiceCenter;

  public View viewLeftClose;

  @UiThread
  public SparkListActivity_ViewBinding(final SparkListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The tab layout and pager use findViewAsType, while both click views use findRequiredView.
    target.tabLayout = ViewFinder.findViewAsType(source, R.id.tab_spark_project, "field 'tabLayout'", KwaiVideoTabLayout.class);
    target.viewPage = ViewFinder.findViewAsType(source, R.id.spark_view_page, "field 'viewPage'", NoScrollViewPager.class);
    view = ViewFinder.findRequiredView(source, R.id.service_center, "method 'onClickServiceCenter'");
    viewServiceCenter = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickServiceCenter(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_left_close, "method 'close'");
    viewLeftClose = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the target's fields can still be cleared after this.target is nulled.
    SparkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPage = null;

    viewServiceCenter.setOnClickListener(null);
    viewServiceCenter = null;
    viewLeftClose.setOnClickListener(null);
    viewLeftClose = null;

    super.unbind();
  }
}
