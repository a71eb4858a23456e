/*
 * Wires the camera beauty panel to its presenter. The constructor finds every view in source,
 * passes some through setters and writes others straight into target's fields, then attaches click
 * handlers for the beauty title and the reset button. It keeps those two clicked views in this
 * object so that unbind can detach their handlers. unbind reverses the constructor: it nulls each
 * view it gave the target and removes both handlers, and it must run once, after construction.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.KwaiVideoSeekBar;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class CameraBeautyPresenter_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and null after unbind, which is how a second unbind is detected.
   */
  public CameraBeautyPresenter target;

  /**
   * Kept only so that unbind can remove the click handler set on this view.
   */
  public View viewBeautyTitle;

  /**
   * The reset view, which is also handed to target as resetTv; it is kept so that unbind can clear
   * its handler.
   */
  public View viewReset;

  @UiThread
  public CameraBeautyPresenter_ViewBinding(final CameraBeautyPresenter target, View source) {
    this.target = target;

    target.setEffectContent(ViewFinder.findRequiredViewAsType(source, R.id.camera_filter_area, "field 'effectContent'", ViewGroup.class));
    target.setCloseBtn(ViewFinder.findRequiredViewAsType(source, R.id.bottom_effect_add_close_btn, "field 'closeBtn'", ImageView.class));
    target.setMagicContent(ViewFinder.findRequiredViewAsType(source, R.id.camera_magic_area, "field 'magicContent'", ViewGroup.class));
    target.setMvContent(ViewFinder.findRequiredViewAsType(source, R.id.camera_mv_area, "field 'mvContent'", ViewGroup.class));
    target.setCameraBeautyListView(ViewFinder.findRequiredViewAsType(source, R.id.camera_beauty_list, "field 'cameraBeautyListView'", RecyclerView.class));
    target.setBeautyValueLayout(ViewFinder.findRequiredView(source, R.id.rl_beauty_container, "field 'beautyValueLayout'"));
    target.setBeautyValueSeekBar(ViewFinder.findRequiredViewAsType(source, R.id.beauty_value_seek_bar, "field 'beautyValueSeekBar'", KwaiVideoSeekBar.class));
    target.setFilterValueSeekBar(ViewFinder.findRequiredViewAsType(source, R.id.fliter_value_seek_bar, "field 'filterValueSeekBar'", KwaiVideoSeekBar.class));
    target.setBeautyValueTV(ViewFinder.findRequiredViewAsType(source, R.id.beauty_value_tv, "field 'beautyValueTV'", TextView.class));
    // From here on the views go straight into target's fields rather than through setters, so
    // those fields must be reachable from this class.
    target.imgTitleFilter = ViewFinder.findRequiredViewAsType(source, R.id.img_title_filter, "field 'imgTitleFilter'", ImageView.class);
    target.tvTitleFilter = ViewFinder.findRequiredViewAsType(source, R.id.tv_title_filter, "field 'tvTitleFilter'", TextView.class);
    target.imgTitleEffect = ViewFinder.findRequiredViewAsType(source, R.id.img_title_effect, "field 'imgTitleEffect'", ImageView.class);
    target.tvTitleEffect = ViewFinder.findRequiredViewAsType(source, R.id.tv_title_effect, "field 'tvTitleEffect'", TextView.class);
    target.filterValueLayout = ViewFinder.findRequiredView(source, R.id.rl_filter_container, "field 'filterValueLayout'");
    target.layoutFilterContent = ViewFinder.findRequiredView(source, R.id.layout_filter_content, "field 'layoutFilterContent'");
    target.layoutBeautyContent = ViewFinder.findRequiredViewAsType(source, R.id.layout_beauty_content, "field 'layoutBeautyContent'", ViewGroup.class);

    View view;
    view = ViewFinder.findRequiredView(source, R.id.bottom_effect_add_type, "method 'showBeauty'");
    viewBeautyTitle = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBeauty();
      }
    });
    // One view serves as both the resetTv field and the reset click target. castView passes it to
    // the setter as a TextView, and the untyped reference is kept for the listener.
    view = ViewFinder.findRequiredView(source, R.id.beauty_reset, "field 'resetTv' and method 'onResetClicked'");
    target.setResetTv(ViewFinder.castView(view, R.id.beauty_reset, "field 'resetTv'", TextView.class));
    viewReset = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so that the views can still be cleared after the field is nulled.
    CameraBeautyPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each setter is called with null, so the presenter's view setters must accept null.
    target.setEffectContent(null);
    target.setCloseBtn(null);
    target.setMagicContent(null);
    target.setMvContent(null);
    target.setCameraBeautyListView(null);
    target.setBeautyValueLayout(null);
    target.setBeautyValueSeekBar(null);
    target.setFilterValueSeekBar(null);
    target.setBeautyValueTV(null);
    target.setResetTv(null);
    target.imgTitleFilter = null;
    target.tvTitleFilter = null;
    target.imgTitleEffect = null;
    target.tvTitleEffect = null;
    target.filterValueLayout = null;
    target.layoutFilterContent = null;
    target.layoutBeautyContent = null;

    // The constructor always sets these two fields, and the guard above stops a second pass, so
    // they are non-null here.
    viewBeautyTitle.setOnClickListener(null);
    viewBeautyTitle = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
