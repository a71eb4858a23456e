package unnamed

import com.facebook.react.bridge.Callback
import com.kwai.krn.module.KwaiyingModule
import com.kwai.videoeditor.utils.permissions.PermissionHelper

/** Answers a KRN page's permission request: JS gets true when granted, false when denied, and the module takes requests again. */
class KwaiyingPermissionCallback(private val module: KwaiyingModule, private val callback: Callback?) :
    PermissionHelper.PermissionCallback {

    override fun onGranted(granted: Boolean) {
        module.requestingPermission = false
        callback?.invoke(granted)
    }

    override fun onDenied(deniedPerms: List<String>) {
        module.requestingPermission = false
        callback?.invoke(false)
    }
}
