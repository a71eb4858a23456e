/*
 * Hooks application start to post a task that calls SdkCore, asks AppLinkData.a for deferred link
 * data, and forwards a matching URI to the promotion service. The task does its work only while
 * the boolean under KEY_FIRST_START_APP in the default MMKV store is unset. It sets that boolean
 * before any SDK call, so the work happens once per store.
 */
package unnamed

import android.app.Application
import com.kwai.videoeditor.mvpModel.network.EmptyResponse
import com.tencent.mmkv.MMKV
import io.reactivex.functions.Consumer

/**
 *fb SDK的初始化
 */
class FacebookInitModule(order: Int) : AppModule("FBInitModule", order) {
    override fun onCreate(application: Application) {
        super.onCreate(application)
        postTask(FirstStartRunnable(application))
    }

    class FirstStartRunnable(private val application: Application) : Runnable {
        override fun run() {
            if (MMKV.defaultMMKV().decodeBool(KEY_FIRST_START_APP, false)) {
                return
            } else {
                // The flag is written before the SDK calls, so a run that fails later is not
                // repeated on the next start.
                MMKV.defaultMMKV().putBoolean(KEY_FIRST_START_APP, true)
            }
            SdkCore.a(true)
            SdkCore.c()
            AppLinkData.a(application, object : AppLinkData.b {
                override fun a(appLinkData: AppLinkData?) {

                    appLinkData?.apply {
                        val uri = this.a()
                        uri?.let {
                            val message = "fetchDeferredAppLinkData uri: $uri"
                            // Only URIs whose scheme equals SchemeConstants.SCHEME are sent; the
                            // others are dropped.
                            if (SCHEME_NAME != uri.scheme) {
                                return
                            }
                            // retry(2) resubscribes at most twice on error, so up to three
                            // requests are made for one URI.
                            RetrofitManager.getTemplateService()
                                    .collectPromotion(uri.toString(), null)
                                    .retry(2)
                                    .subscribe(onSuccess, onError)
                        }
                    }
                }

                private val onError = Consumer<Throwable>{
                    val message = "fail:$it"
                }
                private val onSuccess = Consumer<EmptyResponse> {

                }
            })
        }


    }

    companion object {
        private const val KEY_FIRST_START_APP = "key_first_start_app"
        private val SCHEME_NAME = SchemeConstants.SCHEME

    }

}
