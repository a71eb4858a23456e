package com.kwai.videoeditor

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.kwai.videoeditor.activity.EditorCourseActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.ui.fragment.EditorCourseFragment
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WebNavigator

/** Web pages shown in the app's web page host. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val link = Uri.parse(WebNavigator.buildUrl("https://pages.example/help"))

    // J115: a web link opens its page in the app's web host; back with no page history leaves it.
    @Test
    fun webLinkOpensItsPage() {
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).setData(link)).setup().get()
        assertEquals("https://pages.example/help", shadowOf(web.findViewById<WebView>(R.id.fg_webview)).lastLoadedUrl)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    // J116: the editor's tutorial opens in the course page.
    @Test
    fun tutorialOpensInTheCoursePage() {
        EditorCourseActivity.launch(link, app)
        val course = Robolectric.buildActivity(EditorCourseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(course.supportFragmentManager.fragments.single() is EditorCourseFragment)
        assertEquals("https://pages.example/help", shadowOf(course.findViewById<WebView>(R.id.fg_webview)).lastLoadedUrl)
    }
}
