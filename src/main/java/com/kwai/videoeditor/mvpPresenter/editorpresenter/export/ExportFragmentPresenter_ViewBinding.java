/*
 * Binds an ExportFragmentPresenter to its layout by filling twenty-six view fields from one source
 * view, and unbind nulls all twenty-six. No listeners are set, so unbinding only drops references.
 * Lookups are of three kinds: required, optional and plain findViewById, and the last returns null
 * for an id the source does not contain.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.DonutProgress;
import com.kwai.videoeditor.widget.ExportProgressView;
import com.kwai.videoeditor.widget.ExportTipsViewSwitcher;

import unnamed.ViewFinder;

public final class ExportFragmentPresenter_ViewBinding implements Unbinder {
  public ExportFragmentPresenter target;

  @UiThread
  public ExportFragmentPresenter_ViewBinding(ExportFragmentPresenter target, View source) {
    this.target = target;

    target.contentLayout = ViewFinder.findOptionalViewAsType(source, R.id.fragment_export_content, "field 'contentLayout'", ViewGroup.class);
    target.progressLayout = ViewFinder.findOptionalViewAsType(source, R.id.export_progress_layout, "field 'progressLayout'", RelativeLayout.class);
    // The class passed to the lookup decides the view type, here ExportProgressView, whatever the
    // field name suggests.
    target.exportProgressLottie = ViewFinder.findRequiredViewAsType(source, R.id.export_progress, "field 'exportProgressLottie'", ExportProgressView.class);
    target.donutProgress = ViewFinder.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
    target.exportClose = ViewFinder.findOptionalViewAsType(source, R.id.export_close, "field 'exportClose'", ImageView.class);
    target.progressPreview = ViewFinder.findOptionalViewAsType(source, R.id.process_preview_view, "field 'progressPreview'", ImageView.class);
    // snackShareLayout, like layoutIp below, is read with findViewById and stays null if the
    // source layout has no such id.
    target.snackShareLayout = source.findViewById(R.id.snack_share_layout);
    target.exportDoneLayout = ViewFinder.findOptionalViewAsType(source, R.id.export_done_layout, "field 'exportDoneLayout'", ViewGroup.class);
    target.previewControlImageView = ViewFinder.findOptionalViewAsType(source, R.id.preview_controller, "field 'previewControlImageView'", ImageView.class);
    target.previewImageView = ViewFinder.findOptionalViewAsType(source, R.id.preview_view, "field 'previewImageView'", ImageView.class);
    target.exportOkBtn = ViewFinder.findOptionalViewAsType(source, R.id.export_ok, "field 'exportOkBtn'", TextView.class);
    target.editAgainTextView = ViewFinder.findOptionalViewAsType(source, R.id.edit_again, "field 'editAgainTextView'", TextView.class);
    target.advImage = ViewFinder.findOptionalViewAsType(source, R.id.iv_adv, "field 'advImage'", ImageView.class);
    target.layoutIp = source.findViewById(R.id.layout_ip_parent);
    target.ipLogo = ViewFinder.findOptionalViewAsType(source, R.id.ip_icon_logo, "field 'ipLogo'", ImageView.class);
    target.ipName = ViewFinder.findOptionalViewAsType(source, R.id.ip_name, "field 'ipName'", TextView.class);
    // Every binding from here to the end of the constructor uses a required lookup, either typed
    // or as a plain View.
    target.textSwitcher = ViewFinder.findRequiredViewAsType(source, R.id.text_switcher, "field 'textSwitcher'", ExportTipsViewSwitcher.class);
    target.tipsText = ViewFinder.findRequiredViewAsType(source, R.id.tips_text, "field 'tipsText'", TextView.class);
    target.shareAfterExportTip = ViewFinder.findRequiredViewAsType(source, R.id.share_after_export_tip, "field 'shareAfterExportTip'", TextView.class);
    target.shareTipsLayout = ViewFinder.findRequiredView(source, R.id.share_tips_layout, "field 'shareTipsLayout'");
    target.shareTipsText = ViewFinder.findRequiredViewAsType(source, R.id.share_tips_text, "field 'shareTipsText'", TextView.class);
    // default_share_layout is the one id in this file taken from com.zone.max.R; every other id
    // uses the imported com.kwai.videoeditor.R.
    target.defaultShareLayout = ViewFinder.findRequiredView(source, com.zone.max.R.id.default_share_layout, "field 'defaultShareLayout'");
    // This reads default_share_rv, the same id SharePresenter_ViewBinding uses for its own
    // defaultShareRv.
    target.defaultShareRv = ViewFinder.findRequiredViewAsType(source, R.id.default_share_rv, "field 'defaultShareRv'", RecyclerView.class);
    target.exportDoneContent = ViewFinder.findRequiredView(source, R.id.export_done_content, "field 'exportDoneContent'");
    target.previewParentView = ViewFinder.findRequiredView(source, R.id.preview_view_parent, "field 'previewParentView'");
    target.debugCopyTv = ViewFinder.findRequiredViewAsType(source, R.id.click_to_copy, "field 'debugCopyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ExportFragmentPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an IllegalStateException rather than a
    // repeated pass.
    this.target = null;

    // Fields are cleared in the order they were bound, so a new binding in the constructor needs a
    // matching null assignment in this list.
    target.contentLayout = null;
    target.progressLayout = null;
    target.exportProgressLottie = null;
    target.donutProgress = null;
    target.exportClose = null;
    target.progressPreview = null;
    target.snackShareLayout = null;
    target.exportDoneLayout = null;
    target.previewControlImageView = null;
    target.previewImageView = null;
    target.exportOkBtn = null;
    target.editAgainTextView = null;
    target.advImage = null;
    target.layoutIp = null;
    target.ipLogo = null;
    target.ipName = null;
    target.textSwitcher = null;
    target.tipsText = null;
    target.shareAfterExportTip = null;
    target.shareTipsLayout = null;
    target.shareTipsText = null;
    target.defaultShareLayout = null;
    target.defaultShareRv = null;
    target.exportDoneContent = null;
    target.previewParentView = null;
    target.debugCopyTv = null;
  }
}
