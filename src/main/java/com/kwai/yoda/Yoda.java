/*
 * A process-wide singleton that starts the bridge. initConfig stores the config and Application
 * and initialises YodaBridge with a hybrid plugin. It then resets the config interceptors and
 * registers a Wi-Fi state receiver. Finally it observes the process lifecycle and adds config
 * update listeners for prefetching and SafeServerManager. The lifecycle observer flips
 * YodaBridge's foreground flag, and on each resume with a connected network it calls
 * requestConfig. requestConfig asks ConfigManager for the app config and offline packages,
 * throttled by the configured interval, and does nothing while getConfig is null.
 */
package com.kwai.yoda;

import android.app.Application;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.yoda.hybrid.NetworkConnectChangedReceiver;
import com.kwai.yoda.model.AppConfigParams;
import com.kwai.yoda.model.offline.OfflinePackageInfoModel;

import unnamed.ConfigInterceptorRegistry;
import unnamed.ConfigManager;
import unnamed.ConfigRequestError;
import unnamed.ConfigRequestInterceptor;
import unnamed.ConfigResponseInterceptor;
import unnamed.ConfigUpdateListener;
import unnamed.ConfigUpdateListenerDefaults;
import unnamed.CookieUpdater;
import unnamed.HybridPlugin;
import unnamed.MiddlewareRuntime;
import unnamed.NetworkUtils;
import unnamed.PerformanceTracker;
import unnamed.PrefetchManager;
import unnamed.SafeServerManager;
import unnamed.ThreadUtils;

@Keep
public class Yoda {
    public Application mApplication;

    public YodaInitConfig mInitConfig;

    public NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    /**
     * The elapsedRealtime value of the last config request. It starts at 0, so the first request
     * goes through once the uptime exceeds the interval.
     */
    public long mLastRequestTimestamp;

    /**
     * Set by the first initConfig call; being non-null stops initSecurityChecker from adding a
     * second listener.
     */
    private ConfigUpdateListener mSecurityCheckerListener;

    /**
     * INSTANCE is created when get() first touches the holder, and class initialisation guarantees
     * this happens only once.
     */
    public static class SingletonHolder {
        public static final Yoda INSTANCE = new Yoda();
    }

