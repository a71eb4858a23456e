/*
 * Binds EditorExportPresenter to its export tips view, its next-step button and two preview views,
 * and routes clicks on next_step and top_ratio_btn to the presenter. Both handlers receive the
 * clicked view. unbind clears the four presenter fields and then detaches both listeners through
 * the binding's own view references.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorExportPresenter_ViewBinding implements Unbinder {
  public EditorExportPresenter target;

  public View viewNextStep;

  public View viewTopRatioBtn;

  @UiThread
  public EditorExportPresenter_ViewBinding(final EditorExportPresenter target, View source) {
    this.target = target;

    View view;
    // The field name expotTipsView is used exactly as the presenter declares it.
    target.expotTipsView = ViewFinder.findRequiredViewAsType(source, R.id.ac_editor_nexttips, "field 'expotTipsView'", GuideView.class);
    view = ViewFinder.findRequiredView(source, R.id.next_step, "method 'clickMenuNextStep'");
    // The one next_step view serves twice: castView exposes it to the presenter as a Button, and
    // the untyped reference is kept in viewNextStep for unbind.
    target.nextStepButton = ViewFinder.castView(view, R.id.next_step, "field 'nextStepButton'", Button.class);
    viewNextStep = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        // The inner source parameter shadows the constructor's source, so the handler receives the
        // clicked button rather than the root view.
        target.clickMenuNextStep(source);
      }
    });
    // Both preview views use the optional finder, unlike the required lookups around them, so the
    // presenter has to allow playerPreview and previewContainer to be null.
    target.playerPreview = ViewFinder.findOptionalViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    target.previewContainer = ViewFinder.findOptionalViewAsType(source, R.id.preview_operation_view_container, "field 'previewContainer'", EditorPreviewLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.top_ratio_btn, "method 'clickRatioBtn'");
    viewTopRatioBtn = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickRatioBtn(source);
      }
    });
  }

  @Override
  public void unbind() {
    EditorExportPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expotTipsView = null;
    target.nextStepButton = null;
    target.playerPreview = null;
    target.previewContainer = null;

    // Listeners are detached through the binding's fields because target.nextStepButton was nulled
    // just above.
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewTopRatioBtn.setOnClickListener(null);
    viewTopRatioBtn = null;
  }
}
