package com.kwai.videoeditor

import android.app.Activity
import com.kwai.videoeditor.activity.TransparentJumpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppContext
import unnamed.EditorResManager
import unnamed.NetworkConfig
import unnamed.ResourceRegistry
import unnamed.TrailerConfig

/** The process start as Android runs it: the manifest's Application, its delegate and the init modules. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    // J001: the Application builds its AppContext delegate, which starts the DI graph (KoinUtils).
    @Test
    fun bootBuildsDelegateAndDependencyGraph() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is VideoEditorTinkerApplication)
        assertNotNull((app as VideoEditorTinkerApplication).tinkerDelegate)
        assertSame(app, AppContext.getContext())
        val trailer = KoinUtils.getKoin().get<TrailerConfig>()
        assertEquals("trailed_title", trailer.titleKey)
        assertEquals(app.getString(R.string.editor_trailer_title_default), trailer.defaultTitle)
        assertTrue(NetworkConfig.baseUrl.startsWith("http://127.0.0.1:"))
    }

    // J009: the editor SDK is told which paths are its own resources.
    @Test
    fun editorResourceFilterSeparatesEditorResources() {
        val filter = KoinUtils.getKoin().get<ResourceRegistry>().pathFilter!!
        assertFalse(filter.isOutsideEditorRes(EditorResManager.getResourceObj() + "/filter.zip"))
        assertTrue(filter.isOutsideEditorRes("/sdcard/DCIM/clip.mp4"))
    }

    // J008: the delegate's activity tracker follows each activity from create to destroy.
    @Test
    fun activityTrackerFollowsActivities() {
        val tracker = AppContext.getInstance().activityTracker
        val controller = Robolectric.buildActivity(TransparentJumpActivity::class.java).create()
        val activity: Activity = controller.get()
        val key = activity.javaClass.name + activity.hashCode()
        assertTrue(tracker.activeActivityKeys.contains(key))
        controller.destroy()
        assertFalse(tracker.activeActivityKeys.contains(key))
    }
}
