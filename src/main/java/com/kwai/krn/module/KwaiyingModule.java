/*
 * Exposes app, device, environment, sharing, login, common request parameters, JS logging and
 * permission requests to React Native JavaScript through a module registered as "Kwaiying". Each
 * result goes back through a JS callback. login() first subscribes to the next LoginEvent and then
 * opens a login route on the UI thread; when that event stream completes it replies with
 * buildLoginInfo(), the same map loginInfo() returns. The static totalMemory cache is shared by
 * every instance, and the requestingPermission flag makes request() start at most one permission
 * flow at a time.
 */
package com.kwai.krn.module;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.kwai.kwai_account_plugin.login.SNSProfileLoginInfo;
import com.kwai.video.share.KrnShare;
import com.kwai.videoeditor.neptune.Neptune;
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion;
import com.kwai.videoeditor.support.init.module.AioInitModule;
import com.kwai.videoeditor.utils.permissions.PermissionHelper;
import com.zone.max.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppGlobals;
import unnamed.ChannelUtil;
import unnamed.CommonParams;
import unnamed.DensityUtils;
import unnamed.DeviceIdProvider;
import unnamed.DeviceUtils;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.KrnManager;
import unnamed.KwaiyingPermissionCallback;
import unnamed.LoginEvent;
import unnamed.Logger2;
import unnamed.NeptuneLaunchParams;
import io.reactivex.Observer;
import unnamed.PreferenceStore;
import unnamed.SdkInitializer;
import unnamed.ServerHostSwitcher;

public class KwaiyingModule extends ReactContextBaseJavaModule {
    /**
     * Tag passed to Logger2 for every error this module logs.
     */
    public static final String TAG = "KwaiyingModule";

    /**
     * Total device memory in bytes, kept as a decimal string and shared by all instances; an empty
     * string means it has not been read yet.
     */
    public static String totalMemory = "";
    public final ReactApplicationContext reactContext;

    /**
     * While true, request() returns at once without calling its callback; request() sets it to
     * true before posting any UI work.
     */
    public boolean requestingPermission = false;

    public KwaiyingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "Kwaiying";
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("did", DeviceIdProvider.getDeviceId());
        constants.put("globalId", AioInitModule.Companion.getGid());
        constants.put("krnVersion", KrnManager.getInstance().getVersion());

        constants.put("platform", "Android");
        constants.put("appVersion", "2.3.1.204000");
        constants.put("systemVersion", DeviceUtils.getSystemVersion());
        constants.put("model", DeviceUtils.getModel());
        constants.put("screenWidth", DensityUtils.getScreenWidth());
        constants.put("screenHeight", DensityUtils.getScreenHeight());
        constants.put("kProjectVersion", SparkTemplateVersion.kProject.version.getValue());

