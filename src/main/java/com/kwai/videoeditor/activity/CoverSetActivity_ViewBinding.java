/*
 * Fills CoverSetActivity's cover-editing fields from the layout and wires its close and save
 * buttons to clickClose and clickSaveFont. Ten fields are looked up optionally, so the layout may
 * lack any of them, and each field keeps whatever the lookup returns. The two button views are
 * required. unbind clears every field, detaches both listeners and throws if it is called twice.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class CoverSetActivity_ViewBinding extends BaseActivity_ViewBinding {

  public CoverSetActivity target;

  public View view;

  public View view1;

  @UiThread
  public CoverSetActivity_ViewBinding(final CoverSetActivity target, View source) {
    super(target, source);
    this.target = target;
    target.tvTipsFirst = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_tips_first_tv, "field 'tvTipsFirst'", TextView.class);
    target.tvTipsSecond = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_tips_second_tv, "field 'tvTipsSecond'", TextView.class);
    // Fetched with a plain findViewById and no cast, so the field gets null when the layout has no
    // such id.
    target.layoutSecond = source.findViewById(R.id.activity_editor_cover_second_editlayout);
    target.editSecondTitle = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_second_edit, "field 'editSecondTitle'", EditText.class);
    target.editFirstTitle = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_edit, "field 'editFirstTitle'", EditText.class);
    target.tvTipsNumFirst = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_tips_num_first_tv, "field 'tvTipsNumFirst'", TextView.class);
    target.tvTipsNumSecond = ViewFinder.findOptionalViewAsType(source, R.id.activity_editor_cover_tips_num_second_tv, "field 'tvTipsNumSecond'", TextView.class);
    target.mBackgroundColor = ViewFinder.findOptionalViewAsType(source, R.id.cover_font_colors, "field 'mBackgroundColor'", RecyclerView.class);
    target.mColorLayout = ViewFinder.findOptionalViewAsType(source, R.id.cover_color_layout, "field 'mColorLayout'", LinearLayout.class);
    target.mFontTypeList = ViewFinder.findOptionalViewAsType(source, R.id.cover_font_types, "field 'mFontTypeList'", RecyclerView.class);
    // Unlike the fields above, this button must exist in the layout. It is kept in view so that
    // unbind can remove its listener.
    view = ViewFinder.findRequiredView(source, R.id.activity_editor_cover_close, "method 'clickClose'");
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    // The save button follows the same pattern and is kept in view1.
    view1 = ViewFinder.findRequiredView(source, R.id.activity_editor_cover_save, "method 'clickSaveFont'");
    view1.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveFont();
      }
    });
  }

  @Override
  public void unbind() {
    final CoverSetActivity target = this.target;
    // A null target means unbind already ran and cleared both listener views, so a repeat call
    // stops here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.tvTipsFirst = null;
      target.tvTipsSecond = null;
      target.layoutSecond = null;
      target.editSecondTitle = null;
      target.editFirstTitle = null;
      target.tvTipsNumFirst = null;
      target.tvTipsNumSecond = null;
      target.mBackgroundColor = null;
      target.mColorLayout = null;
      target.mFontTypeList = null;
      // Each listener is detached before its reference is dropped, because the anonymous listeners
      // capture the activity.
      view.setOnClickListener(null);
      view = null;
      view1.setOnClickListener(null);
      view1 = null;
      super.unbind();
    }
  }
}
