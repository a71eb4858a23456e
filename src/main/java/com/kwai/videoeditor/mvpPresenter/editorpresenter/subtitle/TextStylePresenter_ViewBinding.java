package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText;

import unnamed.ViewFinder;

public final class TextStylePresenter_ViewBinding implements Unbinder {
  public TextStylePresenter target;

  @UiThread
  public TextStylePresenter_ViewBinding(TextStylePresenter target, View source) {
    this.target = target;

    // Binds the text style presenter to its style layout, recent-style list, style tab bar, text
    // input, and bold, italic and underline controls. No click listeners are attached here, so
    // unbind only nulls the eleven presenter fields. It throws if the fields were already cleared.
    target.styleLayout = ViewFinder.findRequiredView(source, R.id.subtitle_style_layout, "field 'styleLayout'");
    // The recent list must be a RecyclerView and the tab bar a material TabLayout; other types
    // fail the typed lookup.
    target.recentRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recent_style_list, "field 'recentRecyclerView'", RecyclerView.class);
    target.settingStyleTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_setting_style_tab, "field 'settingStyleTabLayout'", TabLayout.class);
    // The input id is named through com.zone.max.R in full, as in the flower word and template
    // bindings.
    target.inputTextView = ViewFinder.findRequiredViewAsType(source, com.zone.max.R.id.input_edit_text, "field 'inputTextView'", ClearableEditText.class);
    target.boldItalicUnderLineLayout = ViewFinder.findRequiredView(source, R.id.subtitle_setting_thickness_italic_underline_layout, "field 'boldItalicUnderLineLayout'");
    // The three icons are typed as ImageView, while their matching touch areas below are bound as
    // plain View with no type check.
    target.thicknessBtn = ViewFinder.findRequiredViewAsType(source, R.id.thickness_icon, "field 'thicknessBtn'", ImageView.class);
    target.italicBtn = ViewFinder.findRequiredViewAsType(source, R.id.italic_icon, "field 'italicBtn'", ImageView.class);
    target.underlineBtn = ViewFinder.findRequiredViewAsType(source, R.id.underline_icon, "field 'underlineBtn'", ImageView.class);
    // The touch areas are separate views from the icons; this binding attaches no click handling
    // to either.
    target.thicknessTouchArea = ViewFinder.findRequiredView(source, R.id.thickness_touch_area, "field 'thicknessTouchArea'");
    target.italicTouchArea = ViewFinder.findRequiredView(source, R.id.italic_touch_area, "field 'italicTouchArea'");
    target.underlineTouchArea = ViewFinder.findRequiredView(source, R.id.underline_touch_area, "field 'underlineTouchArea'");
  }

  @Override
  public void unbind() {
    TextStylePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.styleLayout = null;
    target.recentRecyclerView = null;
    target.settingStyleTabLayout = null;
    target.inputTextView = null;
    target.boldItalicUnderLineLayout = null;
    target.thicknessBtn = null;
    target.italicBtn = null;
    target.underlineBtn = null;
    target.thicknessTouchArea = null;
    target.italicTouchArea = null;
    target.underlineTouchArea = null;
  }
}
