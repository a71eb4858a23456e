/*
 * Connects an EditorCoverPresenter to the views of its cover-selection screen. The constructor
 * stores the presenter, writes twelve view references into its fields, and attaches click
 * listeners to three views that call the presenter's guide handlers and its cover-select handler.
 * unbind undoes this: it nulls those same twelve presenter fields and detaches the three
 * listeners. The binding keeps its own references to the three clickable views so that unbind can
 * still reach them after the presenter's fields are cleared. The constructor is marked for the UI
 * thread, and unbind may succeed only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.CoverTimeAxisView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorCoverPresenter_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind, so a null here marks the binding as
   * already cleared.
   */
  public EditorCoverPresenter target;

  /**
   * Kept apart from target.editorCoverFag because unbind nulls the presenter's field before it
   * detaches this view's listener.
   */
  public View viewEditorCoverFaq;

  public View viewSelectCover;

  public View viewCoverGuideOk;

  @UiThread
  public EditorCoverPresenter_ViewBinding(final EditorCoverPresenter target, View source) {
    this.target = target;

    View view;
    // Plain findViewById returns null when the layout has no view with this id. So
    // coverParentView, rootView, coverGuideView and previewLayout can be null, and the presenter
    // has to check them before use.
    target.coverParentView = source.findViewById(R.id.custom_editorplayervie_coverview_parentview);
    target.tvTitleName = ViewFinder.findRequiredViewAsType(source, R.id.tv_title_name_cover_or_image, "field 'tvTitleName'", TextView.class);
    // The same view is stored twice, in the presenter as editorCoverFag and here as
    // viewEditorCoverFaq.
    view = ViewFinder.findRequiredView(source, R.id.editor_cover_faq, "method 'onShowCoverGuideClick$app_internationalRelease'");
    target.editorCoverFag = view;
    viewEditorCoverFaq = view;
    // The anonymous listener captures the constructor's target parameter, not this.target.
    // Clearing this.target in unbind therefore does not stop clicks reaching the presenter; only
    // removing the listener does.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onShowCoverGuideClick$app_internationalRelease();
      }
    });
    target.editorCoverSelectTitle = ViewFinder.findRequiredViewAsType(source, R.id.editor_activity_cover_select_title, "field 'editorCoverSelectTitle'", TextView.class);
    target.tvSlideChoose = ViewFinder.findRequiredViewAsType(source, R.id.tv_slide_to_choose, "field 'tvSlideChoose'", TextView.class);
    target.tvAddStyle = ViewFinder.findRequiredViewAsType(source, R.id.tv_add_style, "field 'tvAddStyle'", TextView.class);
    target.mTimeLine = ViewFinder.findRequiredViewAsType(source, R.id.cover_timeline, "field 'mTimeLine'", CoverTimeAxisView.class);
    target.coverPlayerPreview = ViewFinder.findRequiredViewAsType(source, R.id.cover_preview_player, "field 'coverPlayerPreview'", PreviewTextureView.class);
    // Here edit_playerview goes through the required finder, while
    // EditorExportPresenter_ViewBinding looks up the same id through the optional finder.
    target.editorPlayerView = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'editorPlayerView'", PreviewTextureView.class);
    target.rootView = source.findViewById(R.id.activity_editor_cover_select);
    target.coverGuideView = source.findViewById(R.id.activity_editor_cover_guide);
    target.previewLayout = source.findViewById(R.id.cover_preview_layout);
    view = ViewFinder.findRequiredView(source, R.id.select_cover, "method 'onEnterCoverSelectClick'");
    viewSelectCover = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onEnterCoverSelectClick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.eidtor_cover_guide_ok, "method 'onHideCoverGuideClick$app_internationalRelease'");
    viewCoverGuideOk = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onHideCoverGuideClick$app_internationalRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EditorCoverPresenter target = this.target;
    // This check runs before anything is touched. On a second call the three view fields are
    // already null, and without the check the setOnClickListener calls below would fail with a
    // NullPointerException instead of this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverParentView = null;
    target.tvTitleName = null;
    target.editorCoverFag = null;
    target.editorCoverSelectTitle = null;
    target.tvSlideChoose = null;
    target.tvAddStyle = null;
    target.mTimeLine = null;
    target.coverPlayerPreview = null;
    target.editorPlayerView = null;
    target.rootView = null;
    target.coverGuideView = null;
    target.previewLayout = null;

    // Removing the listener drops the anonymous object that still holds the presenter through its
    // captured target.
    viewEditorCoverFaq.setOnClickListener(null);
    viewEditorCoverFaq = null;
    viewSelectCover.setOnClickListener(null);
    viewSelectCover = null;
    viewCoverGuideOk.setOnClickListener(null);
    viewCoverGuideOk = null;
  }
}
