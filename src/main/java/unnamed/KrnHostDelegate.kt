/*
 * Supplies the KRN host with logging, error reporting, networking, bundle and native package
 * configuration. The log and event hooks write to Logger and then forward to Analytics unless
 * their inputs are empty; exceptions go to CrashReporter2 and wpa.b. The Retrofit instance and its
 * OkHttp client are built lazily on first request and cached in fields, so later calls share them.
 * The native package list is rebuilt on each call. It includes TurboStoragePackage only when bx.b
 * is true, and the same flag marks that package's module info as a turbo module.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.annotation.UiThread
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.kuaishou.krn.gradle.AssetBundleInfo
import com.kuaishou.krn.jsexecutor.JsExecutorType
import com.kuaishou.krn.model.LaunchModel
import com.kwai.krn.module.TurboStorageModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap

/**
 * KRN框架代理类, 负责处理业务侧相关的集成
 */
class KrnHostDelegate(val application: Application) : a63 {

  companion object {
    private const val TAG = "[krn-ky]: "
  }

  /**
   * Built once by getOkHttpClient and then reused as the client of the cached Retrofit instance.
   */
  private var okHttpClient: OkHttpClient? = null
  private var retrofit: Retrofit? = null
  private val jsBridge = KrnJsBridge(true)

  override fun a(e: Throwable?) {
    // A null throwable is still logged with a placeholder message, but nothing is reported.
    val content = e?.message ?: "error message is null"
    Logger.d(TAG + "handleException throwable: ", content)
    e?.let {
      CrashReporter2.instance.report(e)
      wpa.b(e)
    }
  }

  override fun b(key: String?, value: String?) {
    Logger.d(TAG, String.format("handleLogCustomStatEvent :: key:%s value:%s", key, value))
    // Skips only when both are empty, so an event with just a key or just a value is still logged.
    if (key.isNullOrEmpty() && value.isNullOrEmpty()) {
      return
    }
    Analytics.logCustomEvent(key, value)
  }

  override fun c(key: String?, value: String?) {
    Logger.d(TAG, String.format("reportJsEvent :: key:%s value:%s", key, value))
    // Unlike the custom stat hook, only the key is required here; the value may be null.
    if (key.isNullOrEmpty()) {
      return
    }
    Analytics.logJsEvent(key, value)
  }

  override fun e(): Retrofit {
    // The base URL is read only on the first call, so a later change in KrnServerConfig does not
    // reach the cached instance.
    if (retrofit == null) {
      retrofit = Retrofit.Builder().apply {
        baseUrl(KrnServerConfig.instance.getBaseUrl())
        client(getOkHttpClient())
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
      }.build();
    }
    return retrofit!!
  }

  override fun f(): MutableList<AssetBundleInfo> {
    return mutableListOf(
      AssetBundleInfo("popular.zip", "popular", 1),
      AssetBundleInfo("remove-watermark.zip", "remove-watermark", 1),
    )
  }

  override fun g(): MutableList<uv> {
    val packages = mutableListOf<uv>(
      qv4(),
      am2(),
      ny7(),
      xy7(),
      cza(),
      mz7(),
      n48(),
      u48(),
      t68(),
      u58(),
      jz7(),
      v9(),
      ez7(),
      oy7(),
      tz7(),
      xz7(),
      a4(),
      x9(),
      cw9(),
      hz7(),
      az7(),
      rv4(),
    )
    // Added after the fixed packages; the entries from o23.b() follow it.
    if (bx.b) {
      packages.add(TurboStoragePackage())
    }
    packages.addAll(o23.b())
    return packages
  }

  override fun getCommonParams(): ProductInfo {
    return KrnCommonParams(application)
  }

  override fun i(): g93 {
    return fv4()
  }

  override fun k(): JsExecutorType {
    return JsExecutorType.HERMES
  }

  private fun getOkHttpClient(): OkHttpClient {
    if (okHttpClient == null) {
      // Application interceptors run in the order they are added, so QueryParamInterceptor sees
      // each request before x93(0).
      okHttpClient = OkHttpClient.Builder()
        .addInterceptor(QueryParamInterceptor())
        .addInterceptor(x93(0))
        .build()
    }
    return okHttpClient!!
  }

  override fun a(): MutableList<x43> {
    return mutableListOf()
  }

  override fun a(str: String?) {
    Logger.d(TAG, String.format("handleJSInterfaceParams :: params:%s", str))
    // Null or empty params are dropped before they reach the JS bridge.
    if (str.isNullOrEmpty()) {
      return
    }
    jsBridge.handleJSInterfaceParams(str)
  }

  @UiThread
  override fun a(activity: Activity, model: LaunchModel): Boolean {
    return super.a(activity, model)
  }

  override fun a(key: String?, value: String?) {
    Logger.d(TAG, String.format("handleLogCustomEvent :: key:%s value:%s", key, value))
    // Same rule as b(key, value): the event is skipped only when both are empty.
    if (key.isNullOrEmpty() && value.isNullOrEmpty()) {
      return
    }
    Analytics.logCustomEvent(key, value)
  }

  override fun b(): Boolean {
    return true
  }

  override fun c(): p93 {
    return super.c()
  }

  override fun d(): Int {
    return super.d()
  }

  override fun h(): Boolean {
    return super.h()
  }

  override fun j(): Boolean {
    return false
  }

  /**
   * Creates a TurboStorageModule only for the name TurboStorage and returns null for any other
   * name.
   */
  private class TurboStoragePackage : xv(){
    override fun a(name: String, reactContext: ReactApplicationContext): NativeModule? =
      if(name == "TurboStorage") TurboStorageModule(reactContext) else null

    override fun c(): az =
      TurboModuleInfoProvider

    private object TurboModuleInfoProvider : az {
      override fun a(): HashMap<String, ReactModuleInfo> =
        hashMapOf(
          "TurboStorage" to
            ReactModuleInfo(
              "TurboStorage",           // name
              "TurboStorageModule",     // className
              false,                    // canOverrideExistingModule
              false,                    // needsEagerInit
              true,                     // hasConstants
              false,                    // isCxxModule
              bx.b                      // isTurboModule
            )
        )
    }
  }
}
