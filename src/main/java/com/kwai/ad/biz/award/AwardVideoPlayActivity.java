/*
 * Hosts the reward video page. onCreate reads the ids and callback id from the intent and finishes
 * at once if the activity is being restored or either page id is zero. Otherwise it keeps the
 * screen on, creates the presenter tree on the content view, and builds five view models through a
 * factory into a shared caller context. It then binds that context to the presenters and starts a
 * state controller that notifies every view model. onDestroy tells the cached download item for
 * callBackId that the page closed, drops it from the cache, and releases the presenters and
 * controller.
 */
package com.kwai.ad.biz.award;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.kwai.ad.biz.award.model.AdInfoViewModel;
import com.kwai.ad.biz.award.model.CountDownViewModel;
import com.kwai.ad.biz.award.model.DataSourceViewModel;
import com.kwai.ad.biz.award.model.PlayEndViewModel;
import com.kwai.ad.biz.award.model.PlayerViewModel;
import com.kwai.ad.biz.award.model.ViewModelFactory;
import com.kwai.ad.framework.R;
import com.kwai.ad.framework.base.GifshowActivity;
import com.smile.gifmaker.mvps.presenter.PresenterV2;

import unnamed.AppPackageManager;
import unnamed.AppStatHelper;
import unnamed.AwardRequestParams;
import unnamed.AwardStateController;
import unnamed.AwardVideoAdInfoPresenter;
import unnamed.AwardVideoCallerContext;
import unnamed.AwardVideoClosePresenter;
import unnamed.AwardVideoCountDownPresenter;
import unnamed.AwardVideoLoadingPresenter;
import unnamed.AwardVideoPlayEndPresenter;
import unnamed.AwardVideoPlayerPresenter;
import unnamed.DownloadItem;
import unnamed.NullSafe;

public class AwardVideoPlayActivity extends GifshowActivity {

  /**
   * Context handed to every presenter in bindPresenter; it stays null until initViewModels runs.
   */
  public AwardVideoCallerContext viewModels;

  public AwardStateController playerController;
  public long pageId;
  public long subPageId;
  public int action;
  public long gameId;
  public String callBackId;
  public String extraTag = "";

  public PresenterV2 presenter;

  /**
   * The request params are built from the arguments, while callBackId and extraTag are read from
   * the fields. readIntentExtras must therefore run first, or the view models receive a null
   * callback id.
   */
  public final void initViewModels(long pageId, long subPageId, int action, long gameId) {
    viewModels = new AwardVideoCallerContext();

    AwardRequestParams requestParam = new AwardRequestParams();
    requestParam.mPageId = pageId;
    requestParam.mSubPageId = subPageId;
    requestParam.mAction = action;
    requestParam.mGameId = gameId;
    viewModels.callBackId = callBackId;
    viewModels.requestParams = requestParam;
    viewModels.extraTag = extraTag;
    // One AppStatHelper is shared by AdInfoViewModel and PlayEndViewModel, so both route clicks
    // through the same handler.
    final AppStatHelper adHandler = new AppStatHelper();

    ViewModelFactory viewModelFactory = new ViewModelFactory();
    viewModelFactory.register(DataSourceViewModel.class, () ->
        new DataSourceViewModel(requestParam, extraTag, callBackId));
    viewModelFactory.register(CountDownViewModel.class, () ->
        new CountDownViewModel(requestParam, extraTag, callBackId));
    viewModelFactory.register(PlayerViewModel.class, () ->
        new PlayerViewModel(callBackId));
    viewModelFactory.register(AdInfoViewModel.class, () ->
        new AdInfoViewModel(adHandler));
    viewModelFactory.register(PlayEndViewModel.class, () ->
        new PlayEndViewModel(adHandler, callBackId));

    // Scoped to this activity: get returns the instance already stored for the activity, or builds
    // one with the registered supplier.
    ViewModelProvider viewModelProvider = new ViewModelProvider(this, viewModelFactory);
    viewModels.dataSourceViewModel = viewModelProvider.get(DataSourceViewModel.class);
    viewModels.countDownViewModel = viewModelProvider.get(CountDownViewModel.class);
    viewModels.playerViewModel = viewModelProvider.get(PlayerViewModel.class);
    viewModels.adInfoViewModel = viewModelProvider.get(AdInfoViewModel.class);
    viewModels.playEndViewModel = viewModelProvider.get(PlayEndViewModel.class);

    // The player and countdown view models react to activity lifecycle events; the countdown
    // pauses on PAUSE and may resume on RESUME.
    viewModels.playerViewModel.bindLifecycle(lifecycle());
    viewModels.countDownViewModel.bindLifecycle(lifecycle());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    ev.getAction();
    return super.dispatchTouchEvent(ev);
  }

