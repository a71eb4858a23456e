/*
 * Runs the home screen. During setup it may hand off to one of three splash screens and finish.
 * Otherwise it runs launch initialization, attaches the presenter, adds one tagged NewMainFragment
 * to the content root, then checks the clipboard and loads the default model once storage
 * permission allows it. The static launch helpers put tab, source and router-page extras on the
 * intent, and initViews, addMainFragment and onNewIntent read them back. A back press goes to the
 * registered back-press listeners, then to the trans-code listeners, and finally needs a second
 * press within 2000 ms to exit. Each resume reports launch time once and starts the export service
 * at most once per instance.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.ksad.SdkSplashActivity;
import com.kwai.videoeditor.mvpModel.entity.ReportStartTimeEntity;
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader;
import com.kwai.videoeditor.report.DailyReport;
import com.kwai.videoeditor.service.AdSplashDownloadJobService;
import com.kwai.videoeditor.service.ExportService;
import com.kwai.videoeditor.support.ClipboardHelper;
import com.kwai.videoeditor.support.draft.PullDraftHelper;
import com.kwai.videoeditor.support.init.module.DvaInitModule;
import com.kwai.videoeditor.support.init.module.PerfStartUpInitModule;
import com.kwai.videoeditor.ui.fragment.DiscoveryFlutterFragment;
import com.kwai.videoeditor.ui.fragment.NewMainFragment;
import com.kwai.videoeditor.utils.debug.DebugAbSwitchUtils;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.velbeno.utility.AbiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityGuard;
import unnamed.Analytics;
import unnamed.AppComponents;
import unnamed.BackPressListener;
import unnamed.BackPressListenerRegistry;
import unnamed.CrashReporter;
import unnamed.FlutterHost;
import unnamed.FlutterHostProvider;
import unnamed.LaunchTimeTracker;
import unnamed.Logger;
import unnamed.MainLaunchInitializer;
import unnamed.MainPresenter;
import unnamed.MainPresenterImpl;
import unnamed.MainResumeHandler;
import unnamed.ResourceManager;
import unnamed.ResourceStickerCropper;
import unnamed.ScreenAdapter;
import unnamed.SdkSplashManager;
import unnamed.SessionTracker;
import unnamed.SplashAdSdkManager;
import unnamed.SplashStatusReporter;
import unnamed.SplashTypeProvider;
import unnamed.StatusBarUtils;
import unnamed.TaskParams;
import unnamed.ToastCompat;
import unnamed.TopActivityHolder;
import unnamed.TransCodeListenerRegistry;
import com.trello.rxlifecycle3.RxLifecycle;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity
        implements BackPressListenerRegistry, TransCodeListenerRegistry, FlutterHostProvider,
        PermissionHelper.StorageListener {
    /**
     * Router-page values that onNewIntent maps to the "create_fragment" tab.
     */
    public static String PAGE_PROJECT_EXPORTED = "pageProjectExported";
    public static String PAGE_PROJECT_DRAFT = "pageProjectDraft";
    /**
     * Intent extra key for the router page, read by onNewIntent and copied into the fragment
     * arguments by addMainFragment.
     */
    public static String KEY_ROUTER_PAGE = "keyRouterPage";
    /**
     * Attached in setupContent only after the guard, splash and launcher checks pass, and released
     * in onDestroy.
     */
    public MainPresenter presenter3 = new MainPresenterImpl();
    /**
     * Consulted before transCodeBackPressListeners on each back press, in registration order.
     */
    public List<BackPressListener> backPressListeners = new ArrayList<>();
    public List<BackPressListener> transCodeBackPressListeners = new ArrayList<>();

    /**
     * Wall-clock millis of the last press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    public long lastBackPressTime;
    /**
     * One-shot guard, so the first-focus work in onWindowFocusChanged runs once per instance.
     */
    public boolean windowFocusHandled = false;
    /**
     * Set when a second back press exits and cleared again in onDestroy.
     */
    public boolean exitedOnBack = false;
    /**
     * Holds the clipboard and model-loading subscriptions and is disposed in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until addMainFragment runs, so every caller null-checks it.
     */
    public NewMainFragment newMainFragment;
    public SessionTracker sessionTracker = new SessionTracker();

    /**
     * Static, so it outlives this instance. It is set when an instance redirects to a splash,
     * which lets the next instance in the process skip the redirect check once before setupContent
     * clears it.
     */
    public static boolean sSplashShown = false;

    @Override
    public int getLayoutId() {
        // No layout is inflated here, and setContentView is a no-op. The UI is the fragment that
        // addMainFragment puts into android.R.id.content.
        return 0;
    }

    public static void launchNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK removes the existing task's activities, so the new instance is the task root
        // and takes the isTaskRoot branch in setupContent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void launchWithTab(
            Context context, String requestTab, String classificationId, boolean isClearTop) {
        Intent intent = new Intent();
        intent.putExtra("intent_param_tab_id", requestTab);
        // With CLEAR_TOP and SINGLE_TOP an existing instance is reused and gets the tab id through
        // onNewIntent. Without them a new instance is started.
        if (isClearTop) {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Only added when non-empty; nothing in this class reads it.
        if (!TextUtils.isEmpty(classificationId)) {
            intent.putExtra("classificationId", classificationId);
        }
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动mainActivity
     */
    public static void launchWithFrom(Context context, boolean newTask, String from) {
        Intent intent = new Intent();
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // initViews reports this value as "from" in home_page_show.
        intent.putExtra("intent_param_from", from);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void launchWithRouterPage(Context context, String routerPage) {
        Intent intent = new Intent();
        // The router page reaches an existing instance through onNewIntent, or a fresh one through
        // addMainFragment's arguments.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ROUTER_PAGE, routerPage);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        //disable, super method is not used
    }

    @Override
    public void setContentView(int layoutRes) {
        //disable, super method is not used
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The window draws no background of its own; the fragment added next fills the content
        // area.
        getWindow().setBackgroundDrawable(null);
        addMainFragment(getIntent());

        //埋个点
        String from = !TextUtils.isEmpty(getIntent().getStringExtra("intent_param_from")) ?
                getIntent().getStringExtra("intent_param_from") : "init";
        Map<String, String> params = new HashMap<>();
        // The booleans are sent as the strings "true" or "false".
        params.put("is_64_app", AbiUtil.is64BitApp() + "");
        params.put("is_64_device", AbiUtil.is64BitDevice() + "");
        params.put("from", from);

        Analytics.report("home_page_show", params);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        ScreenAdapter.adapt(this, savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The guard check comes before anything else, so a guarded launch skips the splash check,
        // the presenter and super.setupContent.
        if (ActivityGuard.shouldFinish(this, MainActivity.class)) {
            return;
        }

        // redirectToSplashIfNeeded finishes this activity when it returns true, so setup stops
        // here.
        if (!sSplashShown && (redirectToSplashIfNeeded())) {
            return;
        }

        // Reaching this point means no redirect happened. Clearing the static flag makes the next
        // creation check for a splash again.
        SdkSplashManager.INSTANCE.setSplashShowing(false);
        sSplashShown = false;
        Logger.i("MainActivity", "No need enter splash activity");
        AdSplashDownloadJobService.schedule(getApplicationContext());
        MainLaunchInitializer.INSTANCE.init(getApplicationContext());
        // A launcher MAIN intent that lands on a non-root instance, without the launch_from_splash
        // extra, finishes before the presenter is attached. The same intent with the extra set
        // continues.
        if (!isTaskRoot()) {
            // Main Activity is not the root. Finish it when it was started from the launcher.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)
                    && !intent.getBooleanExtra("launch_from_splash", false)
                    ) {
                finish();
                return;
            }
        } else {
            // The sticker cropper is initialized only when this instance is the task root.
            ResourceStickerCropper.INSTANCE.init(getApplicationContext());
        }

        // The presenter is attached before super.setupContent runs.
        presenter3.attach(this);
        AppComponents.getActivityTracker().onActivityCreated(this, savedInstanceState);
        super.setupContent(savedInstanceState);
        handleClipboardAndPermission();

        DailyReport.INSTANCE.report();

        PullDraftHelper.INSTANCE.pullDrafts(this);
        DebugAbSwitchUtils.INSTANCE.showDebugSwitches(getFragmentManager());
    }

    @Override
    public void onUserLeaveHint() {
        // Null whenever the main fragment or its discovery fragment is absent.
        if (currentDiscoveryFragment() != null) {
            currentDiscoveryFragment().onUserLeaveHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A weak reference, so the holder does not keep a destroyed activity alive.
        TopActivityHolder.INSTANCE.setCurrentActivity(new WeakReference<Activity>(this));
        AppComponents.getActivityTracker().onActivityResumed(this);
        sessionTracker.start(this);
        TaskParams.INSTANCE.reset();
        //汇报启动时长
        reportLaunchTime();
        //启动导出服务
        startExportService();

        MainResumeHandler.INSTANCE.onResume(this);

        DvaInitModule.Companion.onMainResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Captured before super.onNewIntent so the same-intent check below compares against the
        // intent held before this call.
        Intent oldIntent = getIntent();
        super.onNewIntent(intent);
        String router = intent.getStringExtra(KEY_ROUTER_PAGE);

        String targetTabId = intent.getStringExtra("intent_param_tab_id");
        // Returns without calling setIntent when the intent is the same object or has neither a
        // router page nor a tab id, so getIntent keeps the old extras.
        if (oldIntent == intent || (TextUtils.isEmpty(router) && TextUtils.isEmpty(targetTabId))) {
            return;
        }

        setIntent(intent);
        if (isFinishing()) {
            Logger.w("MainActivity", "main activity is finishing, return");
            return;
        }

        // A router page takes precedence and any tab id is then ignored. For example,
        // router=PAGE_PROJECT_DRAFT selects "create_fragment", while any other router value
        // selects nothing.
        if (!TextUtils.isEmpty(router)) {
            if (router.equals(PAGE_PROJECT_DRAFT) || router.equals(PAGE_PROJECT_EXPORTED)) {
                if (newMainFragment != null) {
                    newMainFragment.selectTab("create_fragment");
                }
            }
        } else {
            if (newMainFragment != null) {
                newMainFragment.selectTab(targetTabId);
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter3.onDestroy();

        AppComponents.getActivityTracker().onActivityDestroyed(this);

        disposables.dispose();

        // Clears the exit flag.
        if (exitedOnBack) {
            exitedOnBack = false;
        }

        sessionTracker.stop();

        SdkSplashManager.reset(2);
    }

    /**
     * For example, a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
     * later) exits. A press at 12500 instead (2500 ms later) shows the toast again.
     */
    @Override
    public void onBackPressed() {
        // The first chain that consumes the event ends handling, so trans-code listeners never see
        // a press that a regular listener took.
        if (dispatchBackPressed()) {
            return;
        }

        if (dispatchTransCodeBackPressed()) {
            return;
        }

        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
            this.exitedOnBack = true;
        } else {
            ToastCompat.INSTANCE.makeText(this, getString(R.string.main_exit_tip), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Turns off the transition animation for this activity's entry.
        overridePendingTransition(0, 0);
        LaunchTimeTracker launchTimeTracker = LaunchTimeTracker.INSTANCE;
        // Marked before super.onCreate, so the recorded time includes everything the base class
        // does there.
        launchTimeTracker.markMainCreate();
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, false, false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (currentDiscoveryFragment() != null) {
            currentDiscoveryFragment().onTrimMemory(level);
        }
    }

    @Override
    public void addListener(BackPressListener listener) {
        // The ArrayList accepts duplicates, and remove drops only the first matching entry.
        backPressListeners.add(listener);
    }

    @Override
    public void removeListener(BackPressListener listener) {
        backPressListeners.remove(listener);
    }

    @Override
    public FlutterHost getFlutterHost() {
        // Returns null while no discovery fragment exists.
        if (currentDiscoveryFragment() == null) {
            return null;
        }
        return currentDiscoveryFragment().getFlutterHost();
    }

    @Override
    public void addTransCodeListener(BackPressListener listener) {
        transCodeBackPressListeners.add(listener);
    }

    @Override
    public void removeTransCodeListener(BackPressListener listener) {
        transCodeBackPressListeners.remove(listener);
    }

    public final void loadDefaultModel() {
        // Bound until DESTROY and also tracked in disposables. Both outcomes only log. It can run
        // twice, from handleClipboardAndPermission and again from onPermissionGranted.
        disposables.add(WesterosResLoader.Companion.load(this)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(ignored -> Logger.i("MainActivity", "Load default model success")
                        , throwable -> Logger.i("MainActivity", "Load default model failed: " + throwable)));
    }


    /**
     * 处理剪切板和权限的逻辑
     * */
    public final void handleClipboardAndPermission(){
        // take(1) handles only the first clipboard emission. The work runs on io, the dialog is
        // shown on the main thread, and errors are ignored.
        disposables.add(ClipboardHelper.Companion.observeClipboard().take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tuple -> {
                    if (tuple.getData() != null) {
                        ClipboardHelper.Companion.showClipboardDialog(this, tuple.getData());
                    }
                }, ignored -> {
                }));
        // With permission the model loads now. Otherwise onPermissionGranted loads it once access
        // is granted, together with the resources.
        if (PermissionHelper.INSTANCE.hasStoragePermission()) {
            loadDefaultModel();
        } else {
            PermissionHelper.INSTANCE.requestStoragePermission(this);
        }
    }

    public DiscoveryFlutterFragment currentDiscoveryFragment() {
        if (newMainFragment == null) {
            return null;
        }
        return newMainFragment.getDiscoveryFragment();
    }

    /**
     * 启动汇报启动时间汇报
     */
    public final void reportLaunchTime() {
        // Times are elapsedRealtime millis. Reporting resets them to -1, and the > 0 checks then
        // skip later resumes. For example, a start of 1000 read at 3500 reports
        // launch_to_main_time "2500". The privacy time is added only when it is also positive.
        ReportStartTimeEntity reportStartTimeEntity = AppComponents.getStartTimeStore().getReportStartTimeEntity();
        if (reportStartTimeEntity != null) {
            if (reportStartTimeEntity.getStartLaunchTime() > 0) {
                Map<String, String> eventParams = new HashMap<>();
                if (reportStartTimeEntity.getStartPrivacyTime() > 0) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    eventParams.put("privacy_to_main_time", elapsedRealtime - reportStartTimeEntity.getStartPrivacyTime() + "");
                    reportStartTimeEntity.setStartPrivacyTime(-1);
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long allTime = elapsedRealtime - reportStartTimeEntity.getStartLaunchTime();
                reportStartTimeEntity.setStartLaunchTime(-1);
                eventParams.put("launch_to_main_time", allTime + "");
                Analytics.report("app_open_main", eventParams);
            }
        }
    }

    public final void startExportService() {
        try {
            // The flag is set before startService, so later resumes return early. A thrown
            // exception resets it, so the next resume tries again.
            if (exportServiceStarted) {
                return;
            }
            exportServiceStarted = true;
            startService(new Intent(this, ExportService.class));
        } catch (Exception e) {
            exportServiceStarted = false;
            Logger.e("MainActivity", "failed to start export service & happen at MainActivity & exception is " + e);
            CrashReporter.INSTANCE.report(e);
        }
    }

    public boolean exportServiceStarted = false;

    /**
     * Stops at the first listener that returns true. An empty list yields false.
     */
    public boolean dispatchBackPressed() {
        boolean result = false;
        if (!backPressListeners.isEmpty()) {
            for (BackPressListener listener : backPressListeners) {
                if (listener.onBackPressed()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean dispatchTransCodeBackPressed() {
        boolean result = false;
        if (!transCodeBackPressListeners.isEmpty()) {
            for (BackPressListener listener : transCodeBackPressListeners) {
                if (listener.onBackPressed()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onPermissionGranted() {
        loadDefaultModel();
        ResourceManager.INSTANCE.loadResources();
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        // Only the first focus gain flushes analytics and records the focus time.
        if (isFocused && !windowFocusHandled) {
            Analytics.flush();
            LaunchTimeTracker launchTimeTracker = LaunchTimeTracker.INSTANCE;
            launchTimeTracker.markMainFocused();
            windowFocusHandled = true;
        }
    }

    /**
     * The splash choices are checked in this order: SplashActivity, then splash type 1
     * (AdSplashActivity), then type 2 when SdkSplashManager allows it. Each chosen path launches
     * the splash with the current intent, sets sSplashShown, finishes and returns true. Type 2
     * that cannot be shown, or any other type, returns false.
     */
    public final boolean redirectToSplashIfNeeded() {
        if (SplashActivity.shouldShowSplash()) {
            SplashActivity.launch(this, getIntent());
            sSplashShown = true;
            PerfStartUpInitModule.Companion.getTracker().trackSplashDefaultEvent(true);
            finish();
            Logger.i("MainActivity", "Need enter splash activity");
            return true;
        } else {
            int splashShow = SplashTypeProvider.getSplashType();
            if (splashShow == 1) {
                AdSplashActivity.start(this, getIntent());
                PerfStartUpInitModule.Companion.getTracker().trackSplashAdEvent(true);
                finish();
                sSplashShown = true;
                Logger.i("MainActivity", "Need enter adsplash activity");
                return true;
            } else if (splashShow == 2) {
                if (SdkSplashManager.INSTANCE.canShowSplash()) {
                    launchSdkSplash();
                    PerfStartUpInitModule.Companion.getTracker().trackSplashSdkEvent(true);
                    finish();
                    sSplashShown = true;
                    Logger.i("MainActivity", "Need enter sdk splash activity");
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean launchSdkSplash() {
        // The splash type and status are updated only for a nonzero splash source. The SDK splash
        // always starts, and the result is always true.
        if (SdkSplashManager.getSplashSource() != 0) {
            SplashTypeProvider.updateSplashType(2, 0);
            SplashStatusReporter.report(2, 0);
        }
        SplashAdSdkManager.getInstance().updateSplashStatus(SdkSplashManager.getSplashSource(), 0);
        SdkSplashActivity.Companion.start2(this, getIntent());
        return true;
    }

    public final void addMainFragment(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // rather than added a second time.
        if (fragmentManager.findFragmentByTag("new_main_fragment") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            NewMainFragment newMainFragment = new NewMainFragment();
            Bundle arguments = newMainFragment.getArguments();
            if (null == arguments) {
                arguments = new Bundle();
            }

            // Passes the router page so a freshly created fragment can act on it; a null extra is
            // stored as null.
            arguments.putString(KEY_ROUTER_PAGE,
                    intent.getStringExtra(KEY_ROUTER_PAGE));

            newMainFragment.setArguments(arguments);
            this.newMainFragment = newMainFragment;
            fragmentTransaction.add(android.R.id.content, newMainFragment, "new_main_fragment");
            // Allows committing after state has been saved without throwing.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            this.newMainFragment = (NewMainFragment) fragmentManager.findFragmentByTag("new_main_fragment");
        }
    }
}
