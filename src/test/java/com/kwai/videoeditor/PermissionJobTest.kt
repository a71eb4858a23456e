/*
 * Checks PermissionHelper's callbacks by recording each one as a string in events and comparing
 * the whole list. When the permissions are already granted, only a true result arrives, and it
 * comes synchronously. When they are missing, onStart fires and the system request is made. The
 * answer must then be fed back through onRequestPermissionsResult with the same request code. A
 * denial delivered twice must reach the caller once.
 */
package com.kwai.videoeditor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// A screen asks for storage through PermissionHelper and hears the user's answer.
@RunWith(RobolectricTestRunner::class)
class PermissionJobTest {
    /**
     * The grant-result arrays below line up with this order, one int per permission.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val STORAGE_REQUEST = 123 // the request code PermissionHelper answers for storage
    /**
     * JUnit makes a new instance of the class for each test method, so this list starts empty in
     * every test.
     */
    private val events = ArrayList<String>()
    /**
     * Each callback leaves a distinct string. onDenied keeps only the count, so both storage
     * permissions denied read "denied:2".
     */
    private val callback = object : PermissionHelper.PermissionCallback {
        override fun onStart() { events.add("start") }
        override fun onResult(granted: Boolean) { events.add("result:$granted") }
        override fun onDenied(deniedPerms: List<String>) { events.add("denied:${deniedPerms.size}") }
    }

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun heldPermissionAnswersAtOnce() {
        // The permissions are granted on the application's shadow before the request, so the
        // helper finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // This call passes no request code, unlike the two calls below.
        PermissionHelper.requestPermissions(activity(), callback, "tips", storage)
        assertEquals(listOf("result:true"), events)
        assertTrue(PermissionHelper.hasEverRequestedStoragePermission())
    }

    @Test
    fun missingPermissionIsAskedAndTheAnswerReachesTheCaller() {
        val activity = activity()
        PermissionHelper.requestPermissions(activity, callback, "tips", storage, STORAGE_REQUEST)
        assertEquals(listOf("start"), events)
        // Robolectric records what the activity asked the system for, but delivers no answer by
        // itself.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        // The test passes the system's answer to the helper directly, with the same request code
        // and one grant per permission.
        PermissionHelper.onRequestPermissionsResult(activity, STORAGE_REQUEST, storage, granted)
        assertEquals(listOf("start", "result:true"), events)
    }

    @Test
    fun deniedPermissionReachesTheCallerOnce() {
        val activity = activity()
        PermissionHelper.requestPermissions(activity, callback, "tips", storage, STORAGE_REQUEST)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        PermissionHelper.onRequestPermissionsResult(activity, STORAGE_REQUEST, storage, denied)
        // The second, identical delivery must add nothing to events.
        PermissionHelper.onRequestPermissionsResult(activity, STORAGE_REQUEST, storage, denied)
        assertEquals(listOf("start", "denied:2"), events)
    }
}
