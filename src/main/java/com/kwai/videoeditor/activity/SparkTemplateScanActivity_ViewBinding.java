/*
 * Binds SparkTemplateScanActivity's scan layout and recycler view by id when created, with no
 * click handlers. unbind nulls both fields before releasing the base binding, and a second call
 * throws IllegalStateException because target is cleared first.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class SparkTemplateScanActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SparkTemplateScanActivity target;

  @UiThread
  public SparkTemplateScanActivity_ViewBinding(SparkTemplateScanActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups use findViewAsType with the concrete type, so each field is assigned without a
    // separate cast.
    target.scanLayout = ViewFinder.findViewAsType(source, R.id.spark_scan, "field 'scanLayout'", RelativeLayout.class);
    target.recyclerView = ViewFinder.findViewAsType(source, R.id.spark_scan_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SparkTemplateScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanLayout = null;
    target.recyclerView = null;

    super.unbind();
  }
}