        return constants;
    }

    @ReactMethod
    public void getEnvConfig(Callback callback) {
        if(callback != null){
            String currentEnv = ServerHostSwitcher.instance.getEnvConfig();
            callback.invoke(currentEnv);
        }
    }

    @ReactMethod
    public void getEnv(Callback callback) {
        if(callback != null){
            try {
                String currentEnv = ServerHostSwitcher.instance.getEnvConfig();
                JSONObject jsonObject = new JSONObject(currentEnv);
                callback.invoke( jsonObject.getInt("type"));
            } catch (JSONException e) {
                Logger2.error(TAG, e);
            }
        }
    }

    @ReactMethod
    public void share(@Nullable ReadableMap shareParams, @Nullable Callback shareCallback) {
        if (shareParams == null) {
            return;
        }
        // Every value is flattened to its toString() form, so numbers and booleans reach the share
        // code as strings, while null values stay null.
        Map params = new HashMap<>();
        Iterator<Map.Entry<String, Object>> it = shareParams.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }

        // These two JS platform names are rewritten to other identifiers before sharing; any other
        // platform value passes through unchanged.
        if ("WechatTimeline".equals(params.get("platform"))) {
            params.put("platform", "WechatMoments");
        }

        if ("WechatSession".equals(params.get("platform"))) {
            params.put("platform", "Wechat");
        }

        // Only type "minipro" goes through shareWithCallback; every other type goes through
        // shareWithParams. Both receive the current activity, which may be null.
        if ("minipro".equals(params.get("type"))) {
            KrnShare.Companion.getInstance().shareWithCallback(this.reactContext.getCurrentActivity(), params, shareCallback);
        } else {
            KrnShare.Companion.getInstance().shareWithParams(this.reactContext.getCurrentActivity(), params, shareCallback);
        }
    }

    @ReactMethod
    public void getInfoFromKwaiYing(@Nullable Callback callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Memory is queried only while the cache is empty, so a missing ActivityManager leaves
            // it empty and the lookup is retried on the next call.
            if (TextUtils.isEmpty(totalMemory)) {
                ActivityManager am = (ActivityManager) this.reactContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(memoryInfo);
                    totalMemory = String.valueOf(memoryInfo.totalMem);
                }
            }
            jsonObj.put("appVersion", "2.3.1.204000");
            jsonObj.put("krnVersion", String.valueOf(KrnManager.getInstance().getVersion()));
            jsonObj.put("did", DeviceIdProvider.getDeviceId());
            jsonObj.put("totalMemory", totalMemory);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        if (callback != null) {
            callback.invoke(jsonObj.toString());
        }
    }

    @ReactMethod
    public void setPackageManagerState(int year) {
    }

    @ReactMethod
    public void loginInfo(Callback callback) {
        if (callback != null) {
            callback.invoke("", buildLoginInfo());
        }
    }

    // 这个接口用来公参
    @ReactMethod
    public void getCommonCookies(Callback callback) {
        // The entries below are put into the map from CommonParams, replacing any values already
        // stored under the same keys.
        final HashMap<String, String> commonParams = CommonParams.INSTANCE.getCommonParams();

        commonParams.put("mod", DeviceUtils.getModel());
        commonParams.put("c", ChannelUtil.getChannel());
        commonParams.put("os", "android");
        commonParams.put("appver", "2.3.1.204000");
        commonParams.put("sys", DeviceUtils.getSystemVersion());
        commonParams.put("ver", String.valueOf(204000));

        final PreferenceStore mPreference =
                new PreferenceStore(AppContext.getContext());
        // visitorId falls back to an empty string when no token id is stored.
        commonParams.put("visitorId", mPreference.getString("sp_key_user_token_id", ""));
        try {
            // Serialization errors are only logged, and in that case the callback is not invoked.
            JSONObject jsonObject = new JSONObject(commonParams);
            callback.invoke(jsonObject.toString());
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    @ReactMethod
    public void login(Callback resultCallback) {
        if (this.reactContext.getCurrentActivity() != null) {
            // The subscription is made before the login page opens so the event cannot be missed;
            // take(1) completes after the first LoginEvent, and onComplete then replies with
            // buildLoginInfo(), which is null if the user is still not logged in.
            EventBus.getObservable().take(1L).subscribe(new Observer<LoginEvent>() {
                @Override
                public void onComplete() {
                    if (resultCallback != null) {
                        resultCallback.invoke("", buildLoginInfo());
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(LoginEvent loginEvent) {

                }

                @Override
                public void onError(Throwable e) {
                    if (resultCallback != null) {
                        resultCallback.invoke("", null);
                        Logger2.error(TAG, e);
                    }
                }
            });

            // The route is opened on the UI thread. The current activity is read again inside the
            // lambda, so it can differ from the one checked above.
            UiThreadUtil.runOnUiThread(() -> {
                String source = "popular";
                Neptune.INSTANCE.open("kwaiying://login?from=".concat(source), new NeptuneLaunchParams(
                        this.reactContext.getCurrentActivity(),
                        Neptune.BackgroundColor.Black.INSTANCE));
            });
        }
    }

    private WritableMap buildLoginInfo() {
        // Returns data only when both login checks pass; otherwise it returns null.
        if (AppGlobals.INSTANCE.isLoggedIn() && AppGlobals.currentUser.isLogined()) {
            String name = "";
            String avatar = "";

            WritableMap map = Arguments.createMap();
            map.putString("userId", AppGlobals.currentUser.getUserID());
            map.putString("token", AppGlobals.currentUser.getPassToken());
            // If the profile JSON is missing or fails to parse, nickName and avatarUrl stay empty
            // strings.
            try {
                String snsInfoJson = AppGlobals.currentUser.getSnsProfileJson();
                Gson gson = new Gson();
                SNSProfileLoginInfo bean = gson.fromJson(snsInfoJson, SNSProfileLoginInfo.class);
                if (bean != null) {
                    name = bean.getName();
                    avatar = bean.getIcon();
                }
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
            map.putString("nickName", name);
            map.putString("avatarUrl", avatar);

            // loginType and kwaiId come from a shared preferences file opened in multi-process
            // mode, with defaults 0 and "-1"; the stored long is narrowed to int.
            SharedPreferences sharedPreferences = SdkInitializer.INSTANCE.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_MULTI_PROCESS);
            long login_type = sharedPreferences.getLong("flutter.lastr_login_type", 0);
            String kwaiId = sharedPreferences.getString("flutter.kwai_id", "-1");
            map.putInt("loginType", (int) login_type);
            map.putString("kwaiId", kwaiId);
            return map;
        } else {
            return null;
        }
    }

    @ReactMethod
    public void log(String msg) {
        // Null or empty messages are dropped instead of logged.
        if (msg != null && !msg.isEmpty()) {
            Logger2.info("js-log", msg);
        }
    }

    @ReactMethod
    public void request(ReadableArray readableArray, Callback callback) {
        if (this.reactContext.getCurrentActivity() == null) {
            return;
        }
        if (requestingPermission) {
            return;
        }
        // The flag is set on the calling thread before posting, so a second call made before the
        // UI task runs is refused.
        requestingPermission = true;

        UiThreadUtil.runOnUiThread(() -> {
            String[] permissions = new String[readableArray.size()];
            for (int i = 0; i < readableArray.size(); i++) {
                permissions[i] = readableArray.getString(i);
            }
            // The dialog texts come from PermissionHelper; each one that is missing or empty falls
            // back to a string resource.
            final Map<String, String> storageRequestTexts = PermissionHelper.INSTANCE.getStorageRequestTexts();
            String cancel = storageRequestTexts.get("cancel_key");
            String ok = storageRequestTexts.get("ok_key");
            String message = storageRequestTexts.get("tip_content_key");
            // ok key
            if (TextUtils.isEmpty(ok)) {
                ok = AppContext.getContext().getString(R.string.all_sure);
            }
            // cancel key
            if (TextUtils.isEmpty(cancel)) {
                cancel = AppContext.getContext().getString(R.string.all_cancel);
            }
            // permission request message
            if (TextUtils.isEmpty(message)) {
                message = AppContext.getContext().getString(R.string.defalut_storage_tips);
            }
            // Uses request code 124, and the callback object receives both this module and the JS
            // callback.
            PermissionHelper.INSTANCE.requestPermissions(this.reactContext.getCurrentActivity(),
                    new KwaiyingPermissionCallback(this, callback), message, permissions, 124, ok, cancel);
        });
    }

    @ReactMethod
    public void setNavSwipe(boolean enable) {
    }
}
