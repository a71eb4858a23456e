/*
 * Binds EditorPresenter to the clip editing menu. Three optional RelativeLayout containers are
 * stored on the presenter, and ten required menu views are wired to its click handlers: back step,
 * reback, copy, crop, replace, split, animation, mask, picture in picture and freeze. Each
 * clickable view is kept in a binding field rather than on the presenter, so unbind first nulls
 * the three layouts and then detaches all ten listeners through those fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorPresenter_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind. Because it is null afterwards, a second unbind throws rather
   * than reaching the already-nulled view fields.
   */
  public EditorPresenter target;

  /**
   * These ten fields exist only so unbind can remove listeners; the presenter itself receives none
   * of these views.
   */
  public View viewBackStep;

  public View viewReback;

  public View viewDuplicate;

  public View viewCrop;

  public View viewReplace;

  public View viewSplit;

  public View viewAnimation;

  public View viewMask;

  public View viewPicInPic;

  public View viewFreeze;

  @UiThread
  public EditorPresenter_ViewBinding(final EditorPresenter target, View source) {
    this.target = target;

    View view;
    // The layout wrappers use the optional finder and may be null, while the buttons inside them,
    // editor_menu_animation and editor_menu_tv_mask, are looked up as required below.
    target.trackEffectBtnLayout = ViewFinder.findOptionalViewAsType(source, R.id.editor_menu_animation_layout, "field 'trackEffectBtnLayout'", RelativeLayout.class);
    target.menuCropLayout = ViewFinder.findOptionalViewAsType(source, R.id.menu_crop_layout, "field 'menuCropLayout'", RelativeLayout.class);
    target.menuMaskLayout = ViewFinder.findOptionalViewAsType(source, R.id.editor_menu_tv_mask_layout, "field 'menuMaskLayout'", RelativeLayout.class);
    // editor_menu_playerview_recall is also looked up by EditorStepPresenter_ViewBinding, which
    // exposes it as imgBackStep, so one view can belong to both presenters. This binding only
    // attaches a listener to it.
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_playerview_recall, "method 'clickMenuBackStep'");
    viewBackStep = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        // clickMenuBackStep takes no argument; every other handler in this class receives the
        // clicked view.
        target.clickMenuBackStep();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_reback, "method 'clickMenuReback'");
    viewReback = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuReback(source);
      }
    });
    // The id says duplicate and the handler says copy; both names are kept as they stand.
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_duplicate, "method 'clickMenuCopy'");
    viewDuplicate = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuCopy(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_crop, "method 'clickMenuCrop'");
    viewCrop = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuCrop(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_replace, "method 'clickMenuReplace'");
    viewReplace = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuReplace(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_split, "method 'clickMenuSplit'");
    viewSplit = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuSplit(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_animation, "method 'clickTrackAnimation'");
    viewAnimation = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickTrackAnimation(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_mask, "method 'clickMask'");
    viewMask = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMask(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_pic_in_pic, "method 'clickPicInPic'");
    viewPicInPic = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickPicInPic(source);
      }
    });
    // Freeze is the last of the ten listeners, and unbind removes them in the same order they are
    // attached here.
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_freeze, "method 'clickMenuFreeze'");
    viewFreeze = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMenuFreeze(source);
      }
    });
  }

  @Override
  public void unbind() {
    EditorPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackEffectBtnLayout = null;
    target.menuCropLayout = null;
    target.menuMaskLayout = null;

    // Setting the listener to null releases the anonymous ClickListener, which holds the captured
    // presenter even after this.target is cleared.
    viewBackStep.setOnClickListener(null);
    viewBackStep = null;
    viewReback.setOnClickListener(null);
    viewReback = null;
    viewDuplicate.setOnClickListener(null);
    viewDuplicate = null;
    viewCrop.setOnClickListener(null);
    viewCrop = null;
    viewReplace.setOnClickListener(null);
    viewReplace = null;
    viewSplit.setOnClickListener(null);
    viewSplit = null;
    viewAnimation.setOnClickListener(null);
    viewAnimation = null;
    viewMask.setOnClickListener(null);
    viewMask = null;
    viewPicInPic.setOnClickListener(null);
    viewPicInPic = null;
    viewFreeze.setOnClickListener(null);
    viewFreeze = null;
  }
}
