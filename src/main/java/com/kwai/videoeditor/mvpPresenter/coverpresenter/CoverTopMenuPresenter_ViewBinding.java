/*
 * Binds a CoverTopMenuPresenter to the views of a cover editing screen under a source view. These
 * include thumbnail and player surfaces, cover image containers and six clickable controls whose
 * clicks call presenter handlers. All lookups and listener setup run in one pass in the
 * constructor. Five clickable views are also stored on presenter fields, while the cancel control
 * exists only as a binding field. unbind may run once: it nulls fifteen presenter fields and then
 * detaches all six listeners.
 */
package com.kwai.videoeditor.mvpPresenter.coverpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class CoverTopMenuPresenter_ViewBinding implements Unbinder {
  public CoverTopMenuPresenter target;

  /**
   * There is one binding field per clickable control, kept so unbind can reach each view to remove
   * its listener, including the cancel view, which has no presenter field.
   */
  public View selectVideoView;

  public View selectPicView;

  public View addPicView;

  public View saveView;

  public View editCoverPicView;

  public View cancelView;

  @UiThread
  public CoverTopMenuPresenter_ViewBinding(final CoverTopMenuPresenter target, View source) {
    this.target = target;

    View view;
    target.selectCoverThumbnailIv = ViewFinder.findRequiredViewAsType(source, R.id.select_cover_thumbnail, "field 'selectCoverThumbnailIv'", ImageView.class);
    target.editorPlayerView = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'editorPlayerView'", PreviewTextureView.class);
    target.rootView = source.findViewById(R.id.activity_editor_cover_select);
    target.coverParentView = ViewFinder.findRequiredViewAsType(source, R.id.custom_editorplayervie_coverview_parentview, "field 'coverParentView'", RelativeLayout.class);
    target.coverPlayerPreview = ViewFinder.findRequiredViewAsType(source, R.id.cover_preview_player, "field 'coverPlayerPreview'", PreviewTextureView.class);
    target.menuTimeLineParent = source.findViewById(R.id.cover_menu_timeline_parent);
    view = ViewFinder.findRequiredView(source, R.id.editor_top_cover_control_select_video, "method 'onChoiceVideo$app_internationalRelease'");
    // The same looked-up view is both cast to the TextView field and used as the click target, so
    // tvSelectVideo and selectVideoView refer to one object.
    target.tvSelectVideo = ViewFinder.castView(view, R.id.editor_top_cover_control_select_video, "field 'tvSelectVideo'", TextView.class);
    selectVideoView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onChoiceVideo$app_internationalRelease();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_top_cover_control_select_pic, "method 'onChoicePic$app_internationalRelease'");
    target.tvSelectPic = ViewFinder.castView(view, R.id.editor_top_cover_control_select_pic, "field 'tvSelectPic'", TextView.class);
    selectPicView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onChoicePic$app_internationalRelease();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cover_add_pic_img_parent, "method 'onSelectPhoto$app_internationalRelease'");
    // The add-picture parent is stored on the presenter as an untyped View with no cast, unlike
    // the two TextView controls above. The same holds for tvSave and imgEditCoverPic below.
    target.coverAddPicParent = view;
    addPicView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectPhoto$app_internationalRelease();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_top_control_save, "method 'onsSaveChangeClick$app_internationalRelease'");
    target.tvSave = view;
    saveView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        // The listener calls the presenter method by this exact name,
        // onsSaveChangeClick$app_internationalRelease. Renaming that method means changing this
        // call too.
        target.onsSaveChangeClick$app_internationalRelease();
      }
    });
    target.coverImage = ViewFinder.findRequiredViewAsType(source, R.id.cover_pic_img, "field 'coverImage'", ImageView.class);
    // coverPicParent, like rootView, menuTimeLineParent and coverStyleOpen, comes from plain
    // findViewById and is null when source has no view with that id.
    target.coverPicParent = source.findViewById(R.id.cover_pic_img_parent);
    view = ViewFinder.findRequiredView(source, R.id.cover_pic_edit, "method 'onEditorImageCoverClick$app_internationalRelease'");
    target.imgEditCoverPic = view;
    editCoverPicView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditorImageCoverClick$app_internationalRelease();
      }
    });
    target.coverRootView = ViewFinder.findRequiredViewAsType(source, R.id.cover_root_view, "field 'coverRootView'", ViewGroup.class);
    target.coverStyleOpen = source.findViewById(R.id.add_cover);
    // The cancel control gets no presenter field, so cancelView is its only reference for unbind.
    view = ViewFinder.findRequiredView(source, R.id.editor_top_control_cancel, "method 'onCancelChangeClick$app_internationalRelease'");
    cancelView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelChangeClick$app_internationalRelease();
      }
    });
  }

  @Override
  public void unbind() {
    CoverTopMenuPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a repeated call throws before it touches view fields that
    // are already null.
    this.target = null;

    target.selectCoverThumbnailIv = null;
    target.editorPlayerView = null;
    target.rootView = null;
    target.coverParentView = null;
    target.coverPlayerPreview = null;
    target.menuTimeLineParent = null;
    target.tvSelectVideo = null;
    target.tvSelectPic = null;
    target.coverAddPicParent = null;
    target.tvSave = null;
    target.coverImage = null;
    target.coverPicParent = null;
    target.imgEditCoverPic = null;
    target.coverRootView = null;
    target.coverStyleOpen = null;

    // Removing each listener releases the anonymous instance that captured target, so none of the
    // six views keeps the presenter reachable after unbind.
    selectVideoView.setOnClickListener(null);
    selectVideoView = null;
    selectPicView.setOnClickListener(null);
    selectPicView = null;
    addPicView.setOnClickListener(null);
    addPicView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    editCoverPicView.setOnClickListener(null);
    editCoverPicView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
