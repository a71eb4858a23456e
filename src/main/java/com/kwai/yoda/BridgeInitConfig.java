/*
 * Carries the setup values for the bridge: an Application, a debug level and a device name,
 * navigation button drawables, WebView pool and proxy switches, cookie host and JS bridge API
 * tables, and several callbacks. A Builder starts with defaults: a debug level taken from the
 * middleware runtime, built-in navigation drawables and proxy switches off. The
 * BridgeInitConfig(Builder) constructor copies it field by field. Most getters replace unset
 * values: Supplier-backed switches read false, host collections and API maps read empty, and most
 * callbacks become a shared no-op consumer. Supplier-backed values are fetched again on every
 * getter call, so they can change after construction.
 */
package com.kwai.yoda;

import android.app.Application;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kwai.yoda.util.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import unnamed.MiddlewareRuntime;
import unnamed.ValueConsumer;

@Keep
public class BridgeInitConfig {

    /**
     * Application context.
     */
    public Application mApplication;

    /**
     * Copied from the Builder, where it defaults to 2 in debug mode and 0 otherwise.
     */
    public int mDebugLevel;

    public String mDeviceName;
    /**
     * key: H5 request config time interval
     */
    public Supplier<Long> mRequestConfigTimeIntervalSupplier;

    /**
     * key: supplier to fetch current network score
     */
    public Supplier<Integer> mNetworkScoreSupplier;

    @DrawableRes
    public int mShareButtonDrawable;

    @DrawableRes
    public int mBackButtonDrawable;

    @DrawableRes
    public int mCloseButtonDrawable;

    @DrawableRes
    public int mCustomButtonDrawable;
    /**
     * WebView pool enable
     */
    public Supplier<Boolean> mWebViewPoolEnableSupplier;

    /**
     * WebView proxy preload module enable
     */
    public boolean mWebViewProxyPreloadEnable;

    /**
     * WebView proxy request
     */
    public boolean mWebViewProxyRequestEnable;

    /**
     * Returned as is by getWebViewProxyHostList with no empty fallback, so unlike the other host
     * collections it may be null.
     */
    public List<String> mWebViewProxyHostList;

    /**
     * Read through getGlobalCookieHosts, which substitutes a supplier of an empty set when this is
     * null.
     */
    public Supplier<Collection<String>> mGlobalCookieHosts;

    public Supplier<Map<String, List<String>>> mGlobalJsBridgeApiMap;

    /**
     * A plain collection rather than a supplier, so its reference is fixed once assigned; null
     * reads as an empty set.
     */
    public Collection<String> mDegradeCookieHosts;

    public Map<String, List<String>> mDegradeJsBridgeApiMap;

    public ValueConsumer<Map<String, String>> mDocumentCookieProcessor;

    public ValueConsumer<Map<String, String>> mHttpOnlyCookieProcessor;

    public ValueConsumer<String> mDebugLogConsumer;

    public ValueConsumer<Exception> mOnFakeException;

    public Supplier<Boolean> mCookiesInjectForAllEnable;

    /**
     * 是否启用cookie自动清理过度domain的功能 默认关闭
     */
    public Supplier<Boolean> mCleanSubDomainCookiesEnable;

    /**
     * 是否启用同步cookie方法的逻辑
     */
    public Supplier<Boolean> mSyncCookieEnable;


    /**
     * Leaves every field at its Java default: null references, 0 ints and false flags. The getters
     * then use their fallbacks, and the drawable ids are 0 rather than the Builder's built-in
     * drawables.
     */
    public BridgeInitConfig() {}

