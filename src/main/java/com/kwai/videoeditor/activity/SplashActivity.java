/*
 * Holds app entry behind a splash screen until privacy consent, a phone-state permission request,
 * an SDK resource copy and a move of legacy projects and snapshots into draft storage are done,
 * then forwards the intent that brought the user here. Other activities call the static checks at
 * entry and pass their own intent in as the "pending_intent" extra. Background work runs on the IO
 * scheduler and reports back on the main thread, while the privacy and permission callbacks set
 * flags on the activity. Every path ends in startPendingIntent, which launches only once all three
 * readiness flags are true and launched is still false. The static migrated flag is shared across
 * instances, so the migration check turns false after one pass in the process.
 */
package com.kwai.videoeditor.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.kuaishou.android.security.KSecurity;
import com.kuaishou.weapon.i.WeaponHI;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.models.editors.DraftDataManager;
import com.kwai.videoeditor.mvpModel.entity.ReportStartTimeEntity;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectEntity;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbTestConfig;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.DensityUtils;
import unnamed.DeviceIdProvider;
import unnamed.DraftSnapshot;
import unnamed.EditorResManager;
import unnamed.ErrorReporter;
import unnamed.IoScheduler;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import io.reactivex.Observable;
import unnamed.PreferenceStore;
import unnamed.PrivacyDialog;
import unnamed.SdkResourceCopier;
import unnamed.SubscriptionBag;
import unnamed.UiSchedulers;
import unnamed.UpgradeChecker;
import unnamed.VideoProject;
import unnamed.VideoProjectStore;
import unnamed.VideoSnapshotStore;
import unnamed.WebLauncher;

public class SplashActivity extends BaseActivity {

    /**
     * Set in migrateDatabase's finally block whatever the outcome, so after one pass
     * isMigrationPending returns false for the rest of the process, even if some items failed.
     */
    public static boolean migrated = false;

    /**
     * startPendingIntent reads these four flags. permissionsDone is set after the privacy step,
     * asyncTaskDone by the background pipeline, and permissionGranted by the permission callbacks,
     * which set it even on denial. launched blocks a second forward.
     */
    public boolean permissionsDone;
    public boolean asyncTaskDone;
    public boolean permissionGranted;
    public boolean launched;

    /**
     * Filled by an optional lookup, so it can stay null, and startLoadingAnimation checks for
     * that.
     */
    @Nullable
    @BindView(R.id.splash_tv_loading)
    public TextView tvLoading;

    public ValueAnimator loadingAnimator;

    /**
     * Not constant: startLoadingAnimation prefixes each entry once with the loading text, and it
     * does this only while the animator is still null.
     */
    public final String[] loadingFrames = new String[]{
            "     ", ".    ", ". .  ", ". . ."
    };

    /**
     * Read from the "pending_intent" extra in onCreate. When it is missing, the activity finishes
     * before any other work starts.
     */
    public Intent pendingIntent;
    public PreferenceStore prefs;
    /**
     * Holds the subscription made in startMigration, and onDestroy clears it.
     */
    public SubscriptionBag disposables = new SubscriptionBag();

    /**
     * True while either legacy store still holds data and no migration pass has finished in this
     * process.
     */
    public static boolean isMigrationPending() {
        return (VideoProjectStore.store.hasLegacyProjects()
                || VideoSnapshotStore.hasLegacySnapshots()) && !migrated;
    }

    /**
     * Any one reason is enough to show the splash: a resource update, a required upgrade, a device
     * id that is not ready, or a pending migration.
     */
    public static boolean shouldShowSplash() {
        return EditorResManager.isResourceUpdateNeeded()
                || UpgradeChecker.isUpgradeRequired()
                || !DeviceIdProvider.isDeviceIdReady()
                || isMigrationPending();
    }

