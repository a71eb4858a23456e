/*
 * Permission callback for the home camera button: once a permission result arrives, it opens the
 * camera deep link through StartCreateActivity's launcher, while start and denial events do
 * nothing.
 */
package com.kwai.videoeditor.ui.fragment

import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.utils.permissions.PermissionHelper

class CameraPermissionCallback(private val activity: FragmentActivity) : PermissionHelper.PermissionCallback {
    override fun onStart() = Unit
    override fun onDenied(deniedPerms: List<String>) = Unit

    override fun onResult(hasPermission: Boolean) {
        val uri = Uri.parse("editorapp://camera?cameraMode=2&cameraType=0&from=home")
        StartCreateActivity.launcher.launchFromUri(activity, uri)
    }
}