  public final boolean isInvalidParams() {
    // Missing extras default to 0, so an intent without pageId or subPageId counts as invalid
    // here.
    return pageId == 0 || subPageId == 0;
  }

  /**
   * All five view models are added as listeners before start() is called, so each is registered by
   * the time the controller starts.
   */
  public final void initPlayerController() {
    playerController = new AwardStateController();
    playerController.addListener(viewModels.adInfoViewModel);
    playerController.addListener(viewModels.countDownViewModel);
    playerController.addListener(viewModels.dataSourceViewModel);
    playerController.addListener(viewModels.playEndViewModel);
    playerController.addListener(viewModels.playerViewModel);
    playerController.start();
  }

  @Override
  public void onBackPressed() {
    // Once view models exist, back presses never close the page directly. The countdown either
    // reports a finish (state 5) or a skip attempt (state 4). The default back handling runs only
    // when no view models exist yet.
    if (viewModels != null && viewModels.countDownViewModel != null) {
      viewModels.countDownViewModel.handleFinish(false);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntentExtras();
    // A restored instance is finished rather than rebuilt, so presenters and the controller stay
    // null; onDestroy's null checks cover this path.
    if (savedInstanceState != null || isInvalidParams()) {
      finish();
      return;
    }

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.award_video_play_activity);
    // Order matters: presenters are created on the content view set just above, bindPresenter
    // needs the view models, and the controller needs all view models present.
    initPresenters();
    initViewModels(pageId, subPageId, action, gameId);
    bindPresenter();
    initPlayerController();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Runs even when onCreate finished early; it reaches the download item, if any, cached under
    // callBackId.
    NullSafe.ifNotNull(AppPackageManager.INSTANCE.getFromCache(callBackId), DownloadItem::onPageClosed);
    AppPackageManager.INSTANCE.getCache().remove(callBackId);

    if (presenter != null) {
      presenter.destroy();
    }
    if (playerController != null) {
      playerController.release();
    }
  }

  public final void bindPresenter() {
    presenter.bind(viewModels);
  }

  /**
   * Presenters are added in a fixed order and then created against the activity's root content
   * view.
   */
  public final void initPresenters() {
    presenter = new PresenterV2();

    presenter.add(new AwardVideoPlayerPresenter());
    presenter.add(new AwardVideoAdInfoPresenter());
    presenter.add(new AwardVideoCountDownPresenter());
    presenter.add(new AwardVideoPlayEndPresenter());
    presenter.add(new AwardVideoLoadingPresenter());
    presenter.add(new AwardVideoClosePresenter());

    presenter.create(findViewById(android.R.id.content));
  }

  public final void readIntentExtras() {
    pageId = getIntent().getLongExtra("pageId", 0);
    subPageId = getIntent().getLongExtra("subPageId", 0);
    action = getIntent().getIntExtra("action", 0);
    gameId = getIntent().getLongExtra("gameId", 0);
    // Absent from the intent, callBackId is null while the numeric extras fall back to 0.
    callBackId = getIntent().getStringExtra("callBackId");
  }
}
