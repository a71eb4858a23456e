/*
 * Binds BucketSettingActivity's host list RecyclerView and back icon view from its layout, after
 * the base binding has set the optional empty layout. unbind clears both fields and then delegates
 * to the base unbind.
 */
package com.kwai.videoeditor.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class BucketSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  public BucketSettingActivity bucketSettingTarget;

  @UiThread
  public BucketSettingActivity_ViewBinding(BucketSettingActivity bucketSettingTarget, View source) {
    // The superclass constructor must run first so that the shared empty-layout field is bound.
    super(bucketSettingTarget, source);

    this.bucketSettingTarget = bucketSettingTarget;

    bucketSettingTarget.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.debug_server_host_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // Bound as a plain View, because only the view itself is needed, not a specific subtype.
    bucketSettingTarget.backIcon = ViewFinder.findRequiredView(source, R.id.debug_server_host_list_back_icon, "field 'backIcon'");
  }

  @Override
  public void unbind() {
    BucketSettingActivity bucketSettingTarget = this.bucketSettingTarget;
    // A second unbind throws, because the target reference was cleared on the first one.
    if (bucketSettingTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.bucketSettingTarget = null;

    bucketSettingTarget.mRecyclerView = null;
    bucketSettingTarget.backIcon = null;

    super.unbind();
  }
}
