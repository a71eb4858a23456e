package com.kwai.videoeditor

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.video.ui.VideoEditorAboutActivity
import com.kwai.videoeditor.activity.BucketSettingActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AbTestConfig
import unnamed.AppInstallUtil
import unnamed.RetrofitManager
import java.io.File

/** The settings screens: cache clearing, the about page, the server region. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val fame = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/hallFame/setting/info/getHallFame.json")

    @After
    fun noServerAnswers() {
        fame.delete()
    }


    // The cache's size is shown; clearing it, once confirmed, empties it.
    @Test
    fun clearingTheCacheEmptiesIt() {
        val cached = File(app.cacheDir, "clip.tmp").apply { writeBytes(ByteArray(3 * 1024 * 1024)) }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val size = setting.findViewById<View>(R.id.tv_file_size) as TextView
        waitFor { size.text.toString() == "3M" }
        setting.findViewById<View>(R.id.clear_cache).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        waitFor { size.text.toString() == "0M" }
        assertFalse(cached.exists())
    }

    // With the server's A/B answer on, settings shows the language row with the current language, the rate,
    // creator and hall-of-fame rows (the served avatars) and the share-to-Kwai switch, whose change is kept when settings
    // opens again.
    @Test
    fun answeredAbValuesShowTheLanguageAndShareRows() {
        fame.parentFile.mkdirs()
        fame.writeText("""{"result":1,"topUserList":[{"author":{"headUrl":"{base}files/a.jpg"}},{"author":{"headUrl":"{base}files/b.jpg"}}]}""")
        startHomeWithConfig("""{"share_to_kwai_enabled":true,"language_switch_enabled":true,"rate_score_enabled":true,""" +
            """"ky_creator_enabled":true,"hall_of_fame_enabled":true}""", "{}")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitFor { setting.fameContainer.childCount == 2 }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(setting.mSettingLanguageLayout, setting.mShareToKwaiLayout, setting.mRateScoreLayout, setting.kyCreatorLayout,
                setting.hallOfFameLayout).map { it.visibility })
        assertFalse(setting.shareKwaiSwitch.isChecked)
        setting.shareKwaiSwitch.tap()
        assertTrue(Robolectric.buildActivity(SettingActivity::class.java).setup().get().shareKwaiSwitch.isChecked)
    }

    // Answered off, or not answered, the rows and the about page's store link stay hidden.
    @Test
    fun abValuesOffOrUnansweredHideTheRows() {
        startHomeWithConfig("""{"share_to_kwai_enabled":false,"rate_score_enabled":false}""", "{}")
        val off = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
            listOf(off.mSettingLanguageLayout, off.mShareToKwaiLayout, off.mRateScoreLayout, off.kyCreatorLayout,
                off.hallOfFameLayout).map { it.visibility })
        assertEquals(View.GONE, Robolectric.buildActivity(VideoEditorAboutActivity::class.java).setup().get().goAppStoreUpdateApp.visibility)
    }

    // From the home's "Me" tab, the login page's settings open the settings, whose about row opens the about
    // page: it shows the version, a tap on it adds the build's details with the editor SDK's version, the store link
    // that the server's A/B answer switches on, and the privacy row opens the privacy terms.
    @Test
    fun aboutShowsTheVersionItsDetailsAndThePrivacyTerms() {
        val setting = openSettings(startHomeWithConfig("""{"show_app_store_update":true}""", "{}"))
        findText(setting.window.decorView, app.getString(R.string.settings_about))!!.tap()
        val about = Robolectric.buildActivity(VideoEditorAboutActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        val version = about.findViewById<TextView>(R.id.tv_app_version)
        assertEquals(app.getString(R.string.setting_version, AppInstallUtil.getVersionName()), version.text.toString())
        version.tap()
        assertTrue(version.text.toString(), version.text.contains("sdk: 0.0.0"))
        assertEquals(View.VISIBLE, about.goAppStoreUpdateApp.visibility)
        findText(about.window.decorView, app.getString(R.string.privacy_policy))!!.tap()
        val page = shadowOf(about).nextStartedActivity.data!!
        assertEquals(AbTestConfig.privacyUrl(), Uri.parse(page.toString()).getQueryParameter("url"))
    }

    // The settings' and the about page's back leave only when tapped on the back itself: a tap at the far
    // end of the top strip it sits in leaves the page open.
    @Test
    fun backLeavesOnlyFromItsOwnPlace() {
        val setting = openSettings(startHome())
        findText(setting.window.decorView, app.getString(R.string.settings_about))!!.tap()
        val about = Robolectric.buildActivity(VideoEditorAboutActivity::class.java, shadowOf(setting).nextStartedActivity).setup()
        for (page in listOf(about.get(), setting)) { // the about page lies over the settings: it is left first
            val back = page.findViewById<View>(R.id.setting_activity_back)
            val strip = back.parent as View
            val down = SystemClock.uptimeMillis()
            touch(strip, MotionEvent.ACTION_DOWN, strip.width - 2f, back.top + back.height / 2f, down)
            touch(strip, MotionEvent.ACTION_UP, strip.width - 2f, back.top + back.height / 2f, down)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(page.isFinishing)
            back.tap()
            assertTrue(page.isFinishing)
            if (page == about.get()) closeFinished(about)
        }
    }

    // Picking a server region stores it, and later requests carry it.
    @Test
    fun pickedRegionGoesWithRequests() {
        val buckets = Robolectric.buildActivity(BucketSettingActivity::class.java).setup().get()
        val list = buckets.findViewById<RecyclerView>(R.id.debug_server_host_list_recyclerview)
        assertEquals(4, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(3)!!.itemView.tap()
        assertTrue(buckets.isFinishing)
        assertEquals("br", RetrofitManager.getCommonHeaders()["bucket"])
    }
}
