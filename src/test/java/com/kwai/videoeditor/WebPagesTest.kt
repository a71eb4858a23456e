package com.kwai.videoeditor

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import com.kwai.videoeditor.activity.EditorCourseActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.ui.fragment.EditorCourseFragment
import com.zone.max.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DeviceIdProvider
import unnamed.SnapcutJsInterface
import unnamed.UserSession
import unnamed.WebNavigator

/** Web pages shown in the app's web page host. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val link = Uri.parse(WebNavigator.buildUrl("https://pages.example/help"))

    // A web link opens its page in the app's web host; back with no page history leaves it.
    @Test
    fun webLinkOpensItsPage() {
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).setData(link)).setup().get()
        assertEquals("https://pages.example/help", shadowOf(web.findViewById<WebView>(R.id.fg_webview)).lastLoadedUrl)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    // A page's two info requests are each answered, to the callback it names, with the app's version, the device and
    // the signed-in user; a bridge call the app does not know is left unanswered.
    @Test
    fun infoBridgeCallsAnswerTheAppsValues() {
        startHome()
        UserSession.saveLogin("42", "token")
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).setData(link)).setup().get()
        val page = shadowOf(web.findViewById<WebView>(R.id.fg_webview))
        val bridge = page.getJavascriptInterface("snapcut") as SnapcutJsInterface
        fun call(method: String, param: String): String? {
            bridge.call(method, param)
            shadowOf(Looper.getMainLooper()).idle()
            return page.lastEvaluatedJavascript
        }
        for (callback in listOf("onInfo", "onInfoAgain")) {
            val script = call("call_getInfo_fraom_kwaiying", """{"callback":"$callback"}""")!!
            assertTrue(script, script.startsWith("javascript:$callback("))
            val answer = JSONObject(JSONArray("[" + script.removePrefix("javascript:$callback(").removeSuffix(")") + "]").getString(0))
                .getJSONObject("result")
            assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, answer.getString("appVersion"))
            assertEquals(Build.MODEL, answer.getString("deviceModel"))
            assertEquals(DeviceIdProvider.getDeviceId(), answer.getString("deviceId"))
            assertEquals("42", answer.getString("userId"))
        }
        val last = page.lastEvaluatedJavascript
        assertEquals(last, call("call_no_such_bridge", """{"callback":"onUnknown"}"""))
    }

    // The editor's tutorial opens in the course page.
    @Test
    fun tutorialOpensInTheCoursePage() {
        EditorCourseActivity.launch(link, app)
        val course = Robolectric.buildActivity(EditorCourseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(course.supportFragmentManager.fragments.single() is EditorCourseFragment)
        assertEquals("https://pages.example/help", shadowOf(course.findViewById<WebView>(R.id.fg_webview)).lastLoadedUrl)
    }
}
