/*
 * Keeps one shared KrnShare, created on first access under a synchronized lazy; the private
 * constructor leaves instance as the only way to obtain it.
 */
package com.kwai.video.share

import android.app.Activity
import com.facebook.react.bridge.Callback
import kotlin.LazyThreadSafetyMode

class KrnShare {

    private constructor()

    companion object {
        val instance: KrnShare by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KrnShare() }
    }

    fun shareWithCallback(activity: Activity, params: Map<String, String>, callback: Callback) {
    }

    fun shareWithParams(activity: Activity, param: Map<String, String>?, callback: Callback) {
    }
}
