package com.kwai.videoeditor

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.video.ui.VideoEditorAboutActivity
import com.kwai.videoeditor.activity.BucketSettingActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.zone.max.R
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


    // J121: the cache's size is shown; clearing it, once confirmed, empties it.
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

    // J121: with the server's A/B answer on, settings shows the language row with the current language and the
    // share-to-Kwai switch, whose change is kept when settings opens again.
    @Test
    fun answeredAbValuesShowTheLanguageAndShareRows() {
        startHomeWithConfig("""{"share_to_kwai_enabled":true,"language_switch_enabled":true}""", "{}")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, setting.mSettingLanguageLayout.visibility)
        assertEquals(View.VISIBLE, setting.mShareToKwaiLayout.visibility)
        assertFalse(setting.shareKwaiSwitch.isChecked)
        setting.shareKwaiSwitch.tap()
        assertTrue(Robolectric.buildActivity(SettingActivity::class.java).setup().get().shareKwaiSwitch.isChecked)
    }

    // J121: answered off, or not answered, the two rows stay hidden.
    @Test
    fun abValuesOffOrUnansweredHideTheRows() {
        startHomeWithConfig("""{"share_to_kwai_enabled":false}""", "{}")
        val off = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(View.GONE, off.mShareToKwaiLayout.visibility)
        assertEquals(View.GONE, off.mSettingLanguageLayout.visibility)
    }

    // J122: from the home's "Me" tab, the login page's settings open the settings, whose about row opens the about
    // page: it shows the version, a tap on it adds the build's details with the editor SDK's version, and the
    // privacy row opens the privacy terms.
    @Test
    fun aboutShowsTheVersionItsDetailsAndThePrivacyTerms() {
        val setting = openSettings(startHome())
        findText(setting.window.decorView, app.getString(R.string.settings_about))!!.tap()
        val about = Robolectric.buildActivity(VideoEditorAboutActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        val version = about.findViewById<TextView>(R.id.tv_app_version)
        assertEquals(app.getString(R.string.setting_version, AppInstallUtil.getVersionName()), version.text.toString())
        version.tap()
        assertTrue(version.text.toString(), version.text.contains("sdk: 0.0.0"))
        findText(about.window.decorView, app.getString(R.string.privacy_policy))!!.tap()
        val page = shadowOf(about).nextStartedActivity.data!!
        assertEquals(AbTestConfig.privacyUrl(), Uri.parse(page.toString()).getQueryParameter("url"))
    }

    // J124: picking a server region stores it, and later requests carry it.
    @Test
    fun pickedRegionGoesWithRequests() {
        val buckets = Robolectric.buildActivity(BucketSettingActivity::class.java).setup().get()
        val list = buckets.findViewById<RecyclerView>(R.id.bucket_list)
        val rows = list.adapter!! as RecyclerView.Adapter<RecyclerView.ViewHolder>
        assertEquals(4, rows.itemCount)
        val brazil = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 3) }
        brazil.itemView.tap()
        assertTrue(buckets.isFinishing)
        assertEquals("br", RetrofitManager.getCommonHeaders()["bucket"])
    }
}
