/*
 * Builds the settings screen. The matching view-binding class fills the view fields, then
 * initViews and initData set up each row: most rows are shown or hidden by an AbTestConfig flag,
 * and values such as cache size, badge count, current language and hall-of-fame avatars are loaded
 * into them. Cache and badge subscriptions all go into one CompositeDisposable, which onDestroy
 * clears while also releasing the shared ShareSettings instance. Login state is reread from the
 * Flutter preference store on every onResume and decides both the account row and the login/logout
 * branch in onViewClicked. The activity also serves as UnlockFreeTrailerFragment's callback,
 * writing trailer flags into ShareSettings and refreshing the trailer switch from them.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kwai.video.ui.FeedbackHelper;
import com.kwai.video.ui.VideoEditorAboutActivity;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.dialogFragment.UnlockFreeTrailerFragment;
import com.kwai.videoeditor.international.language.LanguageBean;
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.FameEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.HallOfFameEntity;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter;
import com.kwai.videoeditor.setting.activity.LogReportActivity;
import com.kwai.videoeditor.ui.fragment.LogoutConfirmDialogFragment;
import com.kwai.videoeditor.userprofile.UserInfoSettingActivity;
import com.kwai.videoeditor.widget.dialog.KYLanguageDialogFragment;

import java.util.HashMap;
import java.util.List;

import unnamed.AbTestConfig;
import unnamed.AnalyticsParams;
import unnamed.AndroidSchedulers;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.CacheManager;
import unnamed.CompositeDisposable;
import unnamed.ConfirmDialog;
import unnamed.EditorResManager;
import unnamed.ExternalRouter;
import unnamed.IoScheduler;
import unnamed.KyCreatorDialogFragment;
import unnamed.LanguageManager;
import unnamed.LanguageUtil;
import unnamed.Logger2;
import unnamed.DeviceIdProvider;
import unnamed.UserInfoHolder;
import io.reactivex.Observable;
import unnamed.PreferenceStore;
import unnamed.SafeClickListener;
import unnamed.ShareConfig;
import unnamed.ShareEventReporter;
import unnamed.ShareHandler;
import unnamed.ShareSettings;

public class SettingActivity extends BaseActivity implements UnlockFreeTrailerFragment.UnlockCallback{

    @BindView(R.id.setting_activity_back)
    public ImageView settingActivityBack;

    /**
     * Launches this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void startSettingActivity(Activity toActivity){
        Intent intent = new Intent(toActivity, SettingActivity.class);
        toActivity.startActivity(intent);
    }

    /**
     * Cached login flag, refreshed in onResume and set to false after a confirmed logout;
     * onViewClicked reads it to choose between the logout dialog and the login entry.
     */
    public boolean isLoggedIn;
    @BindView(R.id.version_tv)
    public TextView versionTv;
    @BindView(R.id.trailer_switch_second_content)
    public TextView trailerSecondContent;
    @BindView(R.id.trailer_switch)
    public Switch trailerSwitch;
    @BindView(R.id.fame_container)
    public LinearLayout fameContainer;
    @BindView(R.id.accout_management)
    public LinearLayout accountManagement;
    @BindView(R.id.edit_info)
    public RelativeLayout editInfo;
    @BindView(R.id.login_or_quit_text)
    public TextView loginOrQuitText;
    @BindView(R.id.tv_file_size)
    public TextView tvFileSize;
    @BindView(R.id.trailer_switch_layout)
    public View trailerSwitchLayout;
    @BindView(R.id.setting_activity_title)
    public View titleView;
    @BindView(R.id.become_ky_creator)
    public View kyCreatorLayout;
    @BindView(R.id.test_switch_content)
    public View contentTipsDebugShake;
    @BindView(R.id.setting_language_layout)
    public View mSettingLanguageLayout;

    @BindView(R.id.setting_language_name)
    public TextView mSettingLanguageName;

    @BindView(R.id.setting_language_item)
    public TextView mSettingLanguageItem;

    @BindView(R.id.badge_point)
    public ImageView mBadgePoint;

    /**
     * Preference store named "FlutterSharedPreferences", in which onResume looks up the boolean
     * key "flutter.is_logged"; it is built at field initialisation from the context returned by
     * AppContext rather than from this activity.
     */
    public PreferenceStore flutterPrefs = new PreferenceStore(AppContext.getContext(), "FlutterSharedPreferences");

    /**
     * Reports and clears the editor resource cache; used by refreshCacheSize and by the
     * clear-cache dialog.
     */
    public CacheManager cacheManager = new CacheManager(EditorResManager.INSTANCE);

    @Override
    public void initViews(Bundle savedInstanceState) {
        // ShareSettings must be assigned before setupHallOfFame below, which calls loadHallOfFame
        // on it; setupShareToKwai, onDestroy and the trailer callbacks use this same instance.
        shareSettings = new ShareSettings();

        Analytics.track("enter_setting_click");
        versionTv.setText(getString(R.string.setting_version, DeviceIdProvider.getVersionName()));
        setupHallOfFame();
        refreshCacheSize();
        hideTipsDebugShake();
        setupLanguage();
        loadBadgeValue();
    }

    @Override
    public void initData() {
        titleView.setOnClickListener(new SafeClickListener(view -> {
            startActivity(new Intent(this, LogReportActivity.class));
        }));
        hideTrailerSwitch();
        setupShareToKwai();
    }

    /**
     * Collects the cache-size, cache-clear and badge subscriptions so onDestroy can dispose them
     * together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Asks for confirmation first: only the positive button starts the clear, and the negative
     * button has no listener.
     */
    public final void showClearCacheDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitleAndMessage(getString(R.string.confirm_clear_cache), 0, getString(R.string.cache_clear_tip));
        confirmDialog.addNegativeButton(getString(R.string.all_cancel), null);
        confirmDialog.addPositiveButton(getString(R.string.all_sure), (dialog, which) -> {
            // The clear runs on the IO scheduler and its callbacks are not moved to the main
            // thread, so only logging happens here; refreshCacheSize does its own main-thread
            // delivery before it touches the TextView. On failure the message is logged and
            // tracked as a "clearFiles" event, and the size is not refreshed.
            disposables.add(cacheManager.clearCache()
                    .subscribeOn(IoScheduler.io())
                    .subscribe(result -> {
                        Logger2.info("SettingActivity", "clearFiles " + result);
                        refreshCacheSize();
                    }, e -> {
                        Logger2.error("SettingActivity", e.getMessage());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("error_message", e.getMessage());
                        Analytics.track("clearFiles", params);
                    })
            );
        }, this.getResources().getColor(R.color.refreshBgColor));
        confirmDialog.show(getFragmentManager(), "clear_confirm_tag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases ShareSettings and disposes pending subscriptions, so no cache or badge callback
        // reaches the views after the activity is destroyed.
        shareSettings.release();
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so that a login finished on another screen shows when the user
        // returns; a missing key counts as logged out.
        isLoggedIn = flutterPrefs.getBoolean("flutter.is_logged", false);
        if (isLoggedIn) {
            accountManagement.setVisibility(View.VISIBLE);
            loginOrQuitText.setText(R.string.logout);
        } else {
            accountManagement.setVisibility(View.GONE);
            loginOrQuitText.setText(R.string.login);
        }
    }

    @Override
    public String getPageName() {
        return "setting_page";
    }

    public ShareSettings shareSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public static boolean isDevFeatureEnabled() {
        return false;
    }

    public static boolean isBetaFeatureEnabled() {
        return false;
    }

    /**
     * Single handler for every click that SettingActivity_ViewBinding wires, dispatched by view
     * id; ids not listed here fall through and do nothing.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_activity_back:
                finish();
                break;
            case R.id.edit_info:
                startActivity(new Intent(this, UserInfoSettingActivity.class));
                break;
            case R.id.feedback:
                Analytics.track("settings_feedback_click", AnalyticsParams.ParamsBuilder.build(new Pair<String, String>("from", "1")));
                FeedbackHelper helper = new FeedbackHelper();
                helper.showFeedback(this);
                break;
            case R.id.about_editor:
                VideoEditorAboutActivity.Companion.start(this);
                break;
            case R.id.rate_score:
                String appPackage =getApplicationContext().getPackageName();
                // Opens the store page for this app's own package name. If no app handles the
                // market URI, the exception is only printed; the rating event is tracked in both
                // cases.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                Analytics.track("settings_app_rating_click", AnalyticsParams.ParamsBuilder.build(new Pair<String, String>("from", "1")));
                break;
            case R.id.hall_of_fame_layout:
                ExternalRouter.INSTANCE.openUrl("https://videoapp.example/famous", this);
                break;
            case R.id.become_ky_creator:
                KyCreatorDialogFragment dialogFragment = new KyCreatorDialogFragment();
                dialogFragment.show(getFragmentManager(), KyCreatorDialogFragment.class.getSimpleName());
                break;
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.login_or_quit:
                // Uses the flag cached in onResume: logged-in users get a confirmation dialog, and
                // everyone else goes to the login entry.
                if (isLoggedIn) {
                    Analytics.track("passport_quit_click");
                    LogoutConfirmDialogFragment confirmDialogFragment = LogoutConfirmDialogFragment.Companion.newInstance(new LogoutConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Analytics.track("passport_quit_confirm");
                            Logger2.info("SettingActivity", "onLogoutConfirm");
                            // On confirm, the user info is cleared and the flag, label and account
                            // row are updated at once, matching what onResume shows for a
                            // logged-out user.
                            UserInfoHolder.INSTANCE.clear();
                            isLoggedIn = false;
                            loginOrQuitText.setText(R.string.login);
                            accountManagement.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {
                            Analytics.track("passport_quit_cancel");
                        }
                    });
                    confirmDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), LogoutConfirmDialogFragment.class.getSimpleName());
                } else {
                    AbTestConfig.INSTANCE.reportLoginEntry("2");
                }

                break;
        }
    }

    /**
     * Sets the visibility of the hall-of-fame, rate and creator rows from AbTestConfig. When the
     * hall of fame is enabled, its row is shown immediately. The asynchronous load may later hide
     * it again if the entity is null, its result is not 1, or its top-user list is null or empty.
     */
    public final void setupHallOfFame() {
        if (AbTestConfig.INSTANCE.isHallOfFameEnabled()) {
            shareSettings.loadHallOfFame((HallOfFameEntity hallOfFameEntity, Throwable e) -> {
                if (hallOfFameEntity == null || hallOfFameEntity.getResult() != 1 || hallOfFameEntity.getTopUserList() == null || hallOfFameEntity.getTopUserList().size() == 0) {
                    hallOfFameLayout.setVisibility(View.GONE);
                } else {
                    // Adds at most three avatars: a list of five users gives three images and a
                    // list of two gives two. Each image is inflated against fameContainer and
                    // filled by Glide with a circle-cropped bitmap of the author's head URL.
                    int minSize = Math.min(3, hallOfFameEntity.getTopUserList().size());
                    for (int i = 0; i < minSize; i++) {
                        FameEntity item = hallOfFameEntity.getTopUserList().get(i);
                        ImageView img = (ImageView) LayoutInflater.from(this)
                                .inflate(R.layout.item_hall_of_fame, fameContainer, false);
                        Glide.with(this)
                                .asBitmap()
                                .apply(RequestOptions.circleCropTransform())
                                .load(item.getAuthor().getHeadUrl())
                                .into(img);
                        fameContainer.addView(img);
                    }
                }
            });
            hallOfFameLayout.setVisibility(View.VISIBLE);
        } else {
            hallOfFameLayout.setVisibility(View.GONE);
        }
        mRateScoreLayout.setVisibility(AbTestConfig.INSTANCE.isRateScoreEnabled() ? View.VISIBLE : View.GONE);
        kyCreatorLayout.setVisibility(AbTestConfig.INSTANCE.isKyCreatorEnabled() ? View.VISIBLE : View.GONE);
    }
    /**
     * Reads the cache size on the IO scheduler and delivers it on the main thread as the number
     * followed by "M", so 12 becomes "12M". On error the old text stays, and the message is logged
     * and tracked as "init_clear_item_error".
     */
    public final void refreshCacheSize() {
        disposables.add(cacheManager.getCacheSize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribe(cacheSize -> {
                            tvFileSize.setText(cacheSize + "M");
                        }, e -> {
                            Logger2.error("SettingActivity", e.getMessage());
                            HashMap<String, String> params = new HashMap<>();
                            params.put("error_message", e.getMessage());
                            Analytics.track("init_clear_item_error", params);
                        }
                ));

    }

    @BindView(R.id.hall_of_fame_layout)
    public View hallOfFameLayout;

    @BindView(R.id.rate_score)
    public View mRateScoreLayout;

    /**
     * Shows the language row only when the A/B flag allows it; the label is the current language's
     * name, or empty when there is no current language.
     */
    public final void setupLanguage() {

        if (!AbTestConfig.INSTANCE.isLanguageSwitchEnabled()) {
            mSettingLanguageLayout.setVisibility(View.GONE);
        } else {
            mSettingLanguageLayout.setVisibility(View.VISIBLE);

            // current is captured once here and reused by the click handler, so every later click
            // compares against the language that was current at setup time.
            LanguageBean current = LanguageManager.INSTANCE.getHelper().getCurrent();
            if (current == null) {
                mSettingLanguageItem.setText("");
            } else {
                mSettingLanguageItem.setText(current.getName());
            }
            mSettingLanguageLayout.setOnClickListener(v -> {

                List<LanguageBean> languages = LanguageManager.INSTANCE.getHelper().getLanguages();
                // Marks the entry whose name equals the current language's name as selected and
                // stops at the first match; nothing is marked when current is null.
                for (LanguageBean languageBean : languages) {
                    if (current != null && languageBean.getName().equals(current.getName())) {
                        languageBean.setSelected(true);
                        break;
                    }
                }
                KYLanguageDialogFragment languageDialogFragment = new KYLanguageDialogFragment();
                languageDialogFragment.setListener((dialog1, languageBean) -> {
                    // The locale is applied at once. After 200 ms the app restarts only if the
                    // chosen bean differs from current, or if there was no current language;
                    // picking the same language just sets the locale again.
                    LanguageManager.INSTANCE.getHelper().setLocale(languageBean.getLocale());
                    LanguageUtil.postDelayed(() -> {
                        if (current == null || !current.equals(languageBean)) {
                            MainActivity.launchNewTask(this);
                            // MainActivity is started in a new task before restartApp kills the
                            // running processes.
                            restartApp();
                        }

                    }, 200L);
                });
                languageDialogFragment.setLanguageBeans(languages);
                languageDialogFragment.show(getFragmentManager(), "TAG_LANGUAGE");
            });
        }
    }

    public final void hideTipsDebugShake() {
        contentTipsDebugShake.setVisibility(View.GONE);
    }

    /**
     * Kills each process returned by getRunningAppProcesses, printing its name first; any
     * exception ends the loop with nothing logged.
     */
    public final void restartApp() {
        //关掉所以的进程,
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo pid : runningProcess) {
                System.out.println(pid.processName);
                android.os.Process.killProcess(pid.pid);
            }
        } catch (Exception e) {
        }
    }

    @BindView(R.id.share_to_kwai_layout)
    public View mShareToKwaiLayout;

    @BindView(R.id.share_kwai_switch)
    public Switch shareKwaiSwitch;

    /**
     * Shows the share switch row only when its A/B flag is on, starting from the value stored in
     * ShareSettings; each toggle is written straight back to ShareSettings.
     */
    public final void setupShareToKwai() {
        if (AbTestConfig.INSTANCE.isShareToKwaiEnabled()) {
            mShareToKwaiLayout.setVisibility(View.VISIBLE);
            shareKwaiSwitch.setChecked(shareSettings.isShareEnabled());
            shareKwaiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                shareSettings.setShareEnabled(isChecked);
            });
        } else {
            mShareToKwaiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the badge count for the "me/setting" key and shows the dot only for a positive
     * count; zero, a negative value or an error hides it, and errors are also logged.
     */
    public final void loadBadgeValue() {
        Observable<Integer> badgeCount = FeedbackHelper.Companion.buildUploadConfig().getBadgeCount("me/setting");
        disposables.add(
                badgeCount.observeOn(AndroidSchedulers.mainThread()).subscribe((value) -> {
                    if (value > 0) {
                        mBadgePoint.setVisibility(View.VISIBLE);
                    } else {
                        mBadgePoint.setVisibility(View.GONE);
                    }
                }, (e) -> {
                    mBadgePoint.setVisibility(View.GONE);
                    Logger2.error("SettingActivity", "getBadgeValue error:" + e);
                })
        );
    }

    /**
     * Hides the trailer row unconditionally; refreshTrailerSwitch still updates its switch and
     * text when an unlock result arrives.
     */
    public final void hideTrailerSwitch() {
        trailerSwitchLayout.setVisibility(View.GONE);

    }
    /**
     * Syncs the trailer switch and its secondary tip text with the enabled flag stored in
     * ShareSettings.
     */
    public final void refreshTrailerSwitch() {
        boolean enable = shareSettings.isTrailerEnabled();
        trailerSwitch.setChecked(enable);
        if (enable) {
            trailerSecondContent.setText(R.string.trailer_switch_second_tips_on);
        } else {
            trailerSecondContent.setText(R.string.trailer_switch_second_tips_off);
        }
    }

    @Override
    public void onTrailerUnlockShare(UnlockFreeTrailerFragment dialog) {
        shareSettings.setTrailerUnlocked(false);
        shareSettings.setTrailerEnabled(false);
        Analytics.track("setting_tail_unlock_share");
        ShareHandler shareHandler = new ShareHandler(this, new ShareConfig() {});
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setSharePlatformInfo(ShareEventReporter.getSharePlatformInfo());
        shareHandler.share(shareEntity, null);

        SharePresenter.Companion.report("setting", -1, "Wechat", -1, null, null, "2", 0, null, null, null);

    }

    @Override
    public void onUnlockResult(UnlockFreeTrailerFragment dialog, int result) {
        // A result of 2 leaves the switch as it is; any other result re-reads the stored flag into
        // the switch.
        if (result == 2) {
            return;
        }
        refreshTrailerSwitch();
    }

    @Override
    public void enableTrailer(UnlockFreeTrailerFragment dialog) {
        shareSettings.setTrailerEnabled(true);
        shareSettings.setTrailerUnlocked(true);
    }
}
