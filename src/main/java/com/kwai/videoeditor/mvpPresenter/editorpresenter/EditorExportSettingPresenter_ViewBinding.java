/*
 * Binds EditorExportSettingPresenter to an export settings panel that holds two variant export
 * sections, experiment 1 and experiment 2. The constructor fills eleven presenter fields, with the
 * top bar, texts and seek bars looked up as optional. It attaches six click listeners: start and
 * share for each variant, a direct-export button and a revert button that closes the dialog. Two
 * separate views, export_directly_btn and experiment_1_export_start, both call
 * experiment1ExportStart. unbind nulls all eleven fields and detaches all six listeners.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.ExportSettingBar;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorExportSettingPresenter_ViewBinding implements Unbinder {
  public EditorExportSettingPresenter target;

  /**
   * One field is kept for each clickable view so unbind can detach it independently of the
   * presenter's fields.
   */
  public View viewExportDirectlyBtn;

  public View viewExperiment2ExportStart;

  public View viewExperiment2ExportShare;

  public View viewExperiment1ExportShare;

  public View viewExperiment1ExportStart;

  public View viewRevert;

  @UiThread
  public EditorExportSettingPresenter_ViewBinding(
      final EditorExportSettingPresenter target, View source) {
    this.target = target;

    View view;
    // These lookups use the optional finder, so mTopBarLayout, mPercentIntroduce, mRateIntroduce,
    // mResolutionBar and mFrameRateBar may be null, and the presenter must guard their use.
    target.mTopBarLayout = ViewFinder.findOptionalViewAsType(source, R.id.editor_export_setting_top_bar, "field 'mTopBarLayout'", FrameLayout.class);
    target.mPercentIntroduce = ViewFinder.findOptionalViewAsType(source, R.id.export_picture_percent_introduce, "field 'mPercentIntroduce'", TextView.class);
    target.mRateIntroduce = ViewFinder.findOptionalViewAsType(source, R.id.export_frame_rate_introduce, "field 'mRateIntroduce'", TextView.class);
    target.mResolutionBar = ViewFinder.findOptionalViewAsType(source, R.id.export_picture_percent_seekbar, "field 'mResolutionBar'", ExportSettingBar.class);
    target.mFrameRateBar = ViewFinder.findOptionalViewAsType(source, R.id.export_frame_rate_seekBar, "field 'mFrameRateBar'", ExportSettingBar.class);
    // experiment1Export and experiment2Export are only stored, with no listener. They are the
    // containers, while the start and share buttons are bound separately below.
    target.experiment1Export = ViewFinder.findRequiredView(source, R.id.experiment_1_export, "field 'experiment1Export'");
    // This view is both a presenter field and a click source, hence the combined description; its
    // click goes to the same handler as experiment_1_export_start further down.
    view = ViewFinder.findRequiredView(source, R.id.export_directly_btn, "field 'exportDirectlyBtn' and method 'experiment1ExportStart'");
    target.exportDirectlyBtn = view;
    viewExportDirectlyBtn = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.experiment1ExportStart();
      }
    });
    target.experiment2Export = ViewFinder.findRequiredView(source, R.id.experiment_2_export, "field 'experiment2Export'");
    // export1Text and export2Text are optional, unlike the required experiment containers next to
    // them.
    target.export1Text = ViewFinder.findOptionalViewAsType(source, R.id.export1_text, "field 'export1Text'", TextView.class);
    target.export2Text = ViewFinder.findOptionalViewAsType(source, R.id.export2_text, "field 'export2Text'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.experiment_2_export_start, "field 'experiment2ExportStart' and method 'experiment2ExportStart'");
    // castView gives the presenter a TextView typed reference, while viewExperiment2ExportStart
    // keeps the same view untyped for unbind.
    target.experiment2ExportStart = ViewFinder.castView(view, R.id.experiment_2_export_start, "field 'experiment2ExportStart'", TextView.class);
    viewExperiment2ExportStart = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.experiment2ExportStart();
      }
    });
    // The share buttons get listeners but no presenter field, so the presenter cannot reach these
    // views directly.
    view = ViewFinder.findRequiredView(source, R.id.experiment_2_export_share, "method 'experiment2ExportShare'");
    viewExperiment2ExportShare = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.experiment2ExportShare();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.experiment_1_export_share, "method 'experiment1ExportShare'");
    viewExperiment1ExportShare = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.experiment1ExportShare();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.experiment_1_export_start, "method 'experiment1ExportStart'");
    viewExperiment1ExportStart = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.experiment1ExportStart();
      }
    });
    // revert calls closeDialog without passing the clicked view, as do all the other handlers in
    // this binding.
    view = ViewFinder.findRequiredView(source, R.id.revert, "method 'closeDialog'");
    viewRevert = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    EditorExportSettingPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven presenter fields are cleared, including the optional ones that may already be
    // null.
    target.mTopBarLayout = null;
    target.mPercentIntroduce = null;
    target.mRateIntroduce = null;
    target.mResolutionBar = null;
    target.mFrameRateBar = null;
    target.experiment1Export = null;
    target.exportDirectlyBtn = null;
    target.experiment2Export = null;
    target.export1Text = null;
    target.export2Text = null;
    target.experiment2ExportStart = null;

    // The six listener removals match the six setOnClickListener calls in the constructor one for
    // one. Leaving any out would keep that view's anonymous listener, and its captured presenter,
    // reachable from the view.
    viewExportDirectlyBtn.setOnClickListener(null);
    viewExportDirectlyBtn = null;
    viewExperiment2ExportStart.setOnClickListener(null);
    viewExperiment2ExportStart = null;
    viewExperiment2ExportShare.setOnClickListener(null);
    viewExperiment2ExportShare = null;
    viewExperiment1ExportShare.setOnClickListener(null);
    viewExperiment1ExportShare = null;
    viewExperiment1ExportStart.setOnClickListener(null);
    viewExperiment1ExportStart = null;
    viewRevert.setOnClickListener(null);
    viewRevert = null;
  }
}
