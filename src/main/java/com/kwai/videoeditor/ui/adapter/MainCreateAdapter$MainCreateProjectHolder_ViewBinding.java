/*
 * Fills the twelve view fields of a draft item holder from its item view by id. unbind sets all
 * twelve back to null. The binding keeps the holder only until unbind: the holder's fields are
 * usable once the constructor returns and are null after unbind.
 */
package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

/** Looks up the views of one draft item of the home list. */
public class MainCreateAdapter$MainCreateProjectHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to tell that the bindings were
   * already cleared.
   */
  public MainCreateAdapter.MainCreateProjectHolder target;

  /**
   * Marked to run on the UI thread, as it touches views.
   */
  @UiThread
  public MainCreateAdapter$MainCreateProjectHolder_ViewBinding(MainCreateAdapter.MainCreateProjectHolder target, View source) {
    this.target = target;

    target.mSelectedStatusImage = ViewFinder.findRequiredViewAsType(source, R.id.iv_selected_status, "field 'mSelectedStatusImage'", ImageView.class);
    // The mask is kept as a plain View, so no type is given for it.
    target.mMask = ViewFinder.findRequiredView(source, R.id.main_mask, "field 'mMask'");
    target.mRelativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.main_rl_item, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mVideoCover = ViewFinder.findRequiredViewAsType(source, R.id.main_image_item, "field 'mVideoCover'", ImageView.class);
    target.mDurationText = ViewFinder.findRequiredViewAsType(source, R.id.main_video_duration_item, "field 'mDurationText'", TextView.class);
    target.mMoreImage = ViewFinder.findRequiredViewAsType(source, R.id.main_video_more_item, "field 'mMoreImage'", ImageView.class);
    target.viewExportLoading = ViewFinder.findRequiredViewAsType(source, R.id.main_video_export_loading, "field 'viewExportLoading'", LinearLayout.class);
    target.mVideoExportType = ViewFinder.findRequiredViewAsType(source, R.id.tv_video_export_type, "field 'mVideoExportType'", TextView.class);
    target.mVideoTitle = ViewFinder.findRequiredViewAsType(source, R.id.main_video_title, "field 'mVideoTitle'", TextView.class);
    target.mVideoModifyTime = ViewFinder.findRequiredViewAsType(source, R.id.main_video_time_modify, "field 'mVideoModifyTime'", TextView.class);
    target.mVideoTitleLL = ViewFinder.findRequiredViewAsType(source, R.id.video_title_ll, "field 'mVideoTitleLL'", LinearLayout.class);
    target.mLoadRemoteLL = ViewFinder.findRequiredViewAsType(source, R.id.load_remote_ll, "field 'mLoadRemoteLL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local, and the field is cleared before the views, so a second call
    // finds null and throws IllegalStateException rather than clearing twice.
    MainCreateAdapter.MainCreateProjectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twelve fields the constructor set, so the holder no longer keeps its views.
    target.mSelectedStatusImage = null;
    target.mMask = null;
    target.mRelativeLayout = null;
    target.mVideoCover = null;
    target.mDurationText = null;
    target.mMoreImage = null;
    target.viewExportLoading = null;
    target.mVideoExportType = null;
    target.mVideoTitle = null;
    target.mVideoModifyTime = null;
    target.mVideoTitleLL = null;
    target.mLoadRemoteLL = null;
  }
}
