/*
 * Serves as the base for the app's activities. onCreate disables the title, locks portrait
 * orientation and runs setupContent, which sets the subclass's layout, binds views and calls
 * initViews and then initData. After that it passes the intent to IntentHandler and reports the
 * page view. Permission callbacks are forwarded to PermissionHelper, page pause and resume go to
 * Analytics, and on resume a storage-permission toast is shown at most once every three seconds.
 * When TinkerManager is enabled, the activity's context is wrapped and the manager's context is
 * refreshed on attach and on configuration change.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;
import com.kwai.videoeditor.widget.EmptyLayout;
import com.tencent.mmkv.MMKV;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AbTestConfig;
import unnamed.ActivityPresenter;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.DeviceIdProvider;
import unnamed.EmptyStateView;
import unnamed.IntentHandler;
import unnamed.LogUtil;
import unnamed.TinkerManager;
import unnamed.ToastBuilder;

public abstract class BaseActivity<T extends ActivityPresenter> extends RxAppCompatActivity implements EmptyStateView, EasyPermissions.PermissionCallbacks {

    /**
     * Nullable because the binding looks this view up as optional, so layouts without
     * empty_layout_common leave it null.
     */
    @Nullable
    @BindView(R.id.empty_layout_common)
    public EmptyLayout mEmptyLayout;
    public T presenter;
    public Context currentActivity;

    /**
     * Checked after setupContent, so a subclass that sets it to false in initViews or initData
     * suppresses the page report.
     */
    public boolean enablePageReport = true;

    public abstract void initViews(Bundle savedInstanceState);

    public abstract int getLayoutId();

    public abstract void initData();

    public void setupContent(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks views up in it.
        // initViews runs before initData, so data setup can rely on the prepared views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews(savedInstanceState);

        initData();
        showNonOfficialBadge();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        if (TinkerManager.INSTANCE.get().isEnabled()) {
            // The wrapped context has to be passed to super before the manager is updated with the
            // application context.
            super.attachBaseContext(TinkerManager.INSTANCE.get().wrapContext(newBase));
            TinkerManager.INSTANCE.get().updateContext(AppContext.getAppContext());
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionHelper.Companion.onPermissionsDenied(this, requestCode, perms);
    }

    public void setEnablePageReport(boolean enablePageReport) {
        this.enablePageReport = enablePageReport;
    }

    public final void showNonOfficialBadge() {
        String packageName = getPackageName();
        // Adds a label to the decor view for any package other than the release package, showing
        // the last dot-separated segment. For example, a package ending in ".debug" shows "debug".
        if (!AbTestConfig.INSTANCE.getReleasePackageName().equals(packageName)) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View view = LayoutInflater.from(this).inflate(R.layout.tv_pck_lable, null, false);
            TextView pckLable = (TextView) view.findViewById(R.id.pck_name);
            String[] splits = packageName.split("\\.");
            pckLable.setText("非正式包后缀：" + splits[splits.length - 1]);
            decorView.addView(view);
        }
    }

    public Bundle getReportBundle() {
        return new Bundle();
    }

    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with a cancelled result closes the activity; all other results are
        // left to subclasses.
        if (requestCode == 123 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (TinkerManager.INSTANCE.get().isEnabled()) {
            TinkerManager.INSTANCE.get().updateContext(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content view is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        currentActivity = this;
        Analytics.init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subclass initViews and initData run here, inside the base onCreate, before a subclass's
        // own onCreate code after its super call.
        setupContent(savedInstanceState);
        //处理指定跳转界面
        try {
            // RuntimeExceptions from intent handling are logged so that they do not abort activity
            // creation.
            IntentHandler.INSTANCE.handle(getIntent());
        } catch (RuntimeException e) {
            LogUtil.logError(BaseActivity.class.getSimpleName(), "onCreate error: " + e);
        }
        if (enablePageReport) {
            Analytics.reportPage(getPageName(), getReportBundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceIdProvider.onActivityDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理指定跳转界面
        try {
            IntentHandler.INSTANCE.handle(intent);
        } catch (RuntimeException e) {
            LogUtil.logError(BaseActivity.class.getSimpleName(), "onNewIntent error: " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPagePause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.Companion.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageResume(this);
        // The toast appears only outside SplashActivity, when storage permission is missing but
        // has already been requested.
        if (!(this instanceof SplashActivity) &&
                !PermissionHelper.Companion.hasStoragePermission()
                && PermissionHelper.Companion.hasRequestedStoragePermission()) {
            // The default of -1 makes the first check pass. After a toast at time t, a resume at t
            // + 2000 is skipped and one at t + 3001 shows it again.
            long lastShown = MMKV.defaultMMKV().getLong("STORAGE_PERMISSION_TOAST_TIME", -1);
            if (System.currentTimeMillis() - lastShown > 3000) {
                ToastBuilder.INSTANCE.makeText(this, getString(R.string.storage_permission_tips), Toast.LENGTH_LONG).show();
                MMKV.defaultMMKV().putLong("STORAGE_PERMISSION_TOAST_TIME", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void showError(EmptyLayout.RetryListener retryListener) {
        // Both methods do nothing when the layout has no empty layout view.
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(1003);
            mEmptyLayout.setRetryListener(retryListener);
        }
    }

    @Override
    public void hideEmptyState() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    public void replaceFragment(int id, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The replacement is added to the back stack, so Back restores the previous fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionHelper.Companion.onPermissionsGranted(this, requestCode, perms);
    }
}
