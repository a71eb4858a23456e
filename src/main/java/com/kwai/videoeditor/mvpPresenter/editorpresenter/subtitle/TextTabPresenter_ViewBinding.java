/*
 * Binds the subtitle panel presenter to its tab bar and the template, flower word, style,
 * animation and background layouts. Several of these ids are also bound by the template, flower
 * word and style bindings. No listeners are attached; unbind nulls the seven fields and throws on
 * a repeated call.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.tablayout.KyTabLayout;

import unnamed.ViewFinder;

public final class TextTabPresenter_ViewBinding implements Unbinder {
  public TextTabPresenter target;

  @UiThread
  public TextTabPresenter_ViewBinding(TextTabPresenter target, View source) {
    this.target = target;

    // The panel tab is typed as KyTabLayout, while the setting style tab below is typed as the
    // material TabLayout.
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_panel_tab, "field 'tabLayout'", KyTabLayout.class);
    target.templateLayout = ViewFinder.findRequiredView(source, R.id.text_template_layout, "field 'templateLayout'");
    target.flowerWordLayout = ViewFinder.findRequiredView(source, R.id.text_flowerword_layout, "field 'flowerWordLayout'");
    target.styleLayout = ViewFinder.findRequiredView(source, R.id.subtitle_style_layout, "field 'styleLayout'");
    // The animation layout id is the same one the batch dialog binding reads as a ViewGroup; here
    // it is taken as a plain View.
    target.animationLayout = ViewFinder.findRequiredView(source, R.id.subtitle_animation_layout, "field 'animationLayout'");
    target.textBgLayout = ViewFinder.findRequiredView(source, R.id.text_bg_layout, "field 'textBgLayout'");
    target.settingStyleTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_setting_style_tab, "field 'settingStyleTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TextTabPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.templateLayout = null;
    target.flowerWordLayout = null;
    target.styleLayout = null;
    target.animationLayout = null;
    target.textBgLayout = null;
    target.settingStyleTabLayout = null;
  }
}
