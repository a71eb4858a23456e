package com.kwai.videoeditor

import android.net.Uri
import android.os.Looper
import android.view.View
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.ksad.SdkSplashActivity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraInitParams
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.trello.rxlifecycle3.components.support.RxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppLinkData
import unnamed.CameraSdk
import unnamed.SplashAdSdkManager
import java.io.File
import java.net.URLDecoder

/** The page a splash SDK shows its splash ad on. */
class SplashPage : RxFragment()

/** The vendor SDKs' glue: the Facebook deferred link, the SDK splash and the camera SDK. */
@RunWith(RobolectricTestRunner::class)
class SdkGlueJobsTest {

    // On the first start, the deferred app link Facebook holds for this install is reported to the server.
    @Test
    fun firstStartReportsTheDeferredAppLink() {
        val collected = File(System.getProperty("videoeditor.server.data"), "rest/snapcut/promotion/collect").apply { mkdirs() }
        AppLinkData.deferredLink = Uri.parse("kwaiying://mv?id=7")
        try {
            startHome()
            waitFor { collected.list()!!.isNotEmpty() }
        } finally {
            AppLinkData.deferredLink = null
        }
        val fields = collected.listFiles()!!.single().readText().split("&").map { URLDecoder.decode(it, "UTF-8") }
        collected.deleteRecursively()
        assertTrue(fields.contains("target-uri=kwaiying://mv?id=7"))
    }

    // When the splash SDK has a splash ready, the launcher start shows its page on the SDK splash screen;
    // when the SDK ends it, the screen the user started opens.
    @Test
    fun sdkSplashShowsItsPageThenOpensStartedScreen() {
        startHome()
        val page = SplashPage()
        SplashAdSdkManager.getInstance().showSplash(2, page)

        val main = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        assertTrue(main.isFinishing)
        val splashIntent = shadowOf(main).nextStartedActivity
        assertEquals(SdkSplashActivity::class.java.name, splashIntent.component!!.className)
        val splash = Robolectric.buildActivity(SdkSplashActivity::class.java, splashIntent).setup().get()
        assertSame(page, splash.supportFragmentManager.findFragmentById(R.id.splash_content))
        assertFalse(splash.isFinishing)

        SplashAdSdkManager.getInstance().finishSplash()
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("launch_from_splash", false))
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, next).setup().get().isFinishing)
    }

    // The camera SDK starts with the app; the create tab's camera entry, its permissions given, opens the camera.
    @Test
    fun cameraEntryOpensTheCamera() {
        val home = startHome()
        assertSame(RuntimeEnvironment.getApplication(), CameraSdk.getInstance().context)
        shadowOf(Looper.getMainLooper()).idle()
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        val tab = main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment
        tab.view!!.findViewById<View>(R.id.main_create_camera).tap()

        val camera = nextStarted(home)!!
        assertEquals(StartCreateActivity::class.java.name, camera.component!!.className)
        val params = camera.getSerializableExtra("camera_params") as CameraInitParams
        assertEquals(2, params.cameraMode)
        assertEquals("home", params.from)
    }
}
