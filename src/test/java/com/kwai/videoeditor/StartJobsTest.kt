package com.kwai.videoeditor

import com.kwai.performance.fluency.startup.monitor.StartupMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppContext
import unnamed.EditorResManager
import unnamed.MonitorRegistry
import unnamed.NetworkConfig
import unnamed.ResourceRegistry
import unnamed.TrailerConfig

/** The process start as Android runs it: the manifest's Application, its delegate and the init modules. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    // The Application builds its AppContext delegate, which starts the DI graph (KoinUtils).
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

    // The editor SDK is told which paths are its own resources.
    @Test
    fun editorResourceFilterSeparatesEditorResources() {
        val filter = KoinUtils.getKoin().get<ResourceRegistry>().pathFilter!!
        assertFalse(filter.isOutsideEditorRes(EditorResManager.getResourceObj() + "/filter.zip"))
        assertTrue(filter.isOutsideEditorRes("/sdcard/DCIM/clip.mp4"))
    }

    // A first start is measured: the start-up monitor keeps that the launcher went through the splash,
    // and the activity tracker holds the home it reached.
    @Test
    fun firstStartIsMeasured() {
        val home = startHome()
        assertEquals(true, MonitorRegistry.findMonitor(StartupMonitor::class.java)!!.getEvents()["has_default_splash"])
        assertTrue(AppContext.getInstance().activityTracker.activeActivityKeys.contains(home.javaClass.name + home.hashCode()))
    }
}
