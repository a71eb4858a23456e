/*
 * Firebase messaging service that reacts to a new push token by handing it to AppsFlyer.
 */
package com.kwai.video.push

import com.appsflyer.AppsFlyerLib
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import unnamed.DeviceIdProvider

/**
 * Firebase FirebaseMessagingService
 */
class KwaiFirebaseMessagingService : FirebaseMessagingService() {

    companion object {}

    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
        val log = "onRegister $p0 ,${DeviceIdProvider.getDeviceId()}"
        FirebaseInstanceId.getInstance()
        // AppsFlyer gets each new token so it can be used as the uninstall-tracking token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, p0)
    }
}