    /**
     * A null builder gives the same all-default object as the no-argument constructor. Collections
     * and suppliers are assigned by reference, so later changes made to them through the builder
     * show here too. mWebProxyHttpClient is not set by this constructor.
     */
    public BridgeInitConfig(Builder builder) {
        if (builder == null) {
            return;
        }

        mApplication = builder.application;
        mDebugLevel = builder.debugLevel;
        mDeviceName = builder.deviceName;

        mRequestConfigTimeIntervalSupplier = builder.requestConfigTimeIntervalSupplier;
        mNetworkScoreSupplier = builder.networkScoreSupplier;

        mShareButtonDrawable = builder.shareButtonDrawable;
        mBackButtonDrawable = builder.backButtonDrawable;

        mCloseButtonDrawable = builder.closeButtonDrawable;
        mCustomButtonDrawable = builder.customButtonDrawable;

        mWebViewPoolEnableSupplier = builder.webViewPoolEnableSupplier;
        mWebViewProxyPreloadEnable = builder.webViewProxyPreloadEnable;
        mWebViewProxyRequestEnable = builder.webViewProxyRequestEnable;
        mWebViewProxyHostList = builder.webViewProxyHostList;
        mGlobalCookieHosts = builder.globalCookieHosts;
        mGlobalJsBridgeApiMap = builder.globalJsBridgeApiMap;
        mDegradeCookieHosts = builder.degradeCookieHosts;
        mDegradeJsBridgeApiMap = builder.degradeJsBridgeApiMap;
        mDocumentCookieProcessor = builder.documentCookieProcessor;
        mHttpOnlyCookieProcessor = builder.httpOnlyCookieProcessor;
        mDebugLogConsumer = builder.debugLogConsumer;
        mOnFakeException = builder.onFakeException;
        mCookiesInjectForAllEnable = builder.cookiesInjectForAllEnable;
        mCleanSubDomainCookiesEnable = builder.cleanSubDomainCookiesEnable;
        mSyncCookieEnable = builder.syncCookieEnable;

    }

    /**
     * The unchecked cast never fails in use, because the shared consumer ignores whatever value it
     * receives.
     */
    @SuppressWarnings("unchecked")
    public static <T> ValueConsumer<T> getEmptyConsumer() {
        return (ValueConsumer<T>) EMPTY_CONSUMER;
    }

    /**
     * Declared with a raw type so that this one instance can serve getEmptyConsumer for every
     * element type.
     */
    public static final ValueConsumer EMPTY_CONSUMER = o -> {
        // Empty consumer
    };

    public Application getApplication() {
        return mApplication;
    }

    public String getDeviceName() {
        return mDeviceName;
    }
    /**
     * Returns 0 when there is no supplier or the supplier yields null. Otherwise it unboxes the
     * supplied Long.
     */
    public long getRequestConfigTimeInterval() {
        return mRequestConfigTimeIntervalSupplier != null && mRequestConfigTimeIntervalSupplier.get() != null
                ? mRequestConfigTimeIntervalSupplier.get()
                : 0;
    }

    /**
     * Falls back to -1 only when no supplier is set. A supplier that returns null makes this
     * method return null.
     */
    public Integer getNetworkScore() {
        return mNetworkScoreSupplier != null
                ? mNetworkScoreSupplier.get()
                : Integer.valueOf(-1);
    }

    /**
     * False when no supplier is set. The supplier must not return null, because its Boolean is
     * unboxed for the && test.
     */
    public boolean isWebViewPoolEnable() {
        return mWebViewPoolEnableSupplier != null && mWebViewPoolEnableSupplier.get();
    }

    public boolean isWebViewProxyPreloadEnable() {
        return mWebViewProxyPreloadEnable;
    }

    public boolean isWebViewProxyRequestEnable() {
        return mWebViewProxyRequestEnable;
    }

    public int getDebugLevel() {
        return mDebugLevel;
    }

    @DrawableRes
    public int getShareButtonDrawable() {
        return mShareButtonDrawable;
    }

    @DrawableRes
    public int getBackButtonDrawable() {
        return mBackButtonDrawable;
    }

    @DrawableRes
    public int getCloseButtonDrawable() {
        return mCloseButtonDrawable;
    }

    @DrawableRes
    public int getCustomButtonDrawable() {
        return mCustomButtonDrawable;
    }

    @NonNull
    public Supplier<Collection<String>> getGlobalCookieHosts() {
        // Falls back to a supplier of an empty set, so callers can call get() on the result
        // without a null check.
        return mGlobalCookieHosts != null ? mGlobalCookieHosts : Collections::emptySet;
    }

    @NonNull
    public Supplier<Map<String, List<String>>> getGlobalJsBridgeApiMap() {
        return mGlobalJsBridgeApiMap != null ? mGlobalJsBridgeApiMap : Collections::emptyMap;
    }

    @NonNull
    public Collection<String> getDegradeCookieHosts() {
        // Collections.emptySet() is immutable, so callers must not add to the fallback.
        return mDegradeCookieHosts != null ? mDegradeCookieHosts : Collections.emptySet();
    }

