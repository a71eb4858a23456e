/*
 * Dispatches incoming intents to the right screen and then closes itself. Shared media from
 * ACTION_SEND or ACTION_SEND_MULTIPLE goes to the editor, and URIs with one of the app's two
 * schemes are switched on their host to main tabs, Neptune routes, settings, camera, pick, web or
 * KRN pages. A static flag set in onCreate lets only one routing run at a time, and only the
 * instance that set it clears it. Editor launches chain a permission request, Uri-to-path
 * resolution, media conversion, a storage check and a transcode step before a project is created.
 * Asynchronous work is collected in one CompositeDisposable that onDestroy disposes.
 */
package com.kwai.videoeditor.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kwai.krn.KrnKyActivity;
import com.kwai.video.ui.FeedbackHelper;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.neptune.Neptune;
import com.kwai.videoeditor.proto.kn.VideoEditMode;
import com.kwai.videoeditor.service.ExportService;
import com.kwai.videoeditor.userprofile.UserInfoSettingActivity;
import com.kwai.videoeditor.utils.TransCodeUtilsStatus;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ActivityChecker;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.CompositeDisposable;
import unnamed.DeviceIdProvider;
import unnamed.DialogHelper;
import unnamed.EditorLaunchCallback;
import unnamed.ErrorReporter;
import unnamed.Logger2;
import unnamed.MediaConverter;
import unnamed.MediaFileUtils;
import unnamed.NeptuneRouteCallback;
import unnamed.ProjectEditLauncher;
import unnamed.SchemeConstants;
import unnamed.ServiceCenterLauncher;
import unnamed.StringHelper;
import unnamed.TaskParams;
import unnamed.ToastBuilder;
import unnamed.ToastUtils;
import unnamed.TransCodeHelper;

public class RouterActivity extends BaseActivity {

    /**
     * Holds the Uri resolution and transcode subscriptions. It is created in onCreate only after
     * the device-id check passes, so it stays null when that check redirects.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Shared by every instance: true while a route is being handled, so a second launch that
     * arrives meanwhile finishes at once.
     */
    public static boolean routeInProgress;
    /**
     * Set only by the instance that raised routeInProgress, so an instance that was turned away
     * does not clear the flag of the one still routing.
     */
    private boolean ownsRoute;
    public List<String> rnPageNames = Collections.singletonList("rnNewYear");

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setEnablePageReport(false);
        super.onCreate(savedInstanceState);

        // 存在其他跳转未完成时，任何跳转直接取消
        if (routeInProgress) {
            Logger2.error("RouterActivity", "routerActivity has other jump, ignore this jump");
            finish();
            return;
        }
        // Claimed before the redirect checks, so even a launch that redirects keeps other routes
        // out until this activity is destroyed.
        routeInProgress = true;
        ownsRoute = true;

        // A true result ends onCreate here without routing the intent.
        if (DeviceIdProvider.checkAndRedirect(this, MainActivity.class)) {
            return;
        }

        compositeDisposable = new CompositeDisposable();

        AdSplashActivity.setSplashSkipped();

        // As with the device-id check, a true result skips routing entirely.
        if (SplashActivity.redirectIfNeeded(this)) {
            return;
        }

        routeIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guard matters for a rejected duplicate, which is destroyed right after its finish()
        // and must leave the running route's flag set.
        if (ownsRoute) {
            routeInProgress = false;
        }

