/*
 * Adapts a PermissionDialogCallback to PermissionCallback for storage requests, adding analytics
 * events and the MMKV request marker.
 */
package com.kwai.videoeditor.utils.permissions

import unnamed.Analytics

class StorageRequestCallback(val dialogCallback: PermissionHelper.PermissionDialogCallback) :
  PermissionHelper.PermissionCallback {
  /**
   * onFinished is called for any result, but only a grant is tracked.
   */
  override fun onResult(granted: Boolean) {
    dialogCallback.onFinished()
    if (granted) Analytics.track("authorize_store_agree_click")
  }

  override fun onStart() {
    PermissionHelper.markStoragePermissionRequested()
    Analytics.track("authorize_store_show")
  }

  override fun onDenied(deniedPerms: List<String>) {
    dialogCallback.onDenied(deniedPerms)
    Analytics.track("authorize_store_forbidden_click")
  }
}