    /**
     * Registered on the process lifecycle, so resume and pause follow the whole app rather than a
     * single activity.
     */
    public LifecycleObserver mAppLifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private void onAppForeground() {
            YodaBridge.get().setForeground(true);

            // The foreground flag is set before this check, so it updates even while offline; only
            // the config request is skipped.
            if (!NetworkUtils.isNetworkConnected(MiddlewareRuntime.get().getContext())) {
                return;
            }
            requestConfig();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private void onAppBackground() {
            YodaBridge.get().setForeground(false);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void onAppDestroy() {
            if (mNetworkConnectChangedReceiver == null) {
                return;
            }
            // Unregister the network connect receiver.
            if (mApplication != null) {
                // Unregisters only if an Application was stored. The receiver field is cleared
                // either way, so a later registration call can create a new receiver.
                mApplication.unregisterReceiver(mNetworkConnectChangedReceiver);
            }
            mNetworkConnectChangedReceiver = null;
            mAppLifecycleObserver = null;
        }
    };

    public static Yoda get() {
        return SingletonHolder.INSTANCE;
    }

    private void observeLifecycle() {
        // Posted to the UI thread, because addObserver on a lifecycle is to be called from the
        // main thread.
        ThreadUtils.runOnUiThread(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(mAppLifecycleObserver));

    }

    /**
     * 注册网络改变广播接受者
     */
    private void registerNetworkConnectChangeReceiver(Application application) {
        // Keeps repeated initConfig calls from registering a second receiver.
        if (mNetworkConnectChangedReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        // With a null application, the receiver is still created and stored, so later calls return
        // early without ever registering it.
        if (application != null) {
            application.registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
        }
    }

    /**
     * 初始化YodaBridge
     */
    private void initYodaBridge(YodaInitConfig initConfig) {
        long startTime = SystemClock.elapsedRealtime();

        // The bridge is initialised with the config before the plugin is attached.
        YodaBridge.get().init(initConfig);
        YodaBridge.get().setHybridPlugin(createHybridPlugin());

        PerformanceTracker.record("yoda_bridge_init_event", startTime, SystemClock.elapsedRealtime());
    }

    /**
     * 初始化config拦截器
     */
    private void initConfigInterceptor() {
        long startTime = SystemClock.elapsedRealtime();

        // Clearing first means a repeated initConfig replaces the request and response
        // interceptors instead of adding more.
        ConfigInterceptorRegistry.clear();
        ConfigInterceptorRegistry.add(new ConfigRequestInterceptor());
        ConfigInterceptorRegistry.add(new ConfigResponseInterceptor());

        PerformanceTracker.record("yoda_config_interceptor_init_event", startTime, SystemClock.elapsedRealtime());
    }

    private void initPrefetchManager(YodaInitConfig initConfig) {
        // Returns before the timer starts, so no prefetch timing is recorded when proxy preload is
        // off.
        if (!initConfig.isWebViewProxyPreloadEnable()) {
            return;
        }

        long startTime = SystemClock.elapsedRealtime();

        PrefetchManager.getInstance().init(Azeroth2.t.b());
        // Lets the prefetch manager hear every later config update.
        ConfigManager.getInstance().addConfigUpdateListener(PrefetchManager.getInstance().getConfigUpdateListener());

        PerformanceTracker.record("yoda_prefetch_init_event", startTime, SystemClock.elapsedRealtime());
    }

    private ConfigUpdateListener createUpdateCookieListener() {
        return new ConfigUpdateListener() {
            @Override
            public void onConfigUpdated(@NonNull AppConfigParams config) {
                CookieUpdater.update();
            }

            @Override
            public void onConfigFailed(@NonNull ConfigRequestError error) {
                ConfigUpdateListenerDefaults.onConfigFailed(this, error);
            }
        };
    }

    /**
     * Each call adds a new listener, with no guard like initSecurityChecker's, so calling it twice
     * makes every config update run CookieUpdater.update twice.
     */
    public void cookieListenToConfigUpdate(){
        ConfigManager.getInstance().addConfigUpdateListener(createUpdateCookieListener());
    }

    /**
     * 初始化SafeServerManager
     */
    private void initSecurityChecker() {
        // This is guarded, so a repeated initConfig call does not add another listener that
        // refreshes SafeServerManager.
        if (mSecurityCheckerListener != null) {
            return;
        }
        mSecurityCheckerListener = new ConfigUpdateListener() {
            @Override
            public void onConfigUpdated(@NonNull AppConfigParams config) {
                SafeServerManager.getInstance().refresh();
            }

            @Override
            public void onConfigFailed(@NonNull ConfigRequestError error) {
                ConfigUpdateListenerDefaults.onConfigFailed(this, error);
            }
        };
        ConfigManager.getInstance().addConfigUpdateListener(mSecurityCheckerListener);
    }

    private HybridPlugin createHybridPlugin() {
        return new HybridPlugin() {
            @Override
            public void onOfflinePackageUpdate(@NonNull OfflinePackageInfoModel packageInfo) {
                // Forwards each offline package update to ConfigManager, passing null as the
                // second argument.
                ConfigManager.getInstance().updateOfflinePackage(packageInfo, null);
            }
        };
    }

    /**
     * Init method.
     *
     * @param application Application Based Context
     * @param initConfig  Init config for Yoda
     */
    public void initConfig(@NonNull Application application, @NonNull YodaInitConfig initConfig) {
        long startTime = SystemClock.elapsedRealtime();
        // The config is stored before the init stages run, so getConfig returns the new config
        // right away. A later call replaces the config and Application, but the guarded receiver
        // and security listener keep their first state.
        mInitConfig = initConfig;
        mApplication = application;

        initYodaBridge(initConfig);

        initConfigInterceptor();

        registerNetworkConnectChangeReceiver(application);

        // Observe App lifecycle to set Webview foreground or background
        observeLifecycle();

        // Init prefetch requests.
        initPrefetchManager(initConfig);

        // Init security checker.
        initSecurityChecker();

        PerformanceTracker.record("yoda_init_event", startTime, SystemClock.elapsedRealtime());
    }

    /**
     * Get config.
     *
     * @return Yoda init config data.
     */
    public YodaInitConfig getConfig() {
        return mInitConfig;
    }

    /**
     * @return true if the app is in the foreground.
     */
    public boolean isForeground() {
        return YodaBridge.get().isForeground();
    }

    public void requestConfig(){
        // Does nothing before initConfig has stored a config, or while hybrid requests are turned
        // off.
        if (Yoda.get().getConfig() != null && Yoda.get().getConfig().getHybridRequestEnable()) {
            // For example, with an interval of 60000 ms and the last request at 10000, a check at
            // 65000 gives 55000, which is not greater, so it is skipped; at 70001 the requests go
            // out. The timestamp is updated before both requests are sent.
            if (SystemClock.elapsedRealtime() - mLastRequestTimestamp > get().getConfig().getRequestConfigTimeInterval()) {
                mLastRequestTimestamp = SystemClock.elapsedRealtime();
                ConfigManager.getInstance().requestAppConfig(null);
                ConfigManager.getInstance().requestOfflinePackages(null);
            }
        }
    }
}