        // 页面销毁时解绑回调，统一释放
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public final void routeIntent() {
        Intent intent = getIntent();
        // Checks run in order: a single share, a multiple share, then an app-scheme URI with a
        // host. Anything else just finishes. A share intent without a MIME type falls through to
        // the URI check.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND) && intent.getType() != null) {
            handleSend();
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE) && intent.getType() != null) {
            handleSendMultiple();
        } else if (intent.getData() != null && (SchemeConstants.SCHEME.equals(intent.getData().getScheme()) || SchemeConstants.APP_SCHEME.equals(intent.getData().getScheme())) && intent.getData().getHost() != null) {
            Logger2.info("RouterActivity", "route to schema: " + intent.getData());
            // Most branches start their target and then finish. For example, a main URI with
            // from=push opens MainActivity with from "push", and with no from value "init" is
            // used.
            switch (intent.getData().getHost()) {
                case "main":
                    String from = "init";
                    if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQueryParameter("from"))) {
                        from = intent.getData().getQueryParameter("from");
                    }
                    openMainActivity(from, false);
                    break;
                case "create":
                    openMainTabReset("create_fragment");
                    Neptune.INSTANCE.clearPageStack();
                    break;
                case "mv":

                    // Only a last path segment of exactly mv_search goes straight to Neptune.
                    // Every other mv URI is split further in startMvFlutterActivity.
                    if (Objects.equals(intent.getData().getLastPathSegment(), "mv_search")) {
                        Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                        finish();
                    } else {
                        startMvFlutterActivity(intent);
                    }
                    break;
                case "creator":
                case "collection":
                case "login":
                    // When no activity name in the stack contains MainActivity, the export service
                    // is started and the mv tab is launched with a reset before Neptune opens the
                    // URI.
                    if (!isMainActivityRunning()) {
                        Intent exportService = new Intent(this, ExportService.class);
                        startService(exportService);
                        MainActivity.launchWithTab(currentActivity, "mv_fragment", null, true);
                    }
                    Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                    finish();
                    break;
                case "profile":
                    Neptune.INSTANCE.clearPageStack();
                    openMainTabReset("profile_fragment");
                    break;
                case "camera":
                    openCameraCreate(intent);
                    break;
                case "edit":
                    routeEditSchema();
                    break;
                case "test":
                    finish();
                    break;
                case "pick":
                    routePick();
                    break;
                case "textvideo":
                    openTextVideoPicker();
                    break;
                case "popular":
                    openMainTab("popular_fragment");
                    break;
                case "account_setting":
                    Intent accountSetting = new Intent(this, UserInfoSettingActivity.class);
                    startActivity(accountSetting);
                    finish();
                    break;
                case "profile_other":
                    // An empty URI string is handled like an unknown host.
                    if (intent.getData().toString().isEmpty()) {
                        routeUnknownUri(intent.getData());
                        break;
                    }
                    Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                    finish();
                    break;
                case "discovery":
                    String path = intent.getData().getPath();
                    // Only the paths /post, /label and /video are forwarded. A missing path or any
                    // other path, such as /user, is handled as unknown.
                    if (path == null || path.isEmpty() || (!path.equals("/post") && !path.equals("/label") && !path.equals("/video"))) {
                        routeUnknownUri(intent.getData());
                        break;
                    }
                    Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                    finish();
                    break;
                case "feedback":
                    new FeedbackHelper().showFeedback(this);
                    finish();
                    break;
                case "setting":
                    openSettingPage(intent);
                    break;
                case "my_favorites_page":
                    Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                    finish();
                    break;
                case "krn":
                    routeKrnPage(intent.getData());
                    break;
                case "web":
                    openWebPage(intent.getData());
                    break;
                case "service_center":
                    new ServiceCenterLauncher().open();
                    finish();
                    break;
                default:
                    routeUnknownUri(intent.getData());
            }
            // Recorded after the switch for every app-scheme URI, including unknown hosts, with
            // the full URI string as the value.
            Analytics.trackEventValue("route_jump_uri", intent.getData().toString());
        } else {
            finish();
        }
    }

    /**
     * Splits mv URIs by their parameters in a fixed order. The export_done extra wins, then a
     * non-empty mvZipPath, then a URI with neither id nor json opens the mv tab with
     * classificationId, then an id, and finally json alone. With id=5 and MainActivity not on top,
     * the export service and mv tab are started before Neptune opens the URI.
     */
    public final void startMvFlutterActivity(Intent intent) {
        Logger2.info("RouterActivity", "startMvFlutterActivity: " + intent);
        try {
            String json = intent.getData().getQueryParameter("json");
            String id = intent.getData().getQueryParameter("id");
            String path = intent.getData().getQueryParameter("mvZipPath");
            String from = intent.getData().getQueryParameter("from");
            String classificationId = intent.getData().getQueryParameter("classificationId");
            boolean isExportDone = intent.getBooleanExtra("export_done", false);
            // 视频导出完成
            if (isExportDone) {
                Neptune.INSTANCE.handleExportDone();
                finish();
                return;
            }
            if (!StringHelper.isEmpty(path)) {
                Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                finish();
                return;
            }
            if (TextUtils.isEmpty(id) && TextUtils.isEmpty(json)) {
                openMvFragment(classificationId);
            } else if (!StringHelper.isEmpty(id)) {
                // Unlike the creator case, this checks whether MainActivity is the top activity
                // rather than anywhere in the stack, and it launches the tab without a reset.
                if (!ActivityChecker.INSTANCE.isTopActivity(MainActivity.class, AppContext.getContext())) {
                    Intent exportService = new Intent(this, ExportService.class);
                    startService(exportService);
                    MainActivity.launchWithTab(currentActivity, "mv_fragment", null, false);
                }
                Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                finish();
            } else {
                // The json value is parsed before Neptune opens the full URI, and the parse result
                // is not stored.
                StringHelper.parseJson(json);
                Neptune.INSTANCE.openUri(intent.getData().toString(), new NeptuneRouteCallback(this));
                finish();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the incoming intent retargeted at SettingActivity, so its data and extras reach the
     * settings page unchanged.
     */
    public final void openSettingPage(Intent intent) {
        if (intent.getData() != null) {
            intent.setClass(this, SettingActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Without data the user sees an invalid-parameter toast and lands on MainActivity with
            // from settingError.
            ToastUtils.show(this, getString(R.string.all_invalid_param));
            openMainActivity("settingError", false);
        }
    }

    /**
     * Launches the given MainActivity tab with the reset flag true, while openMainTab passes
     * false. Both then finish the router.
     */
    public final void openMainTabReset(String path) {
        MainActivity.launchWithTab(currentActivity, path, null, true);
        finish();
    }

    public final void openMainTab(String path) {
        MainActivity.launchWithTab(currentActivity, path, null, false);
        finish();
    }

    /**
     * The argument is not a tab name. It is passed as the extra value for the fixed mv_fragment
     * tab, and startMvFlutterActivity fills it with classificationId, which may be null.
     */
    public final void openMvFragment(String path) {
        MainActivity.launchWithTab(currentActivity, "mv_fragment", path, false);
        finish();
    }

    /**
     * Scans activity names for the substring MainActivity, so any name containing it counts. An
     * empty stack returns false, and the first match stops the loop.
     */
    public final boolean isMainActivityRunning() {
        boolean isActivityRunning = false;

        List<String> activities = AppContext.getApplication().getActivityMonitor().getActivityStack().getActivityNames();

        ListIterator<String> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            String activity = iterator.next();
            if (activity.contains("MainActivity")) {
                isActivityRunning = true;
                break;
            }
        }
        return isActivityRunning;
    }

    // 转码相关弹窗显示时拦截返回键
    @Override
    public void onBackPressed() {
        Fragment dialog = getFragmentManager().findFragmentByTag("TRANSCODE_CONFIRM_DIALOG");
        if (DialogHelper.INSTANCE.isShowing(dialog)) {
            return;
        }
        dialog = getFragmentManager().findFragmentByTag("TRANSCODE_DIALOG");
        if (DialogHelper.INSTANCE.isShowing(dialog)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Media paths come from the media_paths string-list extra. Only when that is absent or empty
     * is the same-named query parameter read as a JSON array; for example, ["/a.mp4","/b.jpg"]
     * gives two paths. A JSON error is logged and the list stays null or empty, which
     * startEditorWithMedia then rejects.
     */
    public final void routeEditSchema() {
        ArrayList<String> pathList = getIntent().getStringArrayListExtra("media_paths");

        if (pathList == null || pathList.isEmpty()) {
            String pathJson = getIntent().getData().getQueryParameter("media_paths");
            if (pathJson != null) {
                Gson gson = new Gson();
                try {
                    pathList = gson.fromJson(pathJson, new TypeToken<List<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    Logger2.error("RouterActivity", "parse media_paths error: " + e);
                }
            }
        }

        // Defaults to 10, the same from value used for system shares.
        int from = 10;
        String token = null;
        String postId = null;
        String requestId = null;
        // Values are read one by one, so with from=abc, postId, requestId and tag survive and from
        // stays 10.
        try {
            postId = getIntent().getData().getQueryParameter("postId");
            requestId = getIntent().getData().getQueryParameter("requestId");
            token = getIntent().getData().getQueryParameter("tag");
            String tempType = getIntent().getData().getQueryParameter("from");
            if (tempType != null) {
                from = Integer.parseInt(tempType);
            }
        } catch (Exception e) {
            // 参数解析失败时沿用已取得的值
        }

        startEditorWithMedia(pathList, from, "schema", token, postId, requestId);
    }

    public final void handleSendMultiple() {
        // A missing extra yields null, which is passed to startEditorWithUris as is.
        ArrayList<Uri> uriList = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        startEditorWithUris(uriList);
    }

    public final void handleSend() {
        // The single stream Uri is wrapped in a one-element list so both share actions follow one
        // path. Without the extra, that element is null.
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        uriList.add(uri);
        startEditorWithUris(uriList);
    }

    /**
     * Requests permission with code 124, then lets optional currentDuration, source and
     * videoEditMode query parameters override defaults of 0, source_default and the default edit
     * mode. A non-numeric currentDuration such as abc keeps 0. Denial opens MainActivity instead.
     */
    public final void routePick() {

        PermissionHelper.instance.requestPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                int videoEditMode = VideoEditMode.DefaultMode.INSTANCE.getValue();
                int duration = 0;
                String source = "source_default";
                if (getIntent().getData() != null) {
                    Set<String> paramSet = getIntent().getData().getQueryParameterNames();
                    if (paramSet.contains("currentDuration")) {
                        duration = parseIntOrDefault(getIntent().getData().getQueryParameter("currentDuration"), duration);
                    }
                    if (paramSet.contains("source")) {
                        source = getIntent().getData().getQueryParameter("source");
                    }
                    if (paramSet.contains("videoEditMode")) {
                        videoEditMode = parseIntOrDefault(getIntent().getData().getQueryParameter("videoEditMode"), videoEditMode);
                    }
                }
                // A null source is recorded as default_from in TaskParams but passed to the
                // launcher as source_default.
                TaskParams.INSTANCE.update(source == null ? "default_from" : source, TaskParams.INSTANCE.getTaskId(),
                        "", "", "", "", "", 0, "", "");
                StartCreateActivity.launcher.launch(RouterActivity.this, duration,
                        source == null ? "source_default" : source, videoEditMode);
                finish();
            }

            @Override
            public void onDenied(List<String> list) {
                MainActivity.launch(RouterActivity.this);
                finish();
            }
        }, 124);
    }

    /**
     * A null or non-numeric value makes Integer.parseInt throw NumberFormatException, so the
     * default is returned. For example, "12" gives 12, while "1.5" gives the default.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public final void openTextVideoPicker() {
        TextVideoPickerActivity.Companion.start(this);
        finish();
    }

    /**
     * Any host or path not handled above ends here, and the router simply closes.
     */
    public final void routeUnknownUri(Uri uri) {
        finish();
    }

    /**
     * The whole camera URI is handed to the create launcher. Without data an invalid-parameter
     * toast shows and MainActivity opens with from cameraError.
     */
    public final void openCameraCreate(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            StartCreateActivity.launcher.launchFromUri(this, uri);
            finish();
        } else {
            ToastUtils.show(this, getString(R.string.all_invalid_param));
            openMainActivity("cameraError", false);
        }
    }

    public final void openWebPage(Uri data) {
        WebActivity.launch(data, currentActivity);
        finish();
    }

    /**
     * resetTop is a boxed Boolean, and every caller in this class passes false.
     */
    public final void openMainActivity(String from, Boolean resetTop) {
        MainActivity.launchWithFrom(currentActivity, resetTop, from);
        finish();
    }

    /**
     * Once permission is granted, the Uris are resolved to file paths and results arrive on the
     * main thread. The subscription is held in compositeDisposable, so destroying the activity
     * disposes it. Paths go on to startEditorWithMedia with from 10 and entrance system_share,
     * which requests permission again. A resolution error opens MainActivity with from
     * editorError.
     */
    public final void startEditorWithUris(ArrayList<Uri> uriList) {

        PermissionHelper.instance.requestPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

                compositeDisposable.add(MediaFileUtils.resolvePaths(RouterActivity.this, uriList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pathList -> {
                                    startEditorWithMedia(pathList, 10, "system_share", null, null, null);
                                },
                                throwable -> {
                                    openMainActivity("editorError", false);
                                    Logger2.error("RouterActivity", "startEditorActivityWithUriList error: " + throwable);
                                }));
            }

            @Override
            public void onDenied(List<String> list) {
                MainActivity.launch(RouterActivity.this);
                finish();
            }
        }, 124);
    }

    /**
     * After permission, a null or empty path list is reported and the activity finishes. Otherwise
     * paths are converted to media, free storage is checked, and the media is transcoded before a
     * project is created. If conversion yields nothing or storage is short, the user gets a toast
     * and MainActivity with from editorError.
     */
    public final void startEditorWithMedia(ArrayList<String> pathList, final int from, String entranceName, final String tag, String postId, String requestId) {

        PermissionHelper.instance.requestPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (pathList == null || pathList.isEmpty()) {
                    ErrorReporter.INSTANCE.report("exception on RouterActivity, listPath = null or empty", "RouterActivity");
                    finish();
                    return;
                }
                List mediaList = MediaConverter.fromPaths(pathList);
                if (mediaList == null || mediaList.isEmpty()) {
                    openMainActivity("editorError", false);
                    Logger2.error("RouterActivity", "EditorActivity.launchWithMedia error: mediaList is empty ");
                    ToastBuilder.INSTANCE.makeText(AppContext.getContext(), getString(R.string.edit_file_check_fail), Toast.LENGTH_LONG).show();
                } else {
                    // The threshold is 104857600 bytes, that is 100 × 1024 × 1024.
                    if (MediaFileUtils.hasEnoughStorage(104857600L)) {
                        // Any status other than CANCEL goes on to project creation.
                        // FINISHED_WITH_ERROR still creates the project but sets the error flag
                        // passed to createProjectFromMedia.
                        TransCodeHelper.transcode(mediaList, RouterActivity.this, compositeDisposable, "2", null, (status) -> {
                            if (status == TransCodeUtilsStatus.CANCEL) {
                                finish();
                                return null;
                            }
                            TaskParams taskParams = TaskParams.INSTANCE;
                            // Task params are written before the project is created, recording
                            // entranceName, postId and requestId under the current task id.
                            taskParams.update(entranceName, taskParams.getTaskId(), postId, requestId, "", "", "", 0, "", "");
                            ProjectEditLauncher.instance.createProjectFromMedia(RouterActivity.this, mediaList,
                                    VideoEditMode.DefaultMode.INSTANCE.getValue(), from, tag, status == TransCodeUtilsStatus.FINISHED_WITH_ERROR,
                                    new EditorLaunchCallback(RouterActivity.this));
                            return null;
                        });
                    } else {
                        ToastUtils.show(RouterActivity.this, getString(R.string.sd_storage_not_enough));
                        openMainActivity("editorError", false);
                    }
                }
            }

            @Override
            public void onDenied(List<String> list) {
                MainActivity.launch(RouterActivity.this);
                finish();
            }
        }, 124);
    }

    /**
     * A non-empty tabName maps popular, template and profile to their MainActivity tabs and
     * anything else to create_fragment. For example, tabName=template resets MainActivity on
     * mv_fragment and then launches the KRN page with source push. Without tabName only the KRN
     * page opens, with source H5.
     */
    public final void routeKrnPage(Uri uri) {
        String tabName = uri.getQueryParameter("tabName");
        if (!TextUtils.isEmpty(tabName)) {
            String mainActivityTabName = "";
            switch (tabName) {
                case "popular":
                    mainActivityTabName = "popular_fragment";
                    break;
                case "template":
                    mainActivityTabName = "mv_fragment";
                    break;
                case "profile":
                    mainActivityTabName = "profile_fragment";
                    break;
                default:
                    mainActivityTabName = "create_fragment";
                    break;
            }

            Neptune.INSTANCE.clearPageStack();
            MainActivity.launchWithTab(currentActivity, mainActivityTabName, null, true);
            KrnKyActivity.Companion.launch(this, getIntent(), "push");
        } else {
            KrnKyActivity.Companion.launch(this, getIntent(), "H5");
        }

        finish();

        // The jump is tracked after finish(), which does not return early, with the full URI under
        // the key url.
        Map<String, String> params = new HashMap<>();
        params.put("url", uri.toString());
        Analytics.trackEvent("krn_page_jump", params);
    }
}
