/*
 * Connects MainCreateFragment to its layout: eleven views go into the fragment's fields, and
 * twelve clickable views get listeners that call the fragment's handler methods. Each clickable
 * view is also kept in a field of this class so that unbind can remove its listener after the
 * fragment's fields are cleared. Some clickable views fill both a fragment field and a handler,
 * while others serve only a handler. The start and start-brazil views share onStartClick.
 */
package com.kwai.videoeditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MainCreateFragment_ViewBinding implements Unbinder {
  public MainCreateFragment target;

  /**
   * Clickable views held only so that unbind can remove their listeners. Each anonymous listener
   * captures target, so a view that keeps its listener keeps the fragment reachable.
   */
  public View sparkTemplateView;

  public View sparkTemplateNewView;

  public View labToolboxNewView;

  public View labToolboxView;

  public View taskListsView;

  public View startNewView;

  public View startView;

  public View startBrazilView;

  public View cameraNewView;

  public View cameraView;

  public View textVideoView;

  public View textVideoNewView;

  @UiThread
  public MainCreateFragment_ViewBinding(final MainCreateFragment target, View source) {
    this.target = target;

    // One local variable is reused for every clickable lookup. Each view is found, cast into a
    // fragment field when it has one, saved in a field here, and then given its listener.
    View view;
    target.topHeader = ViewFinder.findRequiredViewAsType(source, R.id.top_header, "field 'topHeader'", LinearLayout.class);
    target.topHeaderNew = ViewFinder.findRequiredViewAsType(source, R.id.top_header_new, "field 'topHeaderNew'", LinearLayout.class);
    // The description names both the fragment field and the handler that this view serves.
    view = ViewFinder.findRequiredView(source, R.id.my_spark_template, "field 'mySparkView' and method 'goToSparkList'");
    // The same view object fills the fragment field and sparkTemplateView, so the field and the
    // listener refer to one view.
    target.mySparkView = ViewFinder.castView(view, R.id.my_spark_template, "field 'mySparkView'", TextView.class);
    this.sparkTemplateView = view;
    // The listener captures the final constructor parameter target, not this.target, so it keeps
    // calling the fragment even after unbind nulls this.target; for that reason unbind clears
    // every listener.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.goToSparkList(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.my_spark_template_new, "field 'mySparkViewNew' and method 'goToSparkListNew'");
    target.mySparkViewNew = ViewFinder.castView(view, R.id.my_spark_template_new, "field 'mySparkViewNew'", TextView.class);
    this.sparkTemplateNewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.goToSparkListNew(v);
      }
    });
    // A non-clickable view placed between clickable ones, so it gets no listener and no saved
    // field.
    target.mAnimationImageView = ViewFinder.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationImageView'", ImageView.class);
    view = ViewFinder.findRequiredView(source, R.id.lab_toolbox_icon_new, "field 'labToolboxIconNew' and method 'onLabToolBoxClickNew'");
    target.labToolboxIconNew = ViewFinder.castView(view, R.id.lab_toolbox_icon_new, "field 'labToolboxIconNew'", LinearLayout.class);
    this.labToolboxNewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onLabToolBoxClickNew(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.lab_toolbox_icon, "field 'labToolboxIcon' and method 'onLabToolBoxClick'");
    // labToolboxIcon is cast to a Lottie animation view, while its counterpart labToolboxIconNew
    // is a LinearLayout.
    target.labToolboxIcon = ViewFinder.castView(view, R.id.lab_toolbox_icon, "field 'labToolboxIcon'", LottieAnimationView.class);
    this.labToolboxView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onLabToolBoxClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.main_create_tasklists_icon, "field 'taskListsIcon' and method 'onTasklistsClick'");
    target.taskListsIcon = ViewFinder.castView(view, R.id.main_create_tasklists_icon, "field 'taskListsIcon'", ImageView.class);
    this.taskListsView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onTasklistsClick(v);
      }
    });
    // Three wrapper layouts bound only as fragment fields, with no handlers.
    target.labToolboxIconWithTips = ViewFinder.findRequiredViewAsType(source, R.id.lab_toolbox_icon_with_tips, "field 'labToolboxIconWithTips'", RelativeLayout.class);
    target.labToolboxIconWithTipsNew = ViewFinder.findRequiredViewAsType(source, R.id.lab_toolbox_icon_with_tips_new, "field 'labToolboxIconWithTipsNew'", RelativeLayout.class);
    target.taskListsIconWithTips = ViewFinder.findRequiredViewAsType(source, R.id.tasklists_icon_with_tips, "field 'taskListsIconWithTips'", RelativeLayout.class);
    // From here on the clickable views have no fragment field; only the saved field in this class
    // refers to them.
    view = ViewFinder.findRequiredView(source, R.id.main_create_start_new, "method 'onStartClickNew'");
    this.startNewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onStartClickNew(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.main_create_start, "method 'onStartClick'");
    this.startView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onStartClick(v);
      }
    });
    // Both this view and the start view call onStartClick, each passing itself as v.
    view = ViewFinder.findRequiredView(source, R.id.main_create_start_brazil, "method 'onStartClick'");
    this.startBrazilView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onStartClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.main_create_camera_new, "method 'onCameraClickNew'");
    this.cameraNewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onCameraClickNew(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.main_create_camera, "method 'onCameraClick'");
    this.cameraView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onCameraClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.text_video_icon, "method 'onTextVideoClick'");
    this.textVideoView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onTextVideoClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.text_video_icon_new, "method 'onTextVideoClickNew'");
    this.textVideoNewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void handleClick(View v) {
        target.onTextVideoClickNew(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local and this.target is nulled first, so a second unbind throws
    // instead of repeating the clearing.
    MainCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The eleven fragment fields set by the constructor are nulled; the handler-only views have no
    // fragment field to clear.
    target.topHeader = null;
    target.topHeaderNew = null;
    target.mySparkView = null;
    target.mySparkViewNew = null;
    target.mAnimationImageView = null;
    target.labToolboxIconNew = null;
    target.labToolboxIcon = null;
    target.taskListsIcon = null;
    target.labToolboxIconWithTips = null;
    target.labToolboxIconWithTipsNew = null;
    target.taskListsIconWithTips = null;

    // Each saved view loses its listener, which holds target, before the reference is dropped. All
    // twelve saved fields are non-null here, because the constructor sets each one and would have
    // failed on setOnClickListener otherwise.
    sparkTemplateView.setOnClickListener(null);
    sparkTemplateView = null;
    sparkTemplateNewView.setOnClickListener(null);
    sparkTemplateNewView = null;
    labToolboxNewView.setOnClickListener(null);
    labToolboxNewView = null;
    labToolboxView.setOnClickListener(null);
    labToolboxView = null;
    taskListsView.setOnClickListener(null);
    taskListsView = null;
    startNewView.setOnClickListener(null);
    startNewView = null;
    startView.setOnClickListener(null);
    startView = null;
    startBrazilView.setOnClickListener(null);
    startBrazilView = null;
    cameraNewView.setOnClickListener(null);
    cameraNewView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    textVideoView.setOnClickListener(null);
    textVideoView = null;
    textVideoNewView.setOnClickListener(null);
    textVideoNewView = null;
  }
}
