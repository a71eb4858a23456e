/*
 * Runs runtime permission requests through EasyPermissions and routes their outcomes back to
 * callers. requestPermissions answers at once when the permissions are already held, or sends the
 * user to app settings on the permanently-denied path. Otherwise it stores the caller's
 * PermissionCallback per activity, shows tips and launches the system request. The activity must
 * forward its result to onRequestPermissionsResult, which hands it to dispatchGranted or
 * dispatchDenied; these hide the tips and then remove and notify the stored callback. The
 * firstDenied flag and an MMKV marker keep storage request history across launches and shape
 * analytics and the settings path.
 */
package com.kwai.videoeditor.utils.permissions

import android.Manifest
import android.app.Activity
import android.os.Build

import com.kwai.videoeditor.R
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.WeakHashMap

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.Analytics
import unnamed.DeviceIdProvider
import unnamed.Logger2
import pub.devrel.easypermissions.PermissionRequest as PermissionRequestConfig
import unnamed.PermissionTipsManager
import unnamed.PreferenceStore

object PermissionHelper {
  val storageRequestCallback: PermissionHelper get() = this

  /**
   * By default onResult(granted) calls onGranted(granted), which ignores the flag and calls
   * onGranted(), so an implementer may override at any of the three levels; this object only ever
   * calls onResult with true.
   */
  interface PermissionCallback {
    fun onResult(granted: Boolean) = onGranted(granted)

    fun onDenied(deniedPerms: List<String>)

    fun onStart() {}

    fun onGranted() {}

    fun onGranted(granted: Boolean) = onGranted()
  }

  /**
   * Makes the no-argument onGranted abstract, so every implementer must handle a grant.
   */
  interface GrantCallback : PermissionCallback {
    override fun onGranted()
  }

  interface StorageListener {
    fun onPermissionGranted()
  }

  @JvmField val Companion: PermissionHelper = this
  @JvmField val instance: PermissionHelper = this

  interface PermissionDialogCallback {
    fun onFinished()

    fun onDenied(deniedPerms: List<String>)
  }

  interface StorageGrantedListener {
    fun onStorageGranted()
  }

  /**
   * Only results carrying 123 or 124 are handled by onRequestPermissionsResult.
   */
  private const val REQUEST_STORAGE_PERMISSION = 123
  private const val REQUEST_PHONE_STATE_PERMISSION = 124
  private const val OK_KEY = "ok_key"
  private const val CANCEL_KEY = "cancel_key"
  private const val TIP_CONTENT_KEY = "tip_content_key"

  private const val FIRST_STORAGE_KEY = "sd_permission_first_denied"
  /**
   * Read once when the object is first used and true until handlePermanentlyDenied sees storage
   * permanently denied; from then on it stays false, both in memory and in PreferenceStore.
   */
  private var firstDenied = PreferenceStore.getInstance()
    .getBoolean(FIRST_STORAGE_KEY, true)

  /**
   * Sends time=1 while firstDenied is still true and time=2 once storage has been permanently
   * denied.
   */
  private fun getAnalyticsParams(): HashMap<String, String> {
    val params = HashMap<String, String>()
    val time = if (firstDenied) 1 else 2
    params["time"] = "$time"
    return params
  }

  /**
   * Held weakly so that registering does not keep the listener alive; only the latest
   * setStorageGrantedListener call is kept.
   */
  private var storageGrantedListener: WeakReference<StorageGrantedListener?>? =
    null

  fun setStorageGrantedListener(cb: StorageGrantedListener) {
    storageGrantedListener = WeakReference(cb)
  }

  /**
   * Pending callbacks keyed weakly by activity, one per activity; an entry goes away when it is
   * dispatched or when its activity is collected.
   */
  private val callbacks = WeakHashMap<Activity, PermissionCallback>()

