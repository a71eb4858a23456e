/*
 * Fills every view field of CustomMenuViewPresenter from a source hierarchy, builds its five-item
 * tab list and wires the guide view's click to goSeniorMode. Each lookup is required, so a layout
 * missing any of these ids fails during construction instead of leaving a null field. unbind is
 * the reverse and may run only once: it nulls all presenter fields, including the list, and
 * removes the one click listener set here.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMenuItemView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class CustomMenuViewPresenter_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as the already-released marker.
   */
  public CustomMenuViewPresenter target;

  /**
   * The guide view is bound only for its click, not to a presenter field, so this is unbind's only
   * handle for removing that listener.
   */
  public View viewEditorGuide;

  @UiThread
  public CustomMenuViewPresenter_ViewBinding(final CustomMenuViewPresenter target, View source) {
    this.target = target;

    View view;
    // Typed lookups cast to the declared widget class; the plain findRequiredView lookups keep
    // View because the presenter declares those fields as View.
    target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_child_playerview, "field 'mRootView'", ViewGroup.class);
    target.mEditViewGroup = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_child_editmenu_top_originmenu, "field 'mEditViewGroup'", HorizontalScrollView.class);
    // mSubtitle, mMusicView, mFacemagic, mStickerMenu and mEffectMenu stay plain Views, since the
    // presenter only toggles their visibility.
    target.mSubtitle = ViewFinder.findRequiredView(source, R.id.activity_editor_child_editmenu_top_subtitle, "field 'mSubtitle'");
    target.mMusicView = ViewFinder.findRequiredView(source, R.id.activity_editor_child_editmenu_top_voice, "field 'mMusicView'");
    target.mFacemagic = ViewFinder.findRequiredView(source, R.id.activity_editor_child_editmenu_face_magic, "field 'mFacemagic'");
    target.mStickerMenu = ViewFinder.findRequiredView(source, R.id.activity_editor_child_editmenu_sticker, "field 'mStickerMenu'");
    target.mEffectMenu = ViewFinder.findRequiredView(source, R.id.activity_editor_child_editmenu_effect, "field 'mEffectMenu'");
    target.mTrailerDottedParentView = ViewFinder.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'mTrailerDottedParentView'", RelativeLayout.class);
    target.imgPlay = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_scrollview_play, "field 'imgPlay'", ImageView.class);
    target.imgPlayNext = ViewFinder.findRequiredViewAsType(source, R.id.editor_play_next, "field 'imgPlayNext'", ImageView.class);
    target.imgPlayBefore = ViewFinder.findRequiredViewAsType(source, R.id.editor_play_before, "field 'imgPlayBefore'", ImageView.class);
    target.tvSplit = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_split, "field 'tvSplit'", TextView.class);
    target.tvDuplicate = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_duplicate, "field 'tvDuplicate'", TextView.class);
    target.tvCrop = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_crop, "field 'tvCrop'", TextView.class);
    target.tvReplace = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_replace, "field 'tvReplace'", TextView.class);
    target.tvSpeed = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvReback = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_reback, "field 'tvReback'", TextView.class);
    target.tvRevolve = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_revolve, "field 'tvRevolve'", TextView.class);
    target.tvDelete = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_delete, "field 'tvDelete'", TextView.class);
    target.tvBackground = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_background, "field 'tvBackground'", TextView.class);
    target.tvAnimation = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_animation, "field 'tvAnimation'", TextView.class);
    target.tvPicInPic = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_pic_in_pic, "field 'tvPicInPic'", TextView.class);
    target.tvMask = ViewFinder.findRequiredViewAsType(source, R.id.editor_menu_tv_mask, "field 'tvMask'", TextView.class);
    target.tvAdjustment = ViewFinder.findRequiredViewAsType(source, R.id.editor_adjustment, "field 'tvAdjustment'", TextView.class);
    target.guideView = ViewFinder.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
    target.guideViewNextTips = ViewFinder.findRequiredViewAsType(source, R.id.ac_editor_nexttips, "field 'guideViewNextTips'", GuideView.class);
    target.mValueBar = ViewFinder.findRequiredViewAsType(source, R.id.effect_value_seek_bar, "field 'mValueBar'", SeekBar.class);
    target.tvSort = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_sort, "field 'tvSort'");
    target.tvFreeze = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_freeze, "field 'tvFreeze'");
    target.ttsMenu = ViewFinder.findRequiredView(source, R.id.editor_ac_menu_music_tts_layout, "field 'ttsMenu'");
    target.adjustmentMenu = ViewFinder.findRequiredView(source, R.id.editor_adjustment_layout, "field 'adjustmentMenu'");
    // goSeniorMode takes no argument, so the listener drops the clicked view.
    view = ViewFinder.findRequiredView(source, R.id.actvity_editor_child_editor_guide, "method 'goSeniorMode'");
    viewEditorGuide = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.goSeniorMode();
      }
    });
    // List order is edit, face magic, filter, music, subtitle. The presenter indexes this list by
    // EnumMENUITEM ordinals, so position 1, the face magic view, opens the sticker menu;
    // reordering these ids changes which menu each tab opens.
    target.customEditorMenuItemViews = ViewFinder.listOf(
        ViewFinder.findRequiredViewAsType(source, R.id.editor_custom_view_edit, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), 
        ViewFinder.findRequiredViewAsType(source, R.id.editor_custom_view_face_magic, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), 
        ViewFinder.findRequiredViewAsType(source, R.id.editor_custom_view_filter, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), 
        ViewFinder.findRequiredViewAsType(source, R.id.editor_custom_view_music, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), 
        ViewFinder.findRequiredViewAsType(source, R.id.editor_custom_view_subtitle, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomMenuViewPresenter target = this.target;
    // A second call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mEditViewGroup = null;
    target.mSubtitle = null;
    target.mMusicView = null;
    target.mFacemagic = null;
    target.mStickerMenu = null;
    target.mEffectMenu = null;
    target.mTrailerDottedParentView = null;
    target.imgPlay = null;
    target.imgPlayNext = null;
    target.imgPlayBefore = null;
    target.tvSplit = null;
    target.tvDuplicate = null;
    target.tvCrop = null;
    target.tvReplace = null;
    target.tvSpeed = null;
    target.tvReback = null;
    target.tvRevolve = null;
    target.tvDelete = null;
    target.tvBackground = null;
    target.tvAnimation = null;
    target.tvPicInPic = null;
    target.tvMask = null;
    target.tvAdjustment = null;
    target.guideView = null;
    target.guideViewNextTips = null;
    target.mValueBar = null;
    target.tvSort = null;
    target.tvFreeze = null;
    target.ttsMenu = null;
    target.adjustmentMenu = null;
    // Clearing the list drops the references to all five tab views at once.
    target.customEditorMenuItemViews = null;

    // The listener is removed through viewEditorGuide, because the presenter has no field for that
    // view.
    viewEditorGuide.setOnClickListener(null);
    viewEditorGuide = null;
  }
}