    @NonNull
    public Map<String, List<String>> getDegradeJsBridgeApiMap() {
        return mDegradeJsBridgeApiMap != null ? mDegradeJsBridgeApiMap : Collections.emptyMap();
    }

    public List<String> getWebViewProxyHostList() {
        return mWebViewProxyHostList;
    }

    @NonNull
    public ValueConsumer<Map<String, String>> getDocumentCookieProcessor() {
        return mDocumentCookieProcessor != null ? mDocumentCookieProcessor : getEmptyConsumer();
    }

    @NonNull
    public ValueConsumer<Map<String, String>> getHttpOnlyCookieProcessor() {
        return mHttpOnlyCookieProcessor != null ? mHttpOnlyCookieProcessor : getEmptyConsumer();
    }

    @NonNull
    public ValueConsumer<String> getDebugLogConsumer() {
        return mDebugLogConsumer != null ? mDebugLogConsumer : getEmptyConsumer();
    }

    public ValueConsumer<Exception> getOnFakeException() {
        return mOnFakeException != null ? mOnFakeException : getEmptyConsumer();
    }

    /**
     * Same rule as the other Supplier-backed switches: false when no supplier is set, otherwise
     * the supplied value unboxed.
     */
    public boolean isCookiesInjectForAllEnable() {
        return mCookiesInjectForAllEnable != null && mCookiesInjectForAllEnable.get();
    }

    public boolean getCleanSubDomainCookiesEnable() {
        return mCleanSubDomainCookiesEnable != null && mCleanSubDomainCookiesEnable.get();
    }

    public boolean isSyncCookieEnable() {
        return mSyncCookieEnable != null && mSyncCookieEnable.get();
    }

    public OkHttpClient.Builder getWebProxyHttpClient() {
        return mWebProxyHttpClient;
    }

    /**
     * No Builder field feeds this, so it stays null unless code assigns it directly.
     */
    public OkHttpClient.Builder mWebProxyHttpClient;

    public static class Builder {
        /**
         * Read from the middleware runtime each time a Builder is constructed: 2 in debug mode, 0
         * otherwise.
         */
        public int debugLevel = MiddlewareRuntime.get().getInitParams().isDebugMode() ? 2 : 0;
        public Application application;

        public String deviceName;

        public Supplier<Long> requestConfigTimeIntervalSupplier;

        public Supplier<Integer> networkScoreSupplier;

        /**
         * The defaults point at drawables from the bridge's own R class.
         */
        @DrawableRes
        public int shareButtonDrawable = com.kwai.yoda.bridge.R.drawable.nav_btn_share_button;

        @DrawableRes
        public int backButtonDrawable = com.kwai.yoda.bridge.R.drawable.nav_btn_back_button;

        @DrawableRes
        public int closeButtonDrawable = com.kwai.yoda.bridge.R.drawable.nav_btn_close_black;

        /**
         * Unless it is changed, the custom button uses the same drawable as the back button.
         */
        @DrawableRes
        public int customButtonDrawable = com.kwai.yoda.bridge.R.drawable.nav_btn_back_button;

        public Supplier<Boolean> webViewPoolEnableSupplier;

        /**
         * Both proxy switches are off unless set; the config constructor copies them as plain
         * booleans.
         */
        public boolean webViewProxyPreloadEnable = false;

        public boolean webViewProxyRequestEnable = false;

        public List<String> webViewProxyHostList;

        public Supplier<Collection<String>> globalCookieHosts;

        public Supplier<Map<String, List<String>>> globalJsBridgeApiMap;

        public Collection<String> degradeCookieHosts;

        public Map<String, List<String>> degradeJsBridgeApiMap;

        public ValueConsumer<Map<String, String>> documentCookieProcessor;

        public ValueConsumer<Map<String, String>> httpOnlyCookieProcessor;

        public ValueConsumer<String> debugLogConsumer;

        public ValueConsumer<Exception> onFakeException;

        public Supplier<Boolean> cookiesInjectForAllEnable;

        public Supplier<Boolean> cleanSubDomainCookiesEnable;

        public Supplier<Boolean> syncCookieEnable;

        /**
         * Only the Application is required up front; every other field is assigned directly on the
         * public fields before the builder is passed to BridgeInitConfig.
         */
        public Builder(Application application) {
            this.application = application;
        }
    }
}
