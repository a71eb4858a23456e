/*
 * Runs once on the UI thread, after the layout is inflated. It looks up the about page's required
 * views and stores them in the activity's fields. It also attaches one shared click listener to
 * four more views, keeping those four in an array. unbind can be called once only: the first call
 * clears the target, so a second call throws. It detaches the listeners from the kept views before
 * the base class unbinds.
 */
package com.kwai.video.ui;

import android.view.View;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.BaseActivity_ViewBinding;

import unnamed.ViewFinder;

/**
 * Binds the about page's views, and its back, new-functions, privacy and EULA rows to onViewClicked.
 */
public final class VideoEditorAboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null means the binding is already cleared.
   */
  private VideoEditorAboutActivity aboutTarget;

  /**
   * Holds the four views in clickIds order so that unbind can detach exactly the listeners set
   * here.
   */
  private View[] clickViews;

  @UiThread
  public VideoEditorAboutActivity_ViewBinding(final VideoEditorAboutActivity aboutTarget, View source) {
    super(aboutTarget, source);
    this.aboutTarget = aboutTarget;

    aboutTarget.appVersion = ViewFinder.findRequiredViewAsType(source, R.id.tv_app_version, "field 'appVersion'", android.widget.TextView.class);
    aboutTarget.mainTitleImage = ViewFinder.findRequiredView(source, R.id.mainTitleImage, "field 'mainTitleImage'");
    aboutTarget.newVersionTips = ViewFinder.findRequiredView(source, R.id.new_version_tips, "field 'newVersionTips'");
    aboutTarget.viewCheckNewVersion = ViewFinder.findRequiredView(source, R.id.view_check_new_version, "field 'viewCheckNewVersion'");
    aboutTarget.goAppStoreUpdateApp = ViewFinder.findRequiredView(source, R.id.go_app_store_app_update, "field 'goAppStoreUpdateApp'");
    aboutTarget.viewFunction = ViewFinder.findRequiredView(source, R.id.view_function, "field 'viewFunction'");
    aboutTarget.viewPrivacy = ViewFinder.findRequiredView(source, R.id.view_privacy, "field 'viewPrivacy'");
    aboutTarget.viewEula = ViewFinder.findRequiredView(source, R.id.view_eula, "field 'viewEula'");

    int[] clickIds = {R.id.setting_activity_back, R.id.new_functions, R.id.set_privacy, R.id.set_eula};
    clickViews = new View[clickIds.length];
    for (int i = 0; i < clickIds.length; i++) {
      clickViews[i] = ViewFinder.findRequiredView(source, clickIds[i], "method 'onViewClicked'");
      // All four views share one handler, which receives the clicked view so it can tell them
      // apart.
      clickViews[i].setOnClickListener(v -> aboutTarget.onViewClicked$app_internationalRelease(v));
    }
  }

  @Override
  public void unbind() {
    VideoEditorAboutActivity aboutTarget = this.aboutTarget;
    if (aboutTarget == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the listeners are touched, so any later unbind call fails at the null check.
    this.aboutTarget = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    super.unbind();
  }
}
