/*
 * Builds Retrofit service proxies over OkHttp clients and keeps them in static fields; each client
 * is assembled from a shared set of static interceptors. Application interceptors run in the order
 * they are added: timing runs first, then signing adds common headers, timestamp, nonce, cookie
 * and a sign header, then logging sees the signed request, then cookie overrides and offline cache
 * forcing apply. The network interceptor gives responses a default Cache-Control. Service getters
 * use double-checked locking on the class over volatile fields, and setHost takes the same lock to
 * clear the host-based services so the next getter rebuilds them.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.videoeditor.proto.kn.SparkTemplateVersion;
import com.kwai.videoeditor.support.init.module.AioInitModule;
import com.kwai.videoeditor.utils.CPU;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {

    /**
     * Volatile so that the unlocked first check in the double-checked getters sees a fully built
     * proxy, and so that nulls written by setHost reach other threads.
     */
    public static volatile MainApi mainService;
    public static volatile ModelsApi modelsService;

    public static volatile ResourceApi resourceService;
    public static volatile SnapcutApiService templateService;
    public static DebugConfigApi debugService;

    /**
     * Base URL for the main, resource and template services and for createService; it starts as
     * defaultHost and changes only in getHost (debug override) or setHost.
     */
    public static volatile String host;
    public static String defaultHost = AbTestConfig.INSTANCE.getDefaultHost();

    static {
        host = defaultHost;
    }

    /**
     * When the device reports no network, the request is rewritten to FORCE_CACHE, so OkHttp
     * answers from the cache or, with nothing cached, returns a 504 without contacting the server.
     * It only matters on clients built with a Cache.
     */
    public static final Interceptor offlineCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Logger2.d("RetrofitService", "no network");
            }
            return chain.proceed(request);
        }
    };

    public static final Interceptor onlineCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            String cacheControl = originalResponse.cacheControl() != null ? originalResponse.cacheControl().toString() : null;
            return TextUtils.isEmpty(cacheControl) ? originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + 60 * 30)
                    .removeHeader("Pragma")
                    .build() : originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .build();
        }
    };

    public static boolean shouldLog(String url) {
        return isLoggableUrl(url);
    }

    public static String bodyToString(final RequestBody request, final okio.Buffer buffer) throws UnsupportedEncodingException {
        return readRequestBody(request, buffer);
    }

    /**
     * Added after signInterceptor, so the logged text includes the signed form fields. For
     * example, a form POST to /a with x=1 logs the URL, then "?", then the URL-decoded body with
     * x=1 and the added os, client_key, sig and did.
     */
    public static final Interceptor logInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okio.Buffer buffer = new okio.Buffer();
            if (request.body() != null) {
                request.body().writeTo(buffer);
            } else {
                Logger2.w("LogTAG", "request.body() == null");
            }
            // A body with no content type or a multipart type appears as the literal text null; a
            // request with no body gets no "?" part at all.
            String logMessage = String.valueOf(request.url()) + (request.body() != null ? "?" + bodyToString(request.body(), buffer) : "");
            if (RetrofitManager.shouldLog(logMessage)) {
                Logger2.d("RetrofitService", logMessage);
            }
            return chain.proceed(request);

        }
    };

    public static final Interceptor signInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Scheme and host are copied from the same URL, so the URL itself stays as it was.
            HttpUrl.Builder builder = originalRequest.url().newBuilder().scheme(originalRequest.url().scheme()).host(originalRequest.url().host());
            Request.Builder requestBuilder = originalRequest.newBuilder().url(builder.build());
            requestBuilder.headers(originalRequest.headers().newBuilder().build());
            // addHeader appends, so a header the caller already set under one of these names is
            // sent twice, not replaced.
            for (Map.Entry<String, String> entry : getCommonHeaders().entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            // The same timestamp and nonce strings feed both the headers and the sign computation
            // below, so they must not be regenerated between the two.
            String timestamp = String.valueOf(System.currentTimeMillis());
            requestBuilder.addHeader("timestamp", timestamp);
            String nonce = SignUtil.INSTANCE.generateNonce(8);
            requestBuilder.addHeader("nonce", nonce);
            String cookie = UserSession.INSTANCE.getCookie();
            // A null or empty cookie adds no Cookie header; clients with bindCookieInterceptor or
            // tokenCookieInterceptor later replace this header with header().
            if (cookie != null && cookie.length() > 0) {
                requestBuilder.addHeader("Cookie", cookie);
            }
            Request newRequest;
            if (originalRequest.method().equalsIgnoreCase("post")) {
                // A POST body with a form-encoded content type is cast to FormBody.
                if (originalRequest.body() != null && originalRequest.body().contentType() != null
                        && originalRequest.body().contentType().subtype().equalsIgnoreCase("x-www-form-urlencoded")) {
                    FormBody formBody = (FormBody) originalRequest.body();
                    FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                    for (int i = 0; i < formBody.size(); i++) {
                        newFormBodyBuilder.add(formBody.name(i), formBody.value(i));
                    }
                    newFormBodyBuilder.add("os", "android");
                    newFormBodyBuilder.add("client_key", "YOUR_CLIENT_KEY");
                    // "sig" covers the original fields plus os and client_key
                    newFormBodyBuilder.add("sig", signForm(newFormBodyBuilder.build()));
                    // did is added after sig, so sig does not cover it, but the sign header
                    // computed next over the complete form does.
                    newFormBodyBuilder.add("did", DeviceIdProvider.getDeviceId());
                    requestBuilder.addHeader("sign", SignUtil.INSTANCE.sign(timestamp, nonce, newFormBodyBuilder.build()));
                    // The rebuilt form replaces the original body, and the method stays as it was.
                    newRequest = requestBuilder.method(originalRequest.method(), newFormBodyBuilder.build()).build();
                } else {
                    // Other POST bodies (JSON, multipart or none) are sent unchanged and signed
                    // from timestamp and nonce only.
                    requestBuilder.addHeader("sign", SignUtil.INSTANCE.sign(timestamp, nonce));
                    newRequest = requestBuilder.method(originalRequest.method(), originalRequest.body()).build();
                }
            } else {
                // For GET and every other non-POST method, sign covers the request as built so
                // far, including all headers added above.
                requestBuilder.addHeader("sign", SignUtil.INSTANCE.sign(requestBuilder.build()));
                newRequest = requestBuilder.build();
            }
            return chain.proceed(newRequest);

        }
    };

    /**
     * Sets Cookie to the short cookie string only for the anonymous push-bind path on the two push
     * hosts, or for any request to id.service.example. Because && binds tighter than ||, the id
     * host matches on any path.
     */
    public static final Interceptor bindCookieInterceptor = chain -> {
        Request.Builder builder = chain.request().newBuilder();
        HttpUrl url = chain.request().url();
        if ((url.host().equals("push.service.example") || url.host().equals("push.test.service.example")) && url.encodedPath().equals("/rest/infra/push/token/kwy/bind/android/anonymity") ||
                url.host().equals("id.service.example")) {
            builder.header("Cookie", getCookieString());
            Logger2.d("RetrofitService", "bind token cookie = " + getCookieString());
        }
        return chain.proceed(builder.build());
    };

    /**
     * On every request, replaces any Cookie with the full getCookie string; createService clients
     * use it.
     */
    public static final Interceptor tokenCookieInterceptor = chain -> {
        Request.Builder builder = chain.request().newBuilder();
        builder.header("Cookie", getCookie());
        Logger2.d("RetrofitService", "bind token cookie = " + getCookieString());
        return chain.proceed(builder.build());
    };

    /**
     * The outermost interceptor, so the measured duration spans signing, logging and the network.
     * A response with no networkResponse, such as one served wholly from cache, is returned
     * without being reported or logged.
     */
    public static final Interceptor requestTimingInterceptor = chain -> {
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        Response response = chain.proceed(chain.request());
        if (response.networkResponse() == null) {
            return response;
        }
        long endTime = System.currentTimeMillis();
        Analytics.logEvent("net_api_request", AnalyticsParams.ParamsBuilder.of(new Pair<>("request_start_time", String.valueOf(startTime)),
                new Pair<>("request_end_time", String.valueOf(endTime)), new Pair<>("url", request.url().toString()),
                new Pair<>("response_code", String.valueOf(response.code())), new Pair<>("net_statues", NetworkUtils.getNetworkType())));
        Logger2.i("RetrofitService", "request url = " + request.url().toString() + "; duration = " + (endTime - startTime) + ";code = " + response.code());
        return response;
    };

    /**
     * Built once, with a 100 MiB (104857600-byte) cache in cacheDir/DebugHost. Its base URL comes
     * from NetworkConfig plus the config path, not from host, so setHost does not reset it.
     */
    public static DebugConfigApi getDebugService() {
        if (debugService == null) {
            Cache cache = new Cache(new File(AppContext.getContext().getCacheDir(), "DebugHost"), 100 * 1024 * 1024);
            OkHttpClient defaultClient = new OkHttpClient()
                    .newBuilder()
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(requestTimingInterceptor)
                    .addInterceptor(signInterceptor)
                    .addInterceptor(logInterceptor)
                    .addInterceptor(offlineCacheInterceptor)
                    .addInterceptor(new CommonInterceptor())
                    .eventListenerFactory(EventListenerProvider.getFactory())
                    .addNetworkInterceptor(onlineCacheInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder();
            // The trailing slash is required, because Retrofit rejects a base URL whose path does
            // not end in "/".
            builder.baseUrl(NetworkConfig.getBaseUrl() + "rest/n/kmovie/app/config/config/");
            builder.client(defaultClient);
            builder.addConverterFactory(GsonConverterProvider.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            Retrofit retrofit = builder.build();
            debugService = retrofit.create(DebugConfigApi.class);
        }
        return debugService;
    }

    /**
     * Unlike the cached services, this client has no Cache and no offlineCacheInterceptor, so
     * every call goes to the network. Its read timeout is 360 seconds instead of 10.
     */
    public static MainApi getMainService() {
        if (mainService == null) {
            synchronized (RetrofitManager.class) {
                // The second check under the class lock keeps two racing threads from each
                // building a client; setHost holds the same lock while clearing the field.
                if (mainService == null) {
                    OkHttpClient defaultClient = new OkHttpClient()
                            .newBuilder()
                            .retryOnConnectionFailure(true)
                            .addInterceptor(requestTimingInterceptor)
                            .addInterceptor(signInterceptor)
                            .addInterceptor(logInterceptor)
                            .addInterceptor(new CommonInterceptor())
                            .eventListenerFactory(EventListenerProvider.getFactory())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(360, TimeUnit.SECONDS)
                            .build();
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // getHost may switch host to the stored debug host here, so the service is
                    // bound to whichever host is current when it is first built.
                    builder.baseUrl(getHost());
                    builder.client(defaultClient);
                    builder.addConverterFactory(GsonConverterProvider.create());
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    Retrofit retrofit = builder.build();
                    mainService = retrofit.create(MainApi.class);
                }
            }
        }
        return mainService;
    }

    public static String getHost() {
        // In debug mode a stored "dynamic_host" replaces the default host
        if (AbTestConfig.INSTANCE.isDebugMode() && host.equals(defaultHost)) {
            host = ConfigManager.getInstance().getString("dynamic_host", host);
        }
        Logger2.i("RetrofitService", "getHost: " + host);
        return host;
    }

    /**
     * Built through buildRetrofit, so it shares NetCache and carries bindCookieInterceptor.
     */
    public static SnapcutApiService getTemplateService() {
        if (templateService == null) {
            synchronized (RetrofitManager.class) {
                if (templateService == null) {
                    templateService = buildRetrofit().create(SnapcutApiService.class);
                }
            }
        }
        return templateService;
    }

    public static ResourceApi getResourceService() {
        if (resourceService == null) {
            synchronized (RetrofitManager.class) {
                if (resourceService == null) {
                    // 10 MiB (10485760 bytes), in cacheDir/ResourceNetCache, a cache separate from
                    // NetCache.
                    int cacheSize = 10 * 1024 * 1024;
                    Cache cache = new Cache(new File(AppContext.getContext().getCacheDir(), "ResourceNetCache"), cacheSize);
                    OkHttpClient defaultClient = new OkHttpClient()
                            .newBuilder()
                            .cache(cache)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(requestTimingInterceptor)
                            .addInterceptor(signInterceptor)
                            .addInterceptor(logInterceptor)
                            .addInterceptor(offlineCacheInterceptor)
                            .addInterceptor(new CommonInterceptor())
                            .eventListenerFactory(EventListenerProvider.getFactory())
                            .addNetworkInterceptor(onlineCacheInterceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(getHost());
                    builder.client(defaultClient);
                    builder.addConverterFactory(GsonConverterProvider.create());
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    Retrofit retrofit = builder.build();
                    resourceService = retrofit.create(ResourceApi.class);
                }
            }
        }
        return resourceService;
    }

    /**
     * Created lazily by getNetCache under the class lock, so concurrent first callers all receive
     * the same Cache object for that directory.
     */
    private static Cache netCache;

    private static synchronized Cache getNetCache() {
        if (netCache == null) {
            netCache = new Cache(new File(AppContext.getContext().getCacheDir(), "NetCache"), 100 * 1024 * 1024);
        }
        return netCache;
    }

    /**
     * Each call creates a new client over the shared 100 MiB Cache in cacheDir/NetCache, which
     * getModelsService also uses. bindCookieInterceptor runs after signing, so its Cookie
     * wins for bind requests.
     */
    public static Retrofit buildRetrofit() {
        Cache cache = getNetCache();
        OkHttpClient defaultClient = new OkHttpClient()
                .newBuilder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .addInterceptor(requestTimingInterceptor)
                .addInterceptor(signInterceptor)
                .addInterceptor(logInterceptor)
                .addInterceptor(bindCookieInterceptor)
                .addInterceptor(offlineCacheInterceptor)
                .addInterceptor(new CommonInterceptor())
                .eventListenerFactory(EventListenerProvider.getFactory())
                .addNetworkInterceptor(onlineCacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getHost());
        builder.client(defaultClient);
        builder.addConverterFactory(GsonConverterProvider.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build();
    }

    /**
     * Has no signInterceptor, so these requests carry no common headers, timestamp, nonce or sign.
     * Its base URL is NetworkConfig's, so setHost leaves this service in place.
     */
    public static ModelsApi getModelsService() {
        if (modelsService == null) {
            synchronized (RetrofitManager.class) {
                if (modelsService == null) {
                    Cache cache = getNetCache();
                    OkHttpClient defaultClient = new OkHttpClient()
                            .newBuilder()
                            .cache(cache)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(requestTimingInterceptor)
                            .addInterceptor(logInterceptor)
                            .addInterceptor(bindCookieInterceptor)
                            .addInterceptor(offlineCacheInterceptor)
                            .addInterceptor(new CommonInterceptor())
                            .eventListenerFactory(EventListenerProvider.getFactory())
                            .addNetworkInterceptor(onlineCacheInterceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(NetworkConfig.getBaseUrl());
                    builder.client(defaultClient);
                    builder.addConverterFactory(GsonConverterProvider.create());
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    Retrofit retrofit = builder.build();
                    modelsService = retrofit.create(ModelsApi.class);
                }
            }
        }
        return modelsService;
    }

    /**
     * Matches substrings of the whole log message (URL plus body), so a body that contains one of
     * these strings also suppresses the log line.
     */
    public static boolean isLoggableUrl(String url) {
        return !url.contains("api.editor.example/rest/n/kmovie/ad/active2")
                && !url.contains("push.service.example/rest/infra/push/token/kwy/bind/android/anonymity");
    }

    /**
     * Joins eight key=value pairs with ";" and no spaces. HashMap iteration order is unspecified,
     * so the pair order is not fixed; it may come out as mod=X;did=Y;... or in another order. A
     * null value is written as the text null.
     */
    public static String getCookie() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mod", DeviceInfo.getModel());
        paramsMap.put("did", DeviceIdProvider.getDeviceId());
        paramsMap.put("appver", "2.3.1.204000");
        paramsMap.put("language", DeviceInfo.getLanguageTag());
        paramsMap.put("kpn", AbTestConfig.INSTANCE.getKpn());
        paramsMap.put("kpf", "ANDROID_PHONE");
        paramsMap.put("mcc", DeviceInfo.getMcc());
        paramsMap.put("sys_info", "VIDEO_EDITOR_ANDROID");
        Object[] keyArray = paramsMap.keySet().toArray();
        StringBuilder sb = new StringBuilder();
        int keySize = keyArray.length;
        for (int i = 0; i < keySize; i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(keyArray[i]);
            sb.append('=');
            sb.append(paramsMap.get(keyArray[i].toString()));
        }
        return sb.toString();
    }

    /**
     * Builds a fresh map on each call, reading every value at call time, so a changed network type
     * or bucket shows up on the next request.
     */
    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("os", "android");
        headers.put("version", DeviceIdProvider.getAppVersion());
        headers.put("channelName", ChannelUtil.getChannelName());
        headers.put("language", DeviceInfo.getLanguage());
        headers.put("region", DeviceInfo.getRegion());
        headers.put("gid", AioInitModule.Companion.getGid());
        // gid and globalId carry the same value.
        headers.put("globalId", AioInitModule.Companion.getGid());
        headers.put("did", DeviceIdProvider.getDeviceId());
        headers.put("mod", DeviceIdProvider.getDeviceModel());
        PreferenceStore preferenceStore = new PreferenceStore(AppContext.getContext());
        String variationValue = preferenceStore.getString("bucket_key", null);
        // bucket is sent only when a non-empty bucket_key is stored.
        if (variationValue != null && !variationValue.isEmpty()) {
            headers.put("bucket", variationValue);
        }
        headers.put("installAge", String.valueOf(InstallTimeUtil.INSTANCE.getInstallAge()));
        headers.put("networkType", NetworkUtils.getNetworkType());
        headers.put("kprojectVersion", String.valueOf(SparkTemplateVersion.Current.INSTANCE.getValue()));
        headers.put("mcc", DeviceInfo.getMcc());
        return headers;
    }

    /**
     * Same format as getCookie but with only mod, did, appver and language; kpn, kpf, mcc and
     * sys_info are left out.
     */
    public static String getCookieString() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mod", DeviceInfo.getModel());
        paramsMap.put("did", DeviceIdProvider.getDeviceId());
        paramsMap.put("appver", "2.3.1.204000");
        paramsMap.put("language", DeviceInfo.getLanguageTag());
        Object[] keyArray = paramsMap.keySet().toArray();
        StringBuilder sb = new StringBuilder();
        int keySize = keyArray.length;
        for (int i = 0; i < keySize; i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(keyArray[i]);
            sb.append('=');
            sb.append(paramsMap.get(keyArray[i].toString()));
        }
        return sb.toString();
    }

    public static String signForm(FormBody formBody) {
        return signFormBody(formBody);
    }

    public static String getCurrentHost() {
        return host;
    }

    /**
     * Turns each field into name=value (a null value becomes empty), sorts the list in String
     * order and joins it with no separator. For example, fields b=2 and a=1 give a=1b=2. The UTF-8
     * bytes of that text go to CPU.getClock, and its result is returned as sig. Sorting makes the
     * result independent of field order.
     */
    public static String signFormBody(FormBody formBody) {
        List<String> hexParams = new ArrayList<>();
        for (int i = 0; i < formBody.size(); ++i) {
            hexParams.add(formBody.name(i) + "=" + (formBody.value(i) != null ? formBody.value(i) : ""));
        }

        try {
            Collections.sort(hexParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = ParamJoiner.join(hexParams, "");
        byte[] params = result.getBytes(Charset.forName("UTF-8"));
        result = CPU.getClock(AppContext.getContext(), params);

        Logger2.d("RetrofitService", ParamJoiner.join(hexParams, ""));
        Logger2.d("RetrofitService", result);
        return result;
    }

    public static String readRequestBody(RequestBody request, okio.Buffer buffer) throws UnsupportedEncodingException {
        if (request.contentType() == null || request.contentType().toString().contains("multipart")) {
            return "null";
        }
        // Reads the whole buffer as UTF-8 and URL-decodes it, so + becomes a space and %XX escapes
        // are expanded. A malformed escape such as a lone % throws IllegalArgumentException, and
        // the raw text is returned instead.
        String body = buffer.readUtf8();
        try {
            return URLDecoder.decode(body, "UTF-8");
        } catch (IllegalArgumentException e) {
            return body;
        }
    }

    /**
     * Persists the new host and clears the three host-based services under the class lock, so the
     * next getter rebuilds them against it. Proxies already handed out keep the old host.
     */
    public static synchronized void setHost(String newHost) {
        host = newHost;
        HostStore.INSTANCE.saveHost(host);
        //重新创建
        resourceService = null;
        templateService = null;
        mainService = null;
    }

    /**
     * Each call builds a new OkHttpClient and proxy with no cache, and nothing is stored here.
     * tokenCookieInterceptor runs after signing, so its Cookie replaces the session cookie after
     * the sign header is computed.
     */
    public static <T> T createService(Class<T> clazz) {
        OkHttpClient defaultClient = new OkHttpClient()
                .newBuilder()
                .retryOnConnectionFailure(true)
                .addInterceptor(requestTimingInterceptor)
                .addInterceptor(signInterceptor)
                .addInterceptor(logInterceptor)
                .addInterceptor(tokenCookieInterceptor)
                .addInterceptor(new CommonInterceptor())
                .eventListenerFactory(EventListenerProvider.getFactory())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(defaultClient);
        // Uses the host as of this call; a later setHost does not affect the returned proxy.
        builder.baseUrl(getHost());
        builder.addConverterFactory(GsonConverterProvider.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }
}
