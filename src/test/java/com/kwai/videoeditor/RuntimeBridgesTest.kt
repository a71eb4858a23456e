package com.kwai.videoeditor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.kwai.flutter.UserSettingsHostPage
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.yoda.Yoda
import com.kwai.yoda.YodaBridge
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import io.flutter.plugin.common.BasicMessageChannel
import org.json.JSONObject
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

    // Links to two Flutter pages go to the Flutter side, which has a native host page opened for each; the
    // host pages are registered under their page ids, so Flutter's detach finds and pauses one and its close closes the
    // other, which then leaves the register.
    @Test
    fun flutterRoutesOpenTheirNativeHostPages() {
        startHome()
        val uris = listOf("kwaiying://my_favorites_page", "kwaiying://collection?id=5")
        val hosts = uris.map { uri ->
            val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
            assertTrue(router.get().isFinishing)
            router.destroy()
            val host = startedScreens().single { it.component!!.className == NeptuneFlutterActivity::class.java.name }
            assertEquals(uri, host.getStringExtra(NeptuneFlutterActivity.EXTRA_URL))
            assertEquals(UserSettingsHostPage::class.java.name, host.getStringExtra(NeptuneFlutterActivity.EXTRA_HOST_PAGE))
            assertTrue(Neptune.getPageStack().contains(uri))
            Robolectric.buildActivity(NeptuneFlutterActivity::class.java, host).setup()
        }
        val pageIds = hosts.map { it.intent.getIntExtra(NeptuneFlutterActivity.EXTRA_REQUEST_CODE, 0) }
        assertEquals(hosts.map { it.get().getHostPage() }, pageIds.map { Neptune.findByPageId(it) })

        fun fromFlutter(cmd: String, pageId: Int) {
            BasicMessageChannel.sendFromDartSide("neptune", JSONObject().put("cmd", cmd).put("pageId", pageId))
            shadowOf(Looper.getMainLooper()).idle()
        }
        fromFlutter("detach", pageIds[0])
        assertEquals(NeptuneFlutterActivity.STATUS_PAUSED, Neptune.findByPageId(pageIds[0])!!.status)
        fromFlutter("closePage", pageIds[1])
        assertTrue(hosts[1].get().isFinishing)
        hosts[1].destroy()
        assertNull(Neptune.findByPageId(pageIds[1]))
        assertNotNull(Neptune.findByPageId(pageIds[0]))
        hosts[0].destroy()
    }

    // The first web page sets up the web container: Yoda and its bridge hold the app's config, its config interceptors are set, request before response.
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