    /**
     * Checks this splash first and the ad splash second. When one is needed, it starts that splash
     * with the caller's own intent, finishes the caller and returns true. A return of false means
     * the caller goes on normally.
     */
    public static boolean redirectIfNeeded(Activity activity) {
        if (shouldShowSplash()) {
            SplashActivity.launch(activity, activity.getIntent());
            activity.finish();
            return true;
        }
        if (AdSplashActivity.shouldShowSplash()) {
            AdSplashActivity.start(activity, activity.getIntent());
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Static entry point for the permission callbacks, which run inside an anonymous class.
     */
    public static void launchIfReady(SplashActivity activity) {
        activity.startPendingIntent();
    }

    public static void launch(Context context, Intent pendingIntent) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("pending_intent", pendingIntent);
        AdSplashActivity.setSplashSkipped();
        context.startActivity(intent);
    }

    /**
     * Each async step calls this method, and only the last one to finish gets through the guard.
     * Example: migration ends first, so asyncTaskDone is true but permissionGranted is false and
     * nothing happens; the later permission callback calls again and the launch goes ahead.
     * launched is set before startActivity so that no later call can launch twice.
     */
    public final void startPendingIntent() {
        if (permissionsDone && asyncTaskDone && permissionGranted && !launched) {
            launched = true;
            Intent intent = (Intent) pendingIntent.clone();
            if (pendingIntent.getExtras() != null) {
                intent.putExtras(pendingIntent.getExtras());
            }
            // the pending intent is started inside the current task
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the target activity that it was reached through the splash.
            intent.putExtra("launch_from_splash", true);
            try {
                this.startActivity(intent);
            } catch (SecurityException ex) {
                Analytics.logValue("report_uri_security_exception", ex.getMessage());
            }
            finish();
            // Zero resource ids turn off the switch animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public String getPageName() {
        return "splash_show";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        prefs = new PreferenceStore(AppContext.getContext());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        DensityUtils.setStatusBarStyle(this, Color.TRANSPARENT, false, false);
        pendingIntent = getIntent().getParcelableExtra("pending_intent");
        if (pendingIntent == null) {
            String msg = new IllegalArgumentException("pendingIntent == null").toString();
            ErrorReporter.reporter.report(msg, "SplashActivity");
            finish();
            return;
        }

        // Migration starts before the privacy decision and runs while the dialog is up.
        startMigration();

        // When the device id is ready, the dialog is skipped and the permission step runs at once.
        // Otherwise the dialog's confirm listener calls proceedAfterPrivacy.
        if (DeviceIdProvider.isDeviceIdReady()) {
            proceedAfterPrivacy();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        disposables.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows Back so the user can't leave while setup is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A cold Observable that runs only when startMigration subscribes on the IO scheduler. It
     * always emits true, because every exception is caught and reported inside.
     */
    public final Observable<Boolean> migrateDatabase() {
        return Observable.fromCallable(() -> {
            long startTime = System.currentTimeMillis();
            int successCount = 0;
            int failedCount = 0;
            List<VideoProjectEntity> data;
            int sum = 0;
            try {
                // 备份数据库
                String databasePath = getDatabasePath("KwaiVideo.db").getPath();
                String databasePathBackup = databasePath + ".backup.db";
                // The backup is made once: copied to a .tmp file, then renamed, so a partial copy
                // never carries the backup name. If the rename fails, the temp file is deleted. An
                // existing backup skips the whole step.
                if (MediaFileUtils.exists(databasePath) && !MediaFileUtils.exists(databasePathBackup)) {
                    String databasePathTemp = databasePathBackup + ".tmp";
                    MediaFileUtils.copy(databasePath, databasePathTemp);
                    File file = new File(databasePathTemp);
                    boolean ret = file.renameTo(new File(databasePathBackup));
                    if (ret) {
                        Logger2.info("SplashActivity", "Rename temp database success");
                    } else {
                        Logger2.warn("SplashActivity", "Delete temp database failed");
                        file.delete();
                    }
                }

                // move every legacy project into the draft storage
                data = VideoProjectStore.store.loadAllProjects();
                sum = data.size();

                // Projects are saved in the reverse of their load order.
                if (sum > 1) {
                    Collections.reverse(data);
                }

                for (VideoProjectEntity entity : data) {
                    long id = entity.getId();
                    // Each project has its own try. A failure is counted and reported, the project
                    // stays in the legacy store, and the loop goes on. A project is deleted only
                    // after its save has returned.
                    try {
                        VideoProject project = VideoProjectStore.store.toProject(entity);
                        DraftDataManager.instance.save(project, project.getState());
                        VideoProjectStore.store.deleteProject(entity);
                        successCount++;
                    } catch (Exception e) {
                        failedCount++;
                        ErrorReporter.reporter.report("error id: " + id + "   " + e.getMessage(), "MigrateDataBaseSingleError");
                    }
                }

                List<VideoSnapshot> dataSnap = VideoSnapshotStore.getAllSnapshots();

                for (VideoSnapshot item : dataSnap) {
                    // A snapshot with no project is deleted without being saved.
                    if (null != item.getVideoProject()) {
                        DraftDataManager.instance.save(
                                new DraftSnapshot(item.getVideoProject(),
                                        item.getFocusTime(),
                                        item.getFocusTrackId(),
                                        item.getTips(),
                                        item.getTimestamp()));
                    }
                    VideoSnapshotStore.deleteSnapshot(item.getId());
                }
                VideoSnapshotStore.clearSnapshots();
            } catch (Exception ex) {
                ErrorReporter.reporter.report(ex.getMessage(), "MigrateDataBaseError");
            } finally {
                // Example: five projects, one of which throws, give sum 5, successCount 4 and
                // failedCount 1.
                long timeCost = System.currentTimeMillis() - startTime;
                migrated = true;
                Map<String, String> maps = new HashMap<>();
                maps.put("sum", String.valueOf(sum));
                maps.put("successCount", String.valueOf(successCount));
                maps.put("failedCount", String.valueOf(failedCount));
                maps.put("timeCost", String.valueOf(timeCost));
                Analytics.logEvent("MigrateDataBaseResult", maps);
                Logger2.debug("SplashActivity", ">>>>>>>>> sum: " + sum + "successCount: " + successCount
                        + "failedCount: " + failedCount + "timeCost" + timeCost);
            }
            return true;
        });
    }
    /**
     * requestPermissions may call startPendingIntent right away, while permissionsDone is still
     * false, so that call does nothing. The explicit call after setting the flag covers this case.
     */
    public final void proceedAfterPrivacy() {
        requestPermissions();
        permissionsDone = true;
        startPendingIntent();
    }

    /**
     * Zip combiner that keeps the copy result and drops the migration's constant true. So the
     * success value in startMigration reflects only the resource copy.
     */
    public static Boolean keepFirst(Boolean v1, Boolean v2) throws Exception {
        return v1;
    }

    /**
     * READ_PHONE_STATE is asked for at most once per preference store, because the flag is written
     * before the request's outcome is known. Later calls return an empty list.
     */
    public final List<String> getPendingPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!prefs.getBoolean("phone_state_had_request", false)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            prefs.putBoolean("phone_state_had_request", true);
        }

        return permissions;
    }

    public final void startMigration() {
        startLoadingAnimation();
        long startTime = System.currentTimeMillis();
        // zip waits for one item from each source; an error from either one goes to the error
        // handler.
        disposables.add(
                Observable.zip(
                        SdkResourceCopier.instance.copy(),
                        migrateDatabase(),
                        SplashActivity::keepFirst
                )
                        .subscribeOn(IoScheduler.scheduler())
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(
                                success -> {
                                    asyncTaskDone = true;
                                    Logger2.debug("SplashActivity", "Finish copy sdk resource & translate old db. success = " + success);
                                    Analytics.logValue("splash_async_task_time", ""+(System.currentTimeMillis() - startTime));
                                    // A failed resource copy finishes the splash without
                                    // forwarding.
                                    if (!success) {
                                        finish();
                                    } else {
                                        startPendingIntent();
                                    }
                                },
                                error -> {
                                    // On error asyncTaskDone is set and the launch continues, so
                                    // the splash is never left waiting.
                                    asyncTaskDone = true;
                                    Logger2.error("SplashActivity", error);
                                    startPendingIntent();
                                }
                        )
        );
    }

    public final void requestPermissions() {
        // When the A/B config does not require permissions, this counts as granted and skips the
        // prompt.
        if (!AbTestConfig.instance.isPermissionRequired()) {
            permissionGranted = true;
            startPendingIntent();
            return;
        }

        List<String> permissionList = getPendingPermissions();
        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        PermissionHelper.INSTANCE.requestPermissions(
                this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                                Analytics.logEvent("authorize_device_agree_click");
                            }

                        }
                        // Set on every result, granted or not, so the launch is never blocked by
                        // the permission outcome.
                        permissionGranted = true;
                        launchIfReady(SplashActivity.this);
                    }

                    @Override
                    public void onStart() {
                        if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                            Analytics.logEvent("authorize_device_show");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        // Logs the forbidden event only when the list is null or READ_PHONE_STATE
                        // is the single denied entry.
                        if (deniedList == null
                                || deniedList.size() == 1
                                    && Manifest.permission.READ_PHONE_STATE.equals(deniedList.get(0))) {
                            Analytics.logEvent("authorize_device_forbidden_click");
                        }
                        permissionGranted = true;
                        launchIfReady(SplashActivity.this);
                    }
                },
                getString(R.string.permission_phone_subtitle),
                permissions,
                123
        );
    }

    public final void showPrivacyDialog() {
        Map<String,String> data = new HashMap<>();
        ReportStartTimeEntity startTimeEntity = AppContext.getInstance().getStartTimeEntity();
        // The launch-to-dialog time is added only when a start-time entity exists.
        if(startTimeEntity!= null){
            data.put("launch_to_privacy_time", ""+ (SystemClock.elapsedRealtime() - AppContext.getInstance().getStartTimeEntity().getStartLaunchTime()));
        }
        Analytics.logEvent("start_privacy_alert", data);
        PrivacyDialog privacyDialog = new PrivacyDialog();
        privacyDialog.setPolicyListener((d, v) -> {
            WebLauncher launcher = WebLauncher.instance;
            launcher.open(launcher.buildUri("https://app.example/protocol/privacy"), SplashActivity.this);
        });

        privacyDialog.setAgreementListener((d, v) -> {
            WebLauncher launcher = WebLauncher.instance;
            launcher.open(launcher.buildUri("https://app.example/protocol/EULA"), SplashActivity.this);
        });

        // On confirm, records the time, stores the shown flag, then runs proceedAfterPrivacy. The
        // KSecurity call is posted to the IO executor, off the main thread.
        privacyDialog.setConfirmListener((d, v) -> {
            if (startTimeEntity != null) {
                startTimeEntity.setStartPrivacyTime(SystemClock.elapsedRealtime());
            }
            prefs.putLong("start_time", SystemClock.elapsedRealtime());
            prefs.putBoolean("privacy_dialog_had_showed",true);
            Analytics.logEvent("start_privacy_alert_agree");
            proceedAfterPrivacy();
            IoScheduler.executor().execute(() -> KSecurity.doEGidEnv(null));
            WeaponHI.setPS(true);
        });
        privacyDialog.show(getFragmentManager(), "ADD_FG_PRIVACY");
    }

    /**
     * Does nothing when the layout has no loading TextView. ofInt(0, 4) over 500 ms yields 0..4,
     * and frameIndex % 4 maps 4 back to frame 0.
     */
    public final void startLoadingAnimation() {
        if (null == tvLoading){
            return;
        }
        // Prefixes the frames and builds the animator only on the first call; later calls just
        // start it again. Example: frame 2 becomes the resource text followed by ". .  ".
        if (loadingAnimator == null) {
            String loadingRes = getResources().getString(R.string.all_loading_res);
            final int len = loadingFrames.length;
            for (int i = 0; i < len; ++i) {
                loadingFrames[i] = loadingRes + loadingFrames[i];
            }
            loadingAnimator =
                    ValueAnimator.ofInt(0, len)
                            .setDuration(500);
            // Repeats without end until onDestroy cancels it.
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.addUpdateListener(
                    (anim) -> {
                        int frameIndex = (int) anim.getAnimatedValue();
                        final String loading = loadingFrames[frameIndex % len];
                        tvLoading.setText(loading);
                    });
        }
        loadingAnimator.start();
    }
}
