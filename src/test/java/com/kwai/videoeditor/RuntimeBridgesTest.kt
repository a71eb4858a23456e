package com.kwai.videoeditor

import android.content.Intent
import android.net.Uri
import com.kwai.flutter.UserSettingsHostPage
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.yoda.Yoda
import com.kwai.yoda.YodaBridge
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ConfigInterceptorRegistry
import unnamed.ConfigRequestInterceptor
import unnamed.ConfigResponseInterceptor
import unnamed.WebNavigator

/** The app's bridges to the runtimes its pages run in: Flutter routes, the web container, RN pages, benchmarks. */
@RunWith(RobolectricTestRunner::class)
class RuntimeBridgesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun startedScreens(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    // J120: a link to a Flutter page goes to the Flutter side, which has its native host page opened.
    @Test
    fun flutterRouteOpensItsNativeHostPage() {
        startHome()
        val uri = "kwaiying://my_favorites_page"
        val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        assertTrue(router.get().isFinishing)
        router.destroy()
        val host = startedScreens().single { it.component!!.className == NeptuneFlutterActivity::class.java.name }
        assertEquals(uri, host.getStringExtra(NeptuneFlutterActivity.EXTRA_URL))
        assertEquals(UserSettingsHostPage::class.java.name, host.getStringExtra(NeptuneFlutterActivity.EXTRA_HOST_PAGE))
        assertTrue(host.getIntExtra(NeptuneFlutterActivity.EXTRA_REQUEST_CODE, 0) > 0)
        assertTrue(Neptune.getPageStack().contains(uri))
    }

    // J118: the first web page sets up the web container: Yoda and its bridge hold the app's config, its config interceptors are set, request before response.
    @Test
    fun firstWebPageSetsUpTheWebContainer() {
        startHome()
        val link = Uri.parse(WebNavigator.buildUrl("https://pages.example/help"))
        val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        assertTrue(router.get().isFinishing)
        router.destroy()
        val page = startedScreens().single { it.component!!.className == WebActivity::class.java.name }
        Robolectric.buildActivity(WebActivity::class.java, page).setup()
        val config = Yoda.get().config
        assertNotNull(config)
        assertSame(config, YodaBridge.get().config)
        assertTrue(config.hybridRequestEnable)
        assertEquals(com.kwai.yoda.bridge.R.drawable.nav_btn_share_button, config.shareButtonDrawable)
        assertNotNull(YodaBridge.get().hybridPlugin)
        assertNotNull(Yoda.get().mNetworkConnectChangedReceiver)
        assertEquals(listOf(ConfigRequestInterceptor::class.java, ConfigResponseInterceptor::class.java),
            ConfigInterceptorRegistry.getInterceptors().map { it.javaClass })
    }
}
