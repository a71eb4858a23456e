/*
 * Sets up the push client when the app starts. onAppInit builds a config of server paths, a push
 * agent and a token callback, then registers the built client with the shared AppContextHolder.
 * The agent reads the login flag and user id from the preferences file named
 * FlutterSharedPreferences. It also loads notification images through Glide and builds the intent
 * that a push opens. Token refreshes are forwarded to AppsFlyer.
 */
package com.kwai.video.push

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.iid.FirebaseInstanceId
import com.kwai.videoeditor.activity.MainActivity
import com.zone.max.R
import unnamed.AbTestConfig
import unnamed.AppContext
import unnamed.AppContextHolder
import unnamed.AppModule
import unnamed.Logger2
import unnamed.PushAgent
import unnamed.PushApi
import unnamed.PushClient
import unnamed.PushConfig
import unnamed.RetrofitManager
import unnamed.TokenCallback

class PushInitModule(priority: Int) : AppModule("PushInitModule", priority) {
    companion object {
        private const val TAG = "OverseaPushInitModule"
    }

    override fun onAppInit(application: Application?) {
        super.onAppInit(application)
        initPush(application)
    }

    fun initPush(application: Application?) {
        // Relative endpoint paths for binding the token, acknowledging clicks and arrivals, and
        // pulling messages.
        val apiConfig = PushConfig().apply {
            bindTokenPath = "rest/zt/oversea-push/snapcut/token/bind"
            ackClickPath = "rest/zt/oversea-push/snapcut/ack/click"
            pullPushPath = "rest/zt/oversea-push/snapcut/message/pull"
            ackArrived = "rest/zt/oversea-push/snapcut/ack/arrive"
        }
        val builder = PushClient.newBuilder(OverseaPushAgent(), apiConfig, RetrofitManager.createService(PushApi::class.java))
        builder.setActivityClassName(MainActivity::class.qualifiedName)
        builder.setTokenCallback(PushTokenListener())
        // The builder is read only when build() runs here, so every builder setting must come
        // before this call.
        AppContextHolder.getInstance().init(application, builder.build())
    }

    override fun onTrackEvent(category: String?, action: String?, label: String?) {
        super.onTrackEvent(category, action, label)
    }

    class OverseaPushAgent : PushAgent {
        /**
         * The preferences are opened on first use and reused for every later lookup, so AppContext
         * must already hold a context by then.
         */
        private val sharedPreferencesLazy = lazy { AppContext.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_MULTI_PROCESS) }

        fun getPreferences(): SharedPreferences {
            return sharedPreferencesLazy.value
        }

        override fun loadBitmap(url: String?): Bitmap {
            // Loads synchronously: get() blocks the calling thread until Glide has the image, and
            // both source and result are cached on disk. A failed load surfaces as an exception
            // from get().
            return Glide.with(AppContext.getContext()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).submit().get()
        }

        override fun createPushIntent(uri: String?): Intent {
            Logger2.log(TAG, "push uri : $uri")
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The URI is attached only when it starts with the A/B-configured scheme.
            // Otherwise the intent has no data.
            if (uri != null && uri.startsWith(AbTestConfig.instance.getUriScheme(), false)) {
                i.data = Uri.parse(uri)
            }
            return i
        }

        override fun isLoggedIn(): Boolean {
            // Reads false when the key is missing, so a user counts as logged out until the flag
            // is stored.
            return getPreferences().getBoolean("flutter.is_logged", false)
        }

        override fun getUserId(): String {
            // Falls back to an empty string both when the key is absent and when the stored value
            // is null.
            return getPreferences().getString("flutter.user_id", "") ?: ""
        }

        override fun getLargeIcon(): Int {
            return R.drawable.notification_icon_large
        }

        /**
         * Returns the same drawable as getLargeIcon.
         */
        override fun getLargeIconFallback(): Int {
            return R.drawable.notification_icon_large
        }

        override fun getSmallIcon(): Int {
            return R.drawable.notification_icon_small
        }
    }

    class PushTokenListener : TokenCallback {
        /**
         * Sends each refreshed token to AppsFlyer, as KwaiFirebaseMessagingService.onNewToken
         * does, using AppContext's context rather than the one passed in.
         */
        override fun onTokenRefresh(context: Context?, token: String?) {
            FirebaseInstanceId.getInstance()
            AppsFlyerLib.getInstance().updateServerUninstallToken(AppContext.getContext(), token)
        }

        override fun onTokenChanged(token: String?) {
        }
    }
}
