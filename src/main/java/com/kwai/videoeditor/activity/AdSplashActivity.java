/*
 * Shows one cached splash ad, either a photo or a muted video, for a countdown and then starts the
 * intent passed in the "pending_intent" extra. start() records the show time, sets launchedFromAd
 * and opens this screen; shouldShowSplash() is the gate callers can check beforehand. initData,
 * which BaseActivity runs inside onCreate, picks an ad, shows it, starts the countdown and saves
 * the updated rotation state. Every exit (countdown end, skip button, ad click, no usable ad,
 * unknown type) goes through launchPendingIntent, which acts only on its first call.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashItemBean;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;

import java.util.List;

import unnamed.AdJumpHelper;
import unnamed.AppContext;
import unnamed.ClickFilter;
import unnamed.DensityUtils;
import unnamed.DeviceIdProvider;
import unnamed.ErrorReporter;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.AnalyticsParams;
import unnamed.Analytics;
import unnamed.LogUtil;
import unnamed.PreferenceStore;
import unnamed.TaskParams;
import unnamed.VideoDurationUtils;

public class AdSplashActivity extends BaseActivity {
    /**
     * start() sets this true, and while it stays true, shouldShowSplash returns false.
     */
    public static boolean launchedFromAd = false;
    public static boolean splashSkipped = false;
    /**
     * Holds "ad_splash_period" in minutes, "ad_splash_last_show_time" in epoch milliseconds, and
     * the serialized ad list under "ad_splash_item_list_all".
     */
    public static PreferenceStore adSplashCache = new PreferenceStore(AppContext.getAppContext(), "AdSplash");

    @BindView(R.id.ad_previewer)
    public PreviewTextureView mAdSplashVideoView;
    @BindView(R.id.next_step)
    public Button mNextStepButton;
    @BindView(R.id.ad_image_view)
    public ImageView mAdSplashImageView;
    @BindView(R.id.bottom_logo)
    public View mBottomLogo;

    public CountDownTimer countDownTimer;
    public VideoPlayer videoPlayer;
    public boolean jumped;
    public Intent pendingIntent;
    public long showStartTime;
    public boolean adClickHandled=false;

    public static void onSplashFinished(AdSplashActivity activity) {
        activity.launchPendingIntent();
    }

    public static void setSplashSkipped() {
        splashSkipped = true;
    }

    public static boolean isSplashPeriodExpired() {
        // Converts minutes to milliseconds: a period of 30 gives 30 × 60 × 1000 = 1,800,000. A
        // missing key yields 0, which makes the period expire at once.
        long adSplashPeriod = adSplashCache.getInt("ad_splash_period", 0) * 60L * 1000;
        long lastTime = adSplashCache.getLong("ad_splash_last_show_time", 0L);
        // When no last show time is stored, lastTime is 0, so the difference is the whole current
        // epoch time and the check passes.
        return System.currentTimeMillis() - lastTime >= adSplashPeriod;
    }

    /**
     * True when at least one cached item reports isReady; an empty or missing list gives false.
     */
    public static boolean hasReadyAd() {
        List<AdSplashItemBean> adBeans = adSplashCache.getList("ad_splash_item_list_all", AdSplashItemBean.class);
        if (adBeans != null && !adBeans.isEmpty()) {
            for (int i = 0; i < adBeans.size(); i++) {
                AdSplashItemBean splashItemBean = adBeans.get(i);
                if (splashItemBean.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shouldShowSplash() {
        // The conditions short-circuit, so the cache reads in hasReadyAd and isSplashPeriodExpired
        // happen only after the permission and both static flags pass.
        return PermissionHelper.Companion.hasStoragePermission()
                && !launchedFromAd
                && !splashSkipped
                && hasReadyAd()
                && isSplashPeriodExpired();
    }

    /**
     * Rotates through ads. It returns the first item that is both new and ready; if there is none,
     * it marks every item new and returns the first ready one. Example: [A not new and ready, B
     * new but not ready, C not new and ready] has no new-and-ready item, so all are reset and A is
     * returned. updateAdState then clears A's flag, so the next call picks C. It returns null for
     * a null or empty list, or when nothing is ready. The flag resets are only in memory until
     * updateAdState saves the list.
     */
    public final AdSplashItemBean pickAdBean(List<AdSplashItemBean> adBeans) {
        AdSplashItemBean adSplashItemBean = null;
        if (adBeans != null && !adBeans.isEmpty()) {
            //1. first show the new ad
            for (AdSplashItemBean splashItemBean : adBeans) {
                if (splashItemBean.isNew() && splashItemBean.isReady()) {
                    adSplashItemBean = splashItemBean;
                    break;
                }
            }
            //2. if all show finished, set all status to new
            if (adSplashItemBean == null) {
                for (AdSplashItemBean splashItemBean : adBeans) {
                    splashItemBean.setNew(true);
                }
                //3. pick the first ready ad
                for (AdSplashItemBean splashItemBean : adBeans) {
                    if (splashItemBean.isReady()) {
                        adSplashItemBean = splashItemBean;
                        break;
                    }
                }
            }
        }
        return adSplashItemBean;
    }

    public final void showSplash(AdSplashItemBean adBean) {
        AdSplashItemBean.Type type = null;
        try {
            // The type string is matched case-insensitively by upper-casing it. A null type or an
            // unknown name throws and is caught here. In that case nothing is shown, but initData
            // still starts the countdown, so the screen still moves on when the countdown ends.
            type = AdSplashItemBean.Type.valueOf(adBean.getType().toUpperCase());
        } catch (Exception e) {
            LogUtil.logException("ADSplashActivity", "showSplash failed: get type failed", e);
            return;
        }
        // This sets the reference time for the "duration" value in every reportEvent. It is set
        // just before the "splash_show" report, so that report's duration is close to zero.
        showStartTime = System.currentTimeMillis();
        mNextStepButton.setOnClickListener(v -> {
            // Clicks that ClickFilter flags as fast are ignored, so repeated taps do not report
            // extra skip events.
            if (!ClickFilter.isFastClick(mNextStepButton)) {
                launchPendingIntent();
                reportEvent("splash_skip_click", adBean);
            }
        });
        mBottomLogo.setOnClickListener(v -> {
            if (!ClickFilter.isFastClick(mBottomLogo)) {
                reportEvent("splash_btm_click", adBean);
            }
        });
        reportEvent("splash_show", adBean);
        switch (type) {
            case PHOTO:
                showPhotoSplash(adBean);
                break;
            case VIDEO:
                showVideoSplash(adBean);
                break;
            // Reached by an enum constant other than PHOTO or VIDEO; the screen forwards at once
            // instead of staying blank.
            default:
                LogUtil.logError("ADSplashActivity", "showSplash failed: error type" + adBean.getType());
                launchPendingIntent();
                break;
        }
    }

    public final void showPhotoSplash(AdSplashItemBean adBean) {
        mAdSplashImageView.setVisibility(View.VISIBLE);
        mAdSplashVideoView.setVisibility(View.GONE);
        // The image view is resized to the ad's aspect ratio before the image loads, so the loaded
        // picture fills the final bounds.
        fitViewToRatio(mAdSplashImageView, adBean.getSafeResWidthHeightRatio());
        mAdSplashImageView.setOnClickListener(v -> onAdClicked(adBean));
        ImageRequest.Builder builder = ImageLoader.with(getApplicationContext());
        builder.load(adBean.getResPath());
        builder.into(mAdSplashImageView);
    }

    public final void showVideoSplash(AdSplashItemBean adBean) {
        mAdSplashImageView.setVisibility(View.GONE);
        mAdSplashVideoView.setVisibility(View.VISIBLE);
        mAdSplashVideoView.setOnClickListener(v -> onAdClicked(adBean));
        videoPlayer = VideoPlayer.Companion.create(mAdSplashVideoView, VideoPlayer.Companion.getDefaultTimeConvertor());
        EditorSdk2.VideoEditorProject project = videoPlayer.getProject();
        // The player's project is replaced with a single track that plays the ad file with volume
        // 0.0, so the video is muted.
        project.trackAssets = new EditorSdk2.TrackAsset[1];
        project.trackAssets[0] = new EditorSdk2.TrackAsset();
        project.trackAssets[0].assetPath = adBean.getResPath();
        project.trackAssets[0].volume = 0.0;
        project.trackAssets[0].positioningMethod = 2;
        fitViewToRatio(mAdSplashVideoView, adBean.getSafeResWidthHeightRatio());

        // Output size is read inside post so that it runs on a later pass of the UI thread, after
        // the layout requested by fitViewToRatio. Reading the size directly here could return 0
        // before layout.
        mAdSplashVideoView.post(() -> {
            project.projectOutputHeight = mAdSplashVideoView.getHeight();
            project.projectOutputWidth = mAdSplashVideoView.getWidth();
            videoPlayer.loadProject(project);
            videoPlayer.play();
        });
    }

    /**
     * Runs from BaseActivity.setupContent inside super.onCreate, which is before this class's
     * onCreate body assigns pendingIntent. The order is show, then start the countdown, then save
     * the state. If no ad can be picked, it forwards immediately.
     */
    @Override
    public void initData() {
        List<AdSplashItemBean> adBeans = adSplashCache.getList("ad_splash_item_list_all", AdSplashItemBean.class);
        AdSplashItemBean adBean = pickAdBean(adBeans);
        if (adBean != null) {
            showSplash(adBean);
            startSkipCountdown(computeShowDuration(adBean));
            updateAdState(adBean, adBeans);
        } else {
            launchPendingIntent();
        }
    }

    /**
     * Saves the whole list, not just the chosen item, so the new flags that pickAdBean reset on
     * the other items are stored as well.
     */
    public final void updateAdState(AdSplashItemBean adBean, List<AdSplashItemBean> adBeans) {
        //1. update item currentCounts
        adBean.setCurrentCounts(adBean.getCurrentCounts() + 1);
        //2. set new status to false
        adBean.setNew(false);
        //3. update bean cache
        adSplashCache.putList("ad_splash_item_list_all", adBeans);
    }


    public final void launchPendingIntent() {
        // The jumped flag makes this run only once, even when the countdown, the skip button and
        // an ad click all trigger it.
        if (!jumped) {
            jumped = true;
            // Needed because initData can call this before onCreate has read the extra.
            if (pendingIntent == null) {
                pendingIntent = getIntent().getParcelableExtra("pending_intent");
            }
            // Works on a clone so that the stored pendingIntent keeps its original flags; the
            // extras are then copied onto the clone explicitly.
            Intent intent = (Intent) pendingIntent.clone();
            if (pendingIntent.getExtras() != null) {
                intent.putExtras(pendingIntent.getExtras());
            }
            // This clears only
            // Intent.FLAG_ACTIVITY_NEW_TASK and keeps every other flag.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the destination that it was reached through this splash screen.
            intent.putExtra("launch_from_splash", true);
            startActivity(intent);
            finish();
            // Called right after finish with zero animations, so the change of screen is not
            // animated.
            overridePendingTransition(0, 0);
        }
    }

    public final void startSkipCountdown(int showTime) {
        // Ticks every 500 ms for showTime milliseconds. When it finishes, it forwards through
        // onSplashFinished.
        countDownTimer = new CountDownTimer(showTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one second before the integer division shifts the displayed number up.
                // For example, 2300 ms remaining becomes 3300, and 3300 / 1000 shows 3 instead of
                // 2.
                millisUntilFinished += 1000;
                String value = String.valueOf((int) (millisUntilFinished / 1000));
                String text = getString(R.string.splash_skip_title) + " " + value;
                mNextStepButton.setText(text);
            }

            @Override
            public void onFinish() {
                onSplashFinished(AdSplashActivity.this);
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.apply(this, 0, false, true);

        // Reads the forwarding target that start() put into the launch intent.
        pendingIntent = getIntent().getParcelableExtra("pending_intent");
        // When the extra is missing, the error is reported and the activity finishes. The rest of
        // onCreate, including the task report below, still runs.
        if (pendingIntent == null) {
            IllegalArgumentException e = new IllegalArgumentException("pendingIntent == null");
            ErrorReporter.INSTANCE.report(e.toString(), "ADSplashActivity");
            finish();
        }
        TaskParams.INSTANCE.report("splash", TaskParams.INSTANCE.getSessionId(), "", "", "", "", "", 0, "", "");
    }

    @Override
    public void onDestroy() {
        // The video player is paused and released before super.onDestroy, while the views are
        // still bound.
        if (videoPlayer != null) {
            mAdSplashVideoView.onPause();
            videoPlayer.release();
            videoPlayer = null;
        }
        // Cancelling the timer stops onFinish from forwarding after the activity has been
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mAdSplashVideoView.onPause();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //forbid return
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the video variant needs pausing and resuming; a photo splash leaves videoPlayer
        // null.
        if (videoPlayer != null) {
            videoPlayer.pause();
            mAdSplashVideoView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.play();
            mAdSplashVideoView.onResume();
        }
    }

    public static void start(Context context, Intent intent) {
        // The show time is recorded at launch, so isSplashPeriodExpired measures the next period
        // from this call.
        adSplashCache.putLong("ad_splash_last_show_time", System.currentTimeMillis());
        Intent showSplashIntent = new Intent(context, AdSplashActivity.class);
        showSplashIntent.putExtra("pending_intent", intent);
        launchedFromAd = true;
        context.startActivity(showSplashIntent);
    }

    public final void onAdClicked(final AdSplashItemBean adBean) {
        // Ignores ads that have no jump type or no jump params. adClickHandled makes sure only the
        // first valid click acts; later taps return here, and those taps are not reported either.
        if (adBean == null || adBean.getJumpType() == null || TextUtils.isEmpty(adBean.getJumpParams())||adClickHandled) {
            return;
        }
        adClickHandled=true;
        // When AdJumpHelper asks for an install dialog, both dialog buttons forward to the pending
        // intent, and the positive one also opens the app store for a fixed package. Otherwise the
        // screen forwards first and then performs the ad's jump.
        if (AdJumpHelper.INSTANCE.needsInstallDialog(adBean.getJumpType(), adBean.getJumpParams())) {
            AdJumpHelper.INSTANCE.showInstallDialog(this, (dialog, which) -> {
                launchPendingIntent();
                DeviceIdProvider.openAppStore("tv.acfundanmaku.video");
            }, (dialog, which) -> launchPendingIntent());
        } else {
            launchPendingIntent();
            AdJumpHelper.INSTANCE.jump(this, adBean.getJumpType().intValue(), adBean.getJumpParams(), adBean.getJumpParamsBackup(),adBean.getAdClickCallback());
        }

        reportEvent("splash_ad_click",adBean);
    }

    /**
     * Sets the width to the screen width and the height to width divided by ratio, capped at the
     * screen height minus dpToPx(100). Example: screen 1080 × 2340, ratio 0.5625 and a margin of
     * 300 give a height of 1920, which is under the cap of 2040, so 1920 is kept.
     */
    public final void fitViewToRatio(View view, double ratio) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int scaleButtonMargin = DeviceIdProvider.dpToPx(100.0F);
        int screenWidth = DeviceIdProvider.getScreenWidth(this);
        int screenHeight = DeviceIdProvider.getScreenHeight(this);
        int viewHeight = (int) (screenWidth / ratio);
        layoutParams.height = viewHeight >= screenHeight - scaleButtonMargin ? screenHeight - scaleButtonMargin : viewHeight;
        layoutParams.width = screenWidth;
        view.setLayoutParams(layoutParams);
    }

    public final int computeShowDuration(AdSplashItemBean adBean) {
        // The configured show time is in seconds. For example, 5 becomes 5000 ms.
        int showTime = adBean.getShowTime() * 1000;
        AdSplashItemBean.Type type = null;
        try {
            type = AdSplashItemBean.Type.valueOf(adBean.getType().toUpperCase());
        } catch (Exception e) {
            LogUtil.logException("ADSplashActivity", "computeShowDuration: get type failed", e);
        }
        // An unparsed type leaves type null, so the time is used uncapped.
        if (type == AdSplashItemBean.Type.VIDEO) {
            // Starts at Integer.MAX_VALUE so that a failed duration lookup leaves showTime
            // unchanged.
            int videoDuraion = Integer.MAX_VALUE;
            try {
                videoDuraion = (int) Math.floor(VideoDurationUtils.getDuration(adBean.getResPath()));
            } catch (Exception ignored) {
            }
            // A video ad's countdown is capped at the floored duration. For example, 5000 against
            // 3200.7 gives 3200.
            if (showTime > videoDuraion) {
                showTime = videoDuraion;
            }
        }
        return showTime;
    }

    public final void reportEvent(String event, AdSplashItemBean adBean) {
        try {
            // Duration is the time since showSplash began. Totaltime is the configured show time
            // in milliseconds, without the video cap applied in computeShowDuration.
            long duration = System.currentTimeMillis() - showStartTime;
            long totaltime = adBean.getShowTime() * 1000;
            Analytics.reportEvent(event, AnalyticsParams.Companion.of(
                    new Pair<>("type", adBean.getType()),
                    new Pair<>("ad_id", String.valueOf(adBean.getId())),
                    new Pair<>("ad_name", adBean.getName()),
                    new Pair<>("duration", String.valueOf(duration)),
                    new Pair<>("totaltime", String.valueOf(totaltime))
            ));
        } catch (Exception e) {
            LogUtil.logException("ADSplashActivity", "report event failed", e);
        }

    }

}
