/*
 * Shows and hides a permission explanation panel over an activity's content view and builds the
 * rows it lists. One inflated panel is remembered behind a weak reference, reused across calls and
 * moved into whichever activity's content root it is shown in. showPermissionTips fills its
 * RecyclerView with one row per group of still-denied permissions. hidePermissionTips detaches the
 * panel and forgets it, so the next show inflates a new one. isPermissionTipsShown reports whether
 * the remembered panel is currently in a given activity's content root.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.utils.permissions.PermissionAdapter
import com.zone.max.R
import java.lang.ref.WeakReference

object PermissionTipsManager {
    /**
     * Held weakly so the panel, and the activity context it was inflated with, can be collected;
     * once it is gone, the next show inflates a fresh panel.
     */
    private var permissionTipsView: WeakReference<View>? = null

    @RequiresApi(Build.VERSION_CODES.M)
    fun showPermissionTips(activity: Activity, permissions: List<String>) {
        val root: ViewGroup = activity.window.decorView.findViewById(android.R.id.content)
        // Reuses the remembered panel while it is still alive; otherwise it inflates a new one and
        // remembers that.
        val tipsView = permissionTipsView?.get() ?: View.inflate(activity, R.layout.permission_tips, null).apply {
            permissionTipsView = WeakReference(this)
        }
        // A panel reused from another activity must leave its old parent before it is added here,
        // because a view can have only one parent.
        if (tipsView.parent != root) {
            (tipsView.parent as? ViewGroup)?.removeView(tipsView)
        }

        // If the layout has no permission_list, list setup and adapter assignment are skipped, but
        // buildPermissionItems still runs and can still throw.
        val permissionList = tipsView.findViewById<RecyclerView>(R.id.permission_list)?.apply {
            layoutManager = LinearLayoutManager(activity)
        }

        val adapter = PermissionAdapter(activity, buildPermissionItems(activity, permissions))
        permissionList?.adapter = adapter

        // Adds the panel only when it is not already a child, so repeated calls refresh the list
        // without adding the panel twice.
        if (root.indexOfChild(tipsView) == -1) {
            root.addView(tipsView)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun hidePermissionTips(activity: Activity) {
        val root: ViewGroup = activity.window.decorView.findViewById(android.R.id.content)
        val viewToRemove = permissionTipsView?.get()
        if (viewToRemove != null) {
            root.removeView(viewToRemove)
        }
        // Cleared even when the panel was already collected, so the next show always starts from a
        // new inflation.
        permissionTipsView = null
    }

    // One entry per permission group; unknown permissions are rejected
    @RequiresApi(Build.VERSION_CODES.M)
    fun buildPermissionItems(context: Context, permissions: List<String>): List<PermissionAdapter.PermissionData> {
        val permissionGroups = hashMapOf<String, PermissionAdapter.PermissionData>()
        // Granted permissions are filtered out first, so an unknown permission throws only while
        // it is still denied.
        val deniedPermissionList = permissions.filter { context.checkSelfPermission(it) == PackageManager.PERMISSION_DENIED }
        for (permission in deniedPermissionList) {
            when (permission) {
                // Rows are keyed by group name. For example, denied READ and WRITE storage plus
                // CAMERA give two rows, storage and camera, and the row order follows HashMap
                // iteration rather than input order.
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    permissionGroups.put("android.permission-group.STORAGE", PermissionAdapter.PermissionData(context.getString(R.string.permission_storage_title), context.getString(R.string.permission_storage_subtitle)))
                Manifest.permission.READ_PHONE_STATE ->
                    permissionGroups.put("android.permission-group.PHONE", PermissionAdapter.PermissionData(context.getString(R.string.permission_phone_title), context.getString(R.string.permission_phone_subtitle)))
                Manifest.permission.CAMERA ->
                    permissionGroups.put("android.permission-group.CAMERA", PermissionAdapter.PermissionData(context.getString(R.string.permission_camera_title), context.getString(R.string.permission_camera_subtitle)))
                Manifest.permission.RECORD_AUDIO ->
                    permissionGroups.put("android.permission-group.MICROPHONE", PermissionAdapter.PermissionData(context.getString(R.string.permission_record_title), context.getString(R.string.permission_record_subtitle)))
                else ->
                    throw NoSuchFieldException(permission)
            }
        }
        return CollectionUtils.copyOf(permissionGroups.values.toList())
    }

    /**
     * Unlike buildPermissionItems, this falls back to the storage tip for any other permission
     * instead of throwing, and camera and audio share one tip.
     */
    fun getPermissionTip(context: Context, perm: String): String {
        return when (perm) {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.defalut_storage_tips)
            // The phone tip joins two strings, reusing the same subtitle that the phone row shows.
            Manifest.permission.READ_PHONE_STATE -> context.getString(R.string.we_need_phone_device_info_to) + context.getString(R.string.permission_phone_subtitle)
            Manifest.permission.CAMERA -> context.getString(R.string.guide_to_open_camera_and_audio)
            Manifest.permission.RECORD_AUDIO -> context.getString(R.string.guide_to_open_camera_and_audio)
            else -> context.getString(R.string.defalut_storage_tips)
        }
    }

    fun isPermissionTipsShown(activity: Activity): Boolean {
        val root: ViewGroup = activity.window.decorView.findViewById(android.R.id.content)
        // Returns false when nothing is remembered or the panel was collected; otherwise it
        // returns true only if the panel is a direct child of this activity's content root.
        return permissionTipsView?.get()?.let {
            root.children.contains(it)
        } ?: false
    }
}