  fun hasStoragePermissions(): Boolean {
    return EasyPermissions.hasPermissions(
      AppContext.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
  }

  fun hasPhoneStatePermission(): Boolean {
    return EasyPermissions.hasPermissions(
      AppContext.getInstance(),
      Manifest.permission.READ_PHONE_STATE
    )
  }

  /**
   * Must be called from the activity's own result handler; results with any other request code are
   * dropped, so a callback stored under another code is not notified from here.
   */
  fun onRequestPermissionsResult(
    activity: Activity,
    requestCode: Int,
    permissions: Array<String>, grantResults: IntArray
  ) {
    if (requestCode == REQUEST_STORAGE_PERMISSION || requestCode == REQUEST_PHONE_STATE_PERMISSION) {
      EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, object : EasyPermissions.PermissionCallbacks {
        override fun onRequestPermissionsResult(
          requestCode: Int,
          permissions: Array<out String>,
          grantResults: IntArray
        ) {
        }

        // The denial is dispatched first, and only then does the first permanently denied
        // permission, if any, open the settings dialog.
        override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
          if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Analytics.track("authorize_store_agree_click", getAnalyticsParams())
          }
          dispatchDenied(activity, requestCode, perms)
          handlePermanentlyDenied(activity, perms, requestCode)
        }

        override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
          // Dispatches only when every requested permission was granted: with READ granted and
          // WRITE denied, perms has 1 entry against 2 requested, so the callback is reached
          // through onPermissionsDenied instead.
          if (perms.size == permissions.size) {
            dispatchGranted(activity, requestCode, perms)
          }
          if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Analytics.track("authorize_store_agree_click", getAnalyticsParams())
          }
        }
      })
    }
  }

  /**
   * Returns true after opening one settings dialog for the first permission the system will no
   * longer prompt for, and false when there is none. Storage in the denied list also clears
   * firstDenied for good.
   */
  fun handlePermanentlyDenied(
    activity: Activity,
    deniedPerms: List<String>,
    requestCode: Int
  ): Boolean {
    deniedPerms.forEach {
      if (EasyPermissions.permissionPermanentlyDenied(activity, it)) {
        if (deniedPerms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          firstDenied = false
          PreferenceStore.getInstance().putBoolean(FIRST_STORAGE_KEY, false)
        }
        showAppSettingsDialog(activity, PermissionTipsManager.getPermissionTip(activity, it), requestCode)
        return true
      }
    }
    return false
  }

  fun hasStoragePermission(): Boolean = hasStoragePermissions()

  fun hasRequestedStoragePermission(): Boolean = hasEverRequestedStoragePermission()

  fun onPermissionsGranted(activity: Activity, requestCode: Int, perms: List<String>) = dispatchGranted(activity, requestCode, perms)

  fun onPermissionsDenied(activity: Activity, requestCode: Int, perms: List<String>) = dispatchDenied(activity, requestCode, perms)

  /**
   * Storage for an activity that is a StorageListener; it hears onPermissionGranted once storage is held.
   */
  fun requestStoragePermission(activity: Activity) {
    // A denial is dropped here, and an activity that is not a StorageListener hears nothing either
    // way.
    requestStoragePermission(activity, object : PermissionDialogCallback {
      override fun onFinished() {
        (activity as? StorageListener)?.onPermissionGranted()
      }

      override fun onDenied(deniedPerms: List<String>) {}
    })
  }

  /**
   * Always asks for both storage permissions with the default storage tip; the code must be 123 or
   * 124 for the result to reach callBack through onRequestPermissionsResult.
   */
  fun requestPermission(activity: Activity, callBack: PermissionCallback, requestCode: Int) {
    requestPermissions(
      activity, callBack, AppContext.getInstance().getString(R.string.defalut_storage_tips),
      arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
    )
  }

  /**
   * Set whenever a storage request is made, even when storage is already held, and read back by
   * the permanently-denied check in requestPermissions.
   */
  fun markStoragePermissionRequested() {
    MMKV.defaultMMKV().putBoolean("key_has_ever_request_storage_permission", true)
  }

  fun hasEverRequestedStoragePermission(): Boolean {
    return MMKV.defaultMMKV().getBoolean("key_has_ever_request_storage_permission", false)
  }

  /**
   * Wraps callBack in StorageRequestCallback, so it hears onFinished on a grant and onDenied on a
   * denial, with dialog texts taken from parseTipConfig.
   */
  fun requestStoragePermission(activity: Activity, callBack: PermissionDialogCallback, requestCode: Int = REQUEST_STORAGE_PERMISSION) {
    // 解析出弹窗的内容
    val tipContentMap: Map<String, String> = parseTipConfig()
    val okTip = AppContext.getInstance().getString(R.string.all_sure)
    val cancelTip = AppContext.getInstance().getString(R.string.all_cancel)
    val storeTip = AppContext.getInstance().getString(R.string.defalut_storage_tips)
    requestPermissions(
      activity,
      StorageRequestCallback(callBack),
      tipContentMap[TIP_CONTENT_KEY] ?: storeTip,
      arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ),
      requestCode,
      tipContentMap[OK_KEY] ?: okTip,
      tipContentMap[CANCEL_KEY] ?: cancelTip
    )
  }

  @JvmOverloads
  fun requestPermissions(
    activity: Activity, callBack: PermissionCallback, permissionTips: String,
    permissions: Array<String>, requestCode: Int = REQUEST_STORAGE_PERMISSION,
    okTip: String = AppContext.getInstance().getString(R.string.all_sure),
    cancelTip: String = AppContext.getInstance().getString(R.string.all_cancel)
  ) {
    // Already held: the callback answers at once, no dialog or tips are shown and nothing is
    // stored in callbacks.
    if (EasyPermissions.hasPermissions(activity, *permissions.clone())) {
      callBack.onResult(true)
    } else {
      permissions.forEach {
        // Only for the storage write permission, on a device matching isHuaweiOrHonor, after an
        // earlier request, with storage not held and the system refusing to prompt again: the
        // caller is told of the denial and sent to settings instead.
        if (it == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
          hasEverRequestedStoragePermission() &&
          isHuaweiOrHonor() &&
          !hasStoragePermissions() &&
          EasyPermissions.permissionPermanentlyDenied(activity, it)) {
          callBack.onDenied(permissions.toList())
          showAppSettingsDialog(activity, PermissionTipsManager.getPermissionTip(activity, it), requestCode)
          // A non-local return from the inline forEach leaves requestPermissions, so the callback
          // is not stored and the analytics and marker below are skipped.
          return
        }
      }

      callBack.onStart()
      // Stored before the request so the result path can find it; it replaces any earlier pending
      // callback for this activity.
      callbacks[activity] = callBack
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Any earlier tip is hidden before tips for this permission list are shown;
        // dispatchGranted and dispatchDenied hide them again.
        PermissionTipsManager.hidePermissionTips(activity)
        PermissionTipsManager.showPermissionTips(activity, permissions.clone().toList())
      }
      // The rationale and button texts appear in the library's own rationale dialog, styled with
      // permission_dialog.
      val rqBuilder =
        PermissionRequestConfig.Builder(activity, requestCode, *permissions.clone())
      rqBuilder.setRationale(permissionTips)
      rqBuilder.setPositiveButtonText(okTip)
      rqBuilder.setNegativeButtonText(cancelTip)
      // style
      rqBuilder.setTheme(R.style.permission_dialog)
      val pm = rqBuilder.build()
      EasyPermissions.requestPermissions(pm)
    }
    // Runs on both the already-granted and the requesting branch: which show event is sent depends
    // on firstDenied, and the request is recorded in MMKV.
    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      if (firstDenied) {
        Analytics.track("authorize_store_show", getAnalyticsParams())
      } else {
        Analytics.track("authorize_storealert_show")
      }
      markStoragePermissionRequested()
    }
  }


  /** The storage request's ok, cancel and tip texts, by OK_KEY, CANCEL_KEY and TIP_CONTENT_KEY. */
  fun getStorageRequestTexts(): Map<String, String> = parseTipConfig()

  /**
   * Splits the config on '&' and expects exactly three parts in the order tip, cancel, ok, so
   * "A&B&C" gives tip A, cancel B and ok C. Any other part count, such as "A&B", falls back to the
   * three string resources, so all three keys are always filled.
   */
  private fun parseTipConfig(): Map<String, String> {
    val userString = AppInfoManager.getTipConfig()
    val map = HashMap<String, String>()
    val userArray = userString.split(Regex("&"))
    if (userArray.size == 3) {
      //存储提示&取消&确认
      map[OK_KEY] = userArray[2]
      map[CANCEL_KEY] = userArray[1]
      map[TIP_CONTENT_KEY] = userArray[0]
    } else {
      val okTip = AppContext.getInstance().getString(R.string.all_sure)
      val cancelTip = AppContext.getInstance().getString(R.string.all_cancel)
      val storeTip = AppContext.getInstance().getString(R.string.defalut_storage_tips)
      map[OK_KEY] = okTip
      map[CANCEL_KEY] = cancelTip
      map[TIP_CONTENT_KEY] = storeTip
    }
    return map
  }

  /**
   * Matches when the phone model string contains either upper-case marker; the check is
   * case-sensitive.
   */
  fun isHuaweiOrHonor(): Boolean {
    return DeviceIdProvider.getPhoneModel().contains("HUAWEI") ||
        DeviceIdProvider.getPhoneModel().contains("HONOR")
  }

  /**
   * Hides tips, then removes and notifies this activity's pending callback if there is one. When
   * storage write is among the granted perms it also tells the listener, if still reachable,
   * whether or not a callback was pending.
   */
  fun dispatchGranted(activity: Activity, requestCode: Int, perms: List<String>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionTipsManager.hidePermissionTips(activity)
    }
    callbacks.remove(activity)?.onResult(true)
    if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      Logger2.info("PermissionHelper", "on storage PermissionsGranted")
      if (storageGrantedListener != null) {
        storageGrantedListener?.get()?.onStorageGranted()
      }
    }
  }

  /**
   * Works like dispatchGranted but has no listener step: the stored callback gets the denied list
   * once and is then dropped.
   */
  fun dispatchDenied(activity: Activity, requestCode: Int, perms: List<String>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionTipsManager.hidePermissionTips(activity)
    }
    callbacks.remove(activity)?.onDenied(perms)
  }

  /**
   * The request code is passed on so that the caller can recognise the return from app settings.
   */
  private fun showAppSettingsDialog(
    activity: Activity,
    rational: String,
    requestCode: Int
  ) {
    val appSettingsDialogBuilder = AppSettingsDialog.Builder(activity)
    appSettingsDialogBuilder.setRationale(rational)
    appSettingsDialogBuilder.setTitle(R.string.necessary_permission_title)
    appSettingsDialogBuilder.setRequestCode(requestCode)
    appSettingsDialogBuilder.setThemeResId(R.style.permission_dialog)
    appSettingsDialogBuilder.build().show()
  }
}
