/*
 * Hosts a tabbed debug screen and allows at most one copy of itself to stay open. onCreate first
 * checks the application's single-instance record and finishes at once if this activity is already
 * recorded. Otherwise it inflates the layout and hands the pager and tab bar to DebugPagerHelper.
 * Permission results, whether delivered by the system or by EasyPermissions, are passed to
 * PermissionHelper's storage callback with this activity as the host.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import pub.devrel.easypermissions.EasyPermissions
import unnamed.DebugPagerHelper
import unnamed.VideoEditorApplication

class DebugToolActivity : FragmentActivity(), EasyPermissions.PermissionCallbacks {

    companion object {

        fun start(ctx: Context) {
            with(Intent()) {
                // The new-task flag is needed when ctx is not an Activity, such as the application
                // context; without it the system refuses the launch.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setClass(ctx, DebugToolActivity::class.java)
                ctx.startActivity(this)
            }
        }
    }

    /**
     * Counts every recorded name that contains the class name as a substring, not only exact
     * matches. One match is tolerated, and a second one makes onCreate finish.
     */
    private fun hasDuplicateInstance(): Boolean {
        return VideoEditorApplication.getInstance().singleInstanceManager.record.names
                .count { it.contains("DebugToolActivity") } > 1
    }

    lateinit var mPager: ViewPager
    lateinit var tabLayout: TabLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs before setContentView, so a duplicate never touches mPager or tabLayout.
        // The return keeps those lateinit fields from being read while uninitialised.
        if (hasDuplicateInstance()) {
            this.finish()
            return
        }
        setContentView(R.layout.activity_debug_tool)
        mPager = findViewById(R.id.view_pager_debug)
        tabLayout = findViewById(R.id.debug_category)
        // initPager runs before initTabs, so the tabs are built on a pager that already has its
        // fragment adapter from this activity's fragment manager.
        DebugPagerHelper.initPager(this.supportFragmentManager, mPager, tabLayout)
        DebugPagerHelper.initTabs(this, mPager, tabLayout)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        PermissionHelper.storageRequestCallback.onPermissionsGranted(this, requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        PermissionHelper.storageRequestCallback.onPermissionsDenied(this, requestCode, perms)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // super runs first so that FragmentActivity can dispatch the result to its fragments
        // before the storage helper handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.storageRequestCallback.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
