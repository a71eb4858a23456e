/*
 * Binds the export-quality screen to an ExportQualityPresenter. It fills text and layout fields
 * and wires seven aspect-ratio buttons plus a confirm button to presenter click methods. For each
 * clickable view, one local variable is reused. Each one is stored twice: on the presenter for its
 * own use, and on a binding field so that unbind() can later remove the listener. unbind() first
 * nulls every presenter field and then, for each of the eight buttons, clears the listener and
 * drops the binding's reference. It may run once per instance.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class ExportQualityPresenter_ViewBinding implements Unbinder {

  public ExportQualityPresenter target;

  /**
   * Together with the seven fields below, these are the binding's own handles on clickable views.
   * They are needed because nulling the presenter fields would leave no reference for detaching
   * listeners, and confirm has no presenter field at all.
   */
  public View originButton;

  public View button9_16;

  public View button3_4;

  public View button1_1;

  public View button4_3;

  public View button16_9;

  public View button21_9;

  public View confirmButton;

  @UiThread
  public ExportQualityPresenter_ViewBinding(ExportQualityPresenter target, View source) {
    this.target = target;

    // tvQuality and tvVideoSize use the optional lookup, while title and exportTips below use the
    // required one.
    target.tvQuality = ViewFinder.findOptionalViewAsType(source, R.id.tv_best_quality_resolution, "field 'tvQuality'", TextView.class);
    target.tvVideoSize = ViewFinder.findOptionalViewAsType(source, R.id.tv_best_video_size_resolution, "field 'tvVideoSize'", TextView.class);
    // The next five views come from plain findViewById, which returns null for an id the layout
    // does not contain.
    target.exportQualityView = source.findViewById(R.id.export_quality);
    target.layoutBestQuality = source.findViewById(R.id.export_best_quality_layout);
    target.layoutBestSize = source.findViewById(R.id.export_best_video_size_layout);
    target.bestQualityTips = source.findViewById(R.id.tv_best_quality_resolution_tips);
    target.bestSizeTips = source.findViewById(R.id.tv_best_video_size_resolution_tips);
    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.exportTips = ViewFinder.findRequiredViewAsType(source, R.id.export_tips, "field 'exportTips'", TextView.class);
    // For the origin option, the same view becomes both target.viewOrigin and the listener holder,
    // and its clicks go to clickOrigin.
    View view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_origin, "method 'clickOrigin'");
    target.viewOrigin = view;
    originButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOrigin(clickedView);
      }
    });
    // The variable is reassigned for each ratio button, so its listener and both stored references
    // must be set before the next lookup overwrites it.
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_9_16, "method 'click_9_16'");
    target.view9_16 = view;
    button9_16 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each ratio button calls its own click method with the clicked view, for example the 9:16
        // entry calls click_9_16.
        target.click_9_16(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_3_4, "method 'click_3_4'");
    target.view3_4 = view;
    button3_4 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click_3_4(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_1_1, "method 'click_1_1'");
    target.view1_1 = view;
    button1_1 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click_1_1(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_4_3, "method 'click_4_3'");
    target.view4_3 = view;
    button4_3 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click_4_3(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_16_9, "method 'click_16_9'");
    target.view16_9 = view;
    button16_9 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click_16_9(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.export_quality_picture_21_9, "method 'click_21_9'");
    target.view21_9 = view;
    button21_9 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click_21_9(clickedView);
      }
    });
    // Also a findViewById lookup, so nextStepView can be null.
    target.nextStepView = source.findViewById(R.id.next_step);
    target.safeAreaSwitch = ViewFinder.findRequiredViewAsType(source, R.id.safe_area_switch, "field 'safeAreaSwitch'", Switch.class);
    target.safeAreaParent = ViewFinder.findRequiredView(source, R.id.export_safe_area_switch_parent, "field 'safeAreaParent'");
    // Confirm is wired only through its listener and gets no presenter field.
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirm(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ExportQualityPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Presenter fields are cleared first; the binding-held buttons below still reference the same
    // views, so detaching their listeners still works.
    target.tvQuality = null;
    target.tvVideoSize = null;
    target.exportQualityView = null;
    target.layoutBestQuality = null;
    target.layoutBestSize = null;
    target.bestQualityTips = null;
    target.bestSizeTips = null;
    target.title = null;
    target.exportTips = null;
    target.viewOrigin = null;
    target.view9_16 = null;
    target.view3_4 = null;
    target.view1_1 = null;
    target.view4_3 = null;
    target.view16_9 = null;
    target.view21_9 = null;
    target.nextStepView = null;
    target.safeAreaSwitch = null;
    target.safeAreaParent = null;

    // Each listener is removed before the reference is dropped; reversing that order would leave
    // the listener attached with no way to reach it.
    originButton.setOnClickListener(null);
    originButton = null;
    button9_16.setOnClickListener(null);
    button9_16 = null;
    button3_4.setOnClickListener(null);
    button3_4 = null;
    button1_1.setOnClickListener(null);
    button1_1 = null;
    button4_3.setOnClickListener(null);
    button4_3 = null;
    button16_9.setOnClickListener(null);
    button16_9 = null;
    button21_9.setOnClickListener(null);
    button21_9 = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
