/*
 * Binds the beauty-effect editor dialog to EffectBeautyEditorDialogPresenter by filling seventeen
 * view fields and registering four callbacks: a checked-change on the apply-all box and clicks on
 * reset, refresh and confirm, each forwarding to a presenter method. Views that carry a callback
 * are also kept in this object's own fields, so unbind can detach their listeners after clearing
 * the presenter's references. Lookups are of three kinds (required, optional and plain
 * findViewById), and fields from the last kind can hold null.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EffectBeautyEditorDialogPresenter_ViewBinding implements Unbinder {
  public EffectBeautyEditorDialogPresenter target;

  public View applyAllView;

  public View resetBtnView;

  public View refreshBtnView;

  public View confirmBtnView;

  @UiThread
  public EffectBeautyEditorDialogPresenter_ViewBinding(final EffectBeautyEditorDialogPresenter target,
      View source) {
    this.target = target;

    View view;
    target.titleView = ViewFinder.findOptionalViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // revertView uses plain findViewById, which returns null when the source has no view with this
    // id, so this field can be null after binding.
    target.revertView = source.findViewById(R.id.revert);
    target.mContentView = ViewFinder.findOptionalViewAsType(source, R.id.ll_beauty_layout, "field 'mContentView'", ViewGroup.class);
    target.mSeekPanel = ViewFinder.findOptionalViewAsType(source, R.id.beauty_value_seek_panel, "field 'mSeekPanel'", ViewGroup.class);
    target.seekTitle = ViewFinder.findOptionalViewAsType(source, R.id.tv_beauty_seek_title, "field 'seekTitle'", TextView.class);
    target.seekValue = ViewFinder.findOptionalViewAsType(source, R.id.tv_beauty_seek_value, "field 'seekValue'", TextView.class);
    target.mSeekBar = ViewFinder.findOptionalViewAsType(source, R.id.beauty_value_seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.timeAxisView = ViewFinder.findOptionalViewAsType(source, R.id.axis_time_view, "field 'timeAxisView'", NewTimeAxisView.class);
    target.mDataRecyclerView = ViewFinder.findOptionalViewAsType(source, R.id.rv_beauty_level, "field 'mDataRecyclerView'", RecyclerView.class);
    // The apply-all view is looked up once and used twice: it is cast to CheckBox for
    // mApplyAllCheckBox and kept as applyAllView for listener removal.
    view = ViewFinder.findRequiredView(source, R.id.cb_beauty_apply_all, "method 'onApplyAllChecked$app_internationalRelease'");
    target.mApplyAllCheckBox = ViewFinder.castView(view, R.id.cb_beauty_apply_all, "field 'mApplyAllCheckBox'", CheckBox.class);
    // The checked-change listener passes only the new checked state, not the button, to
    // onApplyAllChecked$app_internationalRelease.
    applyAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onApplyAllChecked$app_internationalRelease(p1);
      }
    });
    // The reset view goes both to the presenter as mResetBtn and to resetBtnView here. Its click
    // calls the handler with no arguments, unlike confirm, which passes the clicked view.
    view = ViewFinder.findRequiredView(source, R.id.tv_beauty_reset_btn, "method 'onResetBtnClick$app_internationalRelease'");
    target.mResetBtn = view;
    resetBtnView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetBtnClick$app_internationalRelease();
      }
    });
    // mTopTitleLayout and mSelectCoverView also come from findViewById and are null when the
    // source lacks those ids.
    target.mTopTitleLayout = source.findViewById(R.id.activity_editor_child_topcontrol);
    target.bottomView = ViewFinder.findOptionalViewAsType(source, R.id.activity_edito_editmenu_bottom, "field 'bottomView'", ViewGroup.class);
    target.mSelectCoverView = source.findViewById(R.id.select_cover);
    target.progressBar = ViewFinder.findRequiredViewAsType(source, R.id.pb_load_progress, "field 'progressBar'", ProgressBar.class);
    view = ViewFinder.findRequiredView(source, R.id.refresh_btn, "field 'refreshBtn' and method 'onRefreshClick$app_internationalRelease'");
    target.refreshBtn = view;
    refreshBtnView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick$app_internationalRelease();
      }
    });
    target.errorTips = ViewFinder.findRequiredView(source, R.id.tv_tis, "field 'errorTips'");
    // The confirm view is not stored on the presenter; only confirmBtnView holds it, for unbind.
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'confirmClick'");
    confirmBtnView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EffectBeautyEditorDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws at the check above before touching any
    // view.
    this.target = null;

    target.titleView = null;
    target.revertView = null;
    target.mContentView = null;
    target.mSeekPanel = null;
    target.seekTitle = null;
    target.seekValue = null;
    target.mSeekBar = null;
    target.timeAxisView = null;
    target.mDataRecyclerView = null;
    target.mApplyAllCheckBox = null;
    target.mResetBtn = null;
    target.mTopTitleLayout = null;
    target.bottomView = null;
    target.mSelectCoverView = null;
    target.progressBar = null;
    target.refreshBtn = null;
    target.errorTips = null;

    ((CompoundButton) applyAllView).setOnCheckedChangeListener(null);
    // Each listener registered in the constructor is removed because each anonymous listener
    // captures target. Without this, the views would keep calling into the presenter after
    // unbinding.
    applyAllView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
