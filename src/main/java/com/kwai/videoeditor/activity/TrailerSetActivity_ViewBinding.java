/*
 * Looks up TrailerSetActivity's views with required lookups, assigns the avatar, nickname and
 * description fields, and wires four clickable views to activity handlers. The clickable views are
 * also kept in this binding's own fields so that unbind can remove their listeners. unbind nulls
 * the target reference first, so a second call throws, then clears the activity's fields and
 * detaches every listener before calling the parent.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class TrailerSetActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TrailerSetActivity target;

  public View trailerIconLayout;

  public View closeView;

  public View saveView;

  public View rootView;

  @UiThread
  public TrailerSetActivity_ViewBinding(TrailerSetActivity target, View source) {
    super(target, source);

    this.target = target;

    target.userAvatar = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_trailer_icon, "field 'userAvatar'", ImageView.class);
    View view;
    // One view fills both iconRootView and trailerIconLayout; the description string names both
    // uses for lookup error messages.
    view = ViewFinder.findRequiredView(source, R.id.activity_editor_trailer_icon_layout, "field 'iconRootView' and method 'clickTrailerIcon'");
    target.iconRootView = view;
    trailerIconLayout = view;
    // The listener calls through the constructor's target parameter, not the field, so nulling the
    // field does not stop it. unbind removes the listener itself instead.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTrailerIcon(v);
      }
    });
    target.nickName = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_trailer_title_edit, "field 'nickName'", EditText.class);
    target.discription = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_trailer_subtitle_edit, "field 'discription'", EditText.class);
    target.discriptionTips = ViewFinder.findRequiredView(source, R.id.activity_editor_trailer_subtitle_edit_tips, "field 'discriptionTips'");
    // The close, save and root views act only as click sources; the activity keeps no field for
    // them.
    view = ViewFinder.findRequiredView(source, R.id.activity_editor_trailer_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.activity_editor_trailer_save, "method 'clickSaveFont'");
    saveView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveFont(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.activity_editor_trailer_root, "method 'clickTrailerRoot'");
    rootView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTrailerRoot(v);
      }
    });
  }

  @Override
  public void unbind() {
    TrailerSetActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.userAvatar = null;
    target.iconRootView = null;
    target.nickName = null;
    target.discription = null;
    target.discriptionTips = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the unbound activity.
    trailerIconLayout.setOnClickListener(null);
    trailerIconLayout = null;
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    super.unbind();
  }
}
