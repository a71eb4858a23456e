/*
 * Wires the template export page to its presenter. The constructor looks up the preview image, the
 * duration, size and name texts, the progress ring and lottie, the exporting and done layouts, and
 * the tips views in source, and hands each one to a setter on target. It then sets click handlers
 * on the cancel, preview and list buttons. unbind only clears this object's reference to the
 * target, and the views stay set on the presenter.
 */
package com.kwai.videoeditor.mvpPresenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.widget.DonutProgress;
import com.kwai.videoeditor.widget.ExportProgressView;
import com.kwai.videoeditor.widget.ExportTipsViewSwitcher;
import com.zone.max.R;

import unnamed.ViewFinder;

/** Binds the template export page's views and its cancel, preview and list buttons. */
public final class TemplateExportPresenter_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its mark that the bindings are
   * already cleared.
   */
  public TemplateExportPresenter target;

  @UiThread
  public TemplateExportPresenter_ViewBinding(final TemplateExportPresenter target, View source) {
    this.target = target;

    target.setPreViewIv(ViewFinder.findOptionalViewAsType(source, R.id.template_preview_image, "field 'preViewIv'", ImageView.class));
    target.setTemplateDuration(ViewFinder.findOptionalViewAsType(source, R.id.template_export_duration, "field 'templateDuration'", TextView.class));
    target.setTemplateSize(ViewFinder.findOptionalViewAsType(source, R.id.template_export_size, "field 'templateSize'", TextView.class));
    target.setTemplateNameTv(ViewFinder.findOptionalViewAsType(source, R.id.template_export_name, "field 'templateNameTv'", TextView.class));
    target.setProgressBar(ViewFinder.findOptionalViewAsType(source, R.id.template_export_progress, "field 'progressBar'", DonutProgress.class));
    target.setExportingLayout(source.findViewById(R.id.template_exporting_layout));
    target.setExportDoneLayout(source.findViewById(R.id.template_export_done_layout));
    target.setTextSwitcher(ViewFinder.findOptionalViewAsType(source, R.id.template_export_tips_switcher, "field 'textSwitcher'", ExportTipsViewSwitcher.class));
    target.setTipsText(ViewFinder.findOptionalViewAsType(source, R.id.template_export_tips, "field 'tipsText'", TextView.class));
    target.setExportProgressLottie(ViewFinder.findOptionalViewAsType(source, R.id.template_export_progress_lottie, "field 'exportProgressLottie'", ExportProgressView.class));
    target.setExportingPreviewIv(ViewFinder.findOptionalViewAsType(source, R.id.template_exporting_preview, "field 'exportingPreviewIv'", ImageView.class));
    // findViewById returns null when source lacks the id, so these three buttons must be in the
    // layout for the constructor to finish. Each lambda captures the constructor's target
    // parameter, not this field.
    source.findViewById(R.id.template_export_cancel).setOnClickListener(v -> target.cancelExport());
    source.findViewById(R.id.template_go_preview).setOnClickListener(v -> target.goToPreview());
    source.findViewById(R.id.template_go_list).setOnClickListener(v -> target.goToTemplateList());
  }

  @Override
  public void unbind() {
    // A second call throws. Clearing the field does not remove the three click handlers, which
    // still reach the presenter through the captured parameter.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
