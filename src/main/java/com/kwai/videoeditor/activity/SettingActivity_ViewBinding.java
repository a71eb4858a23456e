/*
 * Wires SettingActivity's views. The constructor looks up each id in the source view and assigns
 * the matching public field on the target. For clickable rows it also keeps the view in a field of
 * its own and attaches a ClickListener that passes the clicked view to target.onViewClicked.
 * unbind undoes this: it nulls every target field, removes each listener, then calls the base
 * binding. It may run only once, because a second call finds target already null and throws
 * IllegalStateException. Click-only ids (clear_cache, about_editor, feedback, login_or_quit) get
 * no target field, while the language layout and title get a field but no listener here.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared at the start of unbind; a null value means the binding is
   * already released.
   */
  public SettingActivity target;

  /**
   * Each view* field keeps a clickable view so unbind can still remove its listener after the
   * target's fields are nulled.
   */
  public View viewSettingActivityBack;

  public View viewRateScore;

  public View viewHallOfFame;

  public View viewEditInfo;

  public View viewBecomeKyCreator;

  public View viewClearCache;

  public View viewAboutEditor;

  public View viewFeedback;

  public View viewLoginOrQuit;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Field-only lookups use findRequiredViewAsType to get a typed view in one step. Clickable
    // views are first fetched untyped so the same instance receives the listener, then cast if
    // their field is typed.
    target.versionTv = ViewFinder.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.setting_activity_back, "field 'settingActivityBack' and method 'onViewClicked'");
    target.settingActivityBack = ViewFinder.castView(view, R.id.setting_activity_back, "field 'settingActivityBack'", ImageView.class);
    viewSettingActivityBack = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.trailerSecondContent = ViewFinder.findRequiredViewAsType(source, R.id.trailer_switch_second_content, "field 'trailerSecondContent'", TextView.class);
    target.trailerSwitch = ViewFinder.findRequiredViewAsType(source, R.id.trailer_switch, "field 'trailerSwitch'", Switch.class);
    // Untyped View fields such as mRateScoreLayout take the found view directly, with no cast.
    view = ViewFinder.findRequiredView(source, R.id.rate_score, "field 'mRateScoreLayout' and method 'onViewClicked'");
    target.mRateScoreLayout = view;
    viewRateScore = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mShareToKwaiLayout = ViewFinder.findRequiredView(source, R.id.share_to_kwai_layout, "field 'mShareToKwaiLayout'");
    target.shareKwaiSwitch = ViewFinder.findRequiredViewAsType(source, R.id.share_kwai_switch, "field 'shareKwaiSwitch'", Switch.class);
    view = ViewFinder.findRequiredView(source, R.id.hall_of_fame_layout, "field 'hallOfFameLayout' and method 'onViewClicked'");
    target.hallOfFameLayout = view;
    viewHallOfFame = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fameContainer = ViewFinder.findRequiredViewAsType(source, R.id.fame_container, "field 'fameContainer'", LinearLayout.class);
    target.titleView = ViewFinder.findRequiredView(source, R.id.setting_activity_title, "field 'titleView'");
    view = ViewFinder.findRequiredView(source, R.id.edit_info, "field 'editInfo' and method 'onViewClicked'");
    target.editInfo = ViewFinder.castView(view, R.id.edit_info, "field 'editInfo'", RelativeLayout.class);
    viewEditInfo = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.accountManagement = ViewFinder.findRequiredViewAsType(source, R.id.accout_management, "field 'accountManagement'", LinearLayout.class);
    target.loginOrQuitText = ViewFinder.findRequiredViewAsType(source, R.id.login_or_quit_text, "field 'loginOrQuitText'", TextView.class);
    target.tvFileSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    target.trailerSwitchLayout = ViewFinder.findRequiredView(source, R.id.trailer_switch_layout, "field 'trailerSwitchLayout'");
    view = ViewFinder.findRequiredView(source, R.id.become_ky_creator, "field 'kyCreatorLayout' and method 'onViewClicked'");
    target.kyCreatorLayout = view;
    viewBecomeKyCreator = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.contentTipsDebugShake = ViewFinder.findRequiredView(source, R.id.test_switch_content, "field 'contentTipsDebugShake'");
    // The language row gets no click listener here; SettingActivity.setupLanguage attaches its
    // own.
    target.mSettingLanguageLayout = ViewFinder.findRequiredView(source, R.id.setting_language_layout, "field 'mSettingLanguageLayout'");
    target.mSettingLanguageName = ViewFinder.findRequiredViewAsType(source, R.id.setting_language_name, "field 'mSettingLanguageName'", TextView.class);
    target.mSettingLanguageItem = ViewFinder.findRequiredViewAsType(source, R.id.setting_language_item, "field 'mSettingLanguageItem'", TextView.class);
    target.mBadgePoint = ViewFinder.findRequiredViewAsType(source, R.id.badge_point, "field 'mBadgePoint'", ImageView.class);
    // From here on, ids are bound for clicks only: the found view goes into a view* field and
    // never into the target.
    view = ViewFinder.findRequiredView(source, R.id.clear_cache, "method 'onViewClicked'");
    viewClearCache = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.about_editor, "method 'onViewClicked'");
    viewAboutEditor = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.feedback, "method 'onViewClicked'");
    viewFeedback = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.login_or_quit, "method 'onViewClicked'");
    viewLoginOrQuit = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the field clears below can
    // still reach it.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.settingActivityBack = null;
    target.trailerSecondContent = null;
    target.trailerSwitch = null;
    target.mRateScoreLayout = null;
    target.mShareToKwaiLayout = null;
    target.shareKwaiSwitch = null;
    target.hallOfFameLayout = null;
    target.fameContainer = null;
    target.titleView = null;
    target.editInfo = null;
    target.accountManagement = null;
    target.loginOrQuitText = null;
    target.tvFileSize = null;
    target.trailerSwitchLayout = null;
    target.kyCreatorLayout = null;
    target.contentTipsDebugShake = null;
    target.mSettingLanguageLayout = null;
    target.mSettingLanguageName = null;
    target.mSettingLanguageItem = null;
    target.mBadgePoint = null;

    // Removing the listeners drops the anonymous ClickListeners, each of which holds the activity
    // through the captured target.
    viewSettingActivityBack.setOnClickListener(null);
    viewSettingActivityBack = null;
    viewRateScore.setOnClickListener(null);
    viewRateScore = null;
    viewHallOfFame.setOnClickListener(null);
    viewHallOfFame = null;
    viewEditInfo.setOnClickListener(null);
    viewEditInfo = null;
    viewBecomeKyCreator.setOnClickListener(null);
    viewBecomeKyCreator = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewAboutEditor.setOnClickListener(null);
    viewAboutEditor = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewLoginOrQuit.setOnClickListener(null);
    viewLoginOrQuit = null;

    // The base binding is released last, after this subclass has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
