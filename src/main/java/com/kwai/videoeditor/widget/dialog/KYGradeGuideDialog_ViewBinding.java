/*
 * Binds views from the grade guide dialog's layout onto the target dialog's fields and wires their
 * click handlers. The five star views all call onStartClick, three views call onDismissClick, and
 * two call the app market and feedback handlers. The constructor runs once against the inflated
 * source view. It also stores each clickable view in a field of this binding so that unbind() can
 * detach its listener later. unbind() clears the dialog's view fields and every listener, and it
 * can only succeed once.
 */
package com.kwai.videoeditor.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class KYGradeGuideDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind() sets it to null, and the next unbind() call
   * checks it.
   */
  public KYGradeGuideDialog target;

  /**
   * Kept only so unbind() can remove the listener; the dialog itself gets the typed ImageView
   * through star1.
   */
  public View viewStart1;

  public View viewStart2;

  public View viewStart3;

  public View viewStart4;

  public View viewStart5;

  public View viewAllClose;

  public View viewCancel;

  public View viewNextTimeComment;

  public View viewGoToAppMarketComment;

  public View viewGoToFeedBack;

  @UiThread
  public KYGradeGuideDialog_ViewBinding(KYGradeGuideDialog target, View source) {
    this.target = target;

    // This local is reused for each clickable view in turn. Each listener captures the constructor
    // parameter target, not the field, so it does not depend on the field's later value.
    View view;
    // The three layout containers and the animation view are only assigned; they get no click
    // handling. The description string names the field each lookup is for.
    target.guideCommentTop = ViewFinder.findRequiredView(source, R.id.guide_comment_layout_top, "field 'guideCommentTop'");
    target.guideAppMarketTop = ViewFinder.findRequiredView(source, R.id.guide_comment_app_market_layout_id, "field 'guideAppMarketTop'");
    target.guideFeedBackTop = ViewFinder.findRequiredView(source, R.id.guide_comment_feed_back_layout_id, "field 'guideFeedBackTop'");
    target.guideMarkingView = ViewFinder.findRequiredViewAsType(source, R.id.guide_marking_animation, "field 'guideMarkingView'", LottieAnimationView.class);
    // Each star is looked up once, then cast. The dialog receives the ImageView, while this
    // binding keeps the plain View reference for unbinding.
    view = ViewFinder.findRequiredView(source, R.id.start_1, "field 'star1' and method 'onStartClick'");
    target.star1 = ViewFinder.castView(view, R.id.start_1, "field 'star1'", ImageView.class);
    viewStart1 = view;
    // All five stars share onStartClick; the clicked view v passed in is the only argument that
    // differs between them.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.start_2, "field 'star2' and method 'onStartClick'");
    target.star2 = ViewFinder.castView(view, R.id.start_2, "field 'star2'", ImageView.class);
    viewStart2 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.start_3, "field 'star3' and method 'onStartClick'");
    target.star3 = ViewFinder.castView(view, R.id.start_3, "field 'star3'", ImageView.class);
    viewStart3 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.start_4, "field 'star4' and method 'onStartClick'");
    target.star4 = ViewFinder.castView(view, R.id.start_4, "field 'star4'", ImageView.class);
    viewStart4 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.start_5, "field 'star5' and method 'onStartClick'");
    target.star5 = ViewFinder.castView(view, R.id.start_5, "field 'star5'", ImageView.class);
    viewStart5 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick(v);
      }
    });
    // The close, cancel and next time views have no field on the dialog; only their clicks are
    // bound, and all of them go to onDismissClick.
    view = ViewFinder.findRequiredView(source, R.id.all_close, "method 'onDismissClick'");
    viewAllClose = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cancel, "method 'onDismissClick'");
    viewCancel = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.next_time_comment, "method 'onDismissClick'");
    viewNextTimeComment = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissClick(v);
      }
    });
    // The app market and feedback views each get their own handler method on the dialog.
    view = ViewFinder.findRequiredView(source, R.id.go_to_app_market_comment, "method 'onClickGotoAppMarket'");
    viewGoToAppMarketComment = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGotoAppMarket(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.go_to_feed_back, "method 'onClickGotoFeedBack'");
    viewGoToFeedBack = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGotoFeedBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the field into a local before nulling it, so the steps below can still reach the
    // dialog.
    KYGradeGuideDialog target = this.target;
    // A second unbind() throws here, because the first call left the field null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set on the dialog, so the dialog stops referencing
    // the layout's views.
    target.guideCommentTop = null;
    target.guideAppMarketTop = null;
    target.guideFeedBackTop = null;
    target.guideMarkingView = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.star4 = null;
    target.star5 = null;

    // Removes each listener before dropping the reference. Otherwise the view would keep a
    // listener that holds the dialog.
    viewStart1.setOnClickListener(null);
    viewStart1 = null;
    viewStart2.setOnClickListener(null);
    viewStart2 = null;
    viewStart3.setOnClickListener(null);
    viewStart3 = null;
    viewStart4.setOnClickListener(null);
    viewStart4 = null;
    viewStart5.setOnClickListener(null);
    viewStart5 = null;
    viewAllClose.setOnClickListener(null);
    viewAllClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewNextTimeComment.setOnClickListener(null);
    viewNextTimeComment = null;
    viewGoToAppMarketComment.setOnClickListener(null);
    viewGoToAppMarketComment = null;
    viewGoToFeedBack.setOnClickListener(null);
    viewGoToFeedBack = null;
  }
}
