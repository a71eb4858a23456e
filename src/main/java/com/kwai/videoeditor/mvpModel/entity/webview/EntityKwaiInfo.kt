package com.kwai.videoeditor.mvpModel.entity.webview

import unnamed.DeviceIdProvider
import unnamed.DeviceInfo
import unnamed.UserSession

/**
 * A page's request for the app's information; answered to [callback] with this entity, which
 * carries the app's version, the device and the signed-in user (empty when nobody is).
 */
data class EntityKwaiInfo(val callback: String? = null) {
    val appVersion: String = DeviceIdProvider.getVersionName()
    val deviceId: String = DeviceInfo.getDeviceId()
    val deviceModel: String = DeviceInfo.getModel()
    val userId: String = UserSession.getUserId().orEmpty()
}
