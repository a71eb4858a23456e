package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.kwai.videoeditor.widget.KwaiVideoSeekBar
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import unnamed.EditorResManager
import unnamed.SettingsHolder
import java.io.File
import java.time.Duration

/** The camera's beauty panel. */
@RunWith(RobolectricTestRunner::class)
class CameraBeautyTest {

    /** The app started to its home, with the server's beauty levels 0-10 and the face model the beauty needs in place. */
    private fun homeWithBeautyLevels(): MainActivity {
        val levels = (0..10).joinToString(",") { """{"id":"$it","effectEntities":[{"id":"s","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.$it}]}""" }
        File(System.getProperty("videoeditor.server.data"), "beauty").mkdirs()
        File(System.getProperty("videoeditor.server.data"), "beauty/categories.json").writeText(
            """{"data":[{"id":"-1","effectEntities":[{"id":"s","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.5,"defaultIntensity":0.5}]},$levels]}""")
        File(EditorResManager.getYlabDirPath(), "magic_ycnn_model_landmark").apply { parentFile!!.mkdirs(); createNewFile() }
        val home = startHome()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** The camera opened by the camera entry of [home]'s create tab. */
    private fun openCamera(home: MainActivity): ActivityController<StartCreateActivity> {
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        val tab = main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment
        // The click filter keeps its last tap across tests; tapping later than any other test's tap keeps theirs from being dropped.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        tab.view!!.findViewById<View>(R.id.main_create_camera).tap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*StartCreateActivity.permissions)
        return Robolectric.buildActivity(StartCreateActivity::class.java, nextStarted(home)).setup()
    }

    // The beauty entry picked is kept in the app's settings, which outlive a test: the next test starts on the default one.
    @After
    fun defaultBeautyEntry() {
        SettingsHolder.beautySettings.saveSelectedBeautyType(1)
    }

    // On the camera opened from the create tab, the beauty tab shows the levels; a level picked on its bar is kept for the camera.
    @Test
    fun beautyLevelPickedIsKept() {
        val home = homeWithBeautyLevels()
        val camera = openCamera(home).get()
        val viewModel = ViewModelProvider(camera).get(CameraViewModel::class.java)
        waitFor { viewModel.useBeauty.value == true }

        camera.findViewById<View>(R.id.filter_btn).tap()
        camera.findViewById<View>(R.id.bottom_effect_add_type).tap()
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.layout_beauty_content).visibility)
        val bar = camera.findViewById<KwaiVideoSeekBar>(R.id.beauty_value_seek_bar)
        assertEquals(4, bar.progress)
        drag(bar, 0.9f)

        val level = bar.progress + 1
        assertNotEquals(5, level)
        assertEquals(level.toString(), camera.findViewById<TextView>(R.id.beauty_value_tv).text.toString())
        assertEquals(level.toString(), SettingsHolder.beautySettings.savedLevel("5"))
    }

    // On the camera, the beauty list's "no beauty" entry turns the beauty off; left and opened again, the camera keeps it off.
    @Test
    fun noBeautyPickedIsKeptWhenTheCameraOpensAgain() {
        val home = homeWithBeautyLevels()
        val first = openCamera(home)
        val firstModel = ViewModelProvider(first.get()).get(CameraViewModel::class.java)
        waitFor { firstModel.useBeauty.value == true }
        first.get().findViewById<View>(R.id.filter_btn).tap()
        first.get().findViewById<View>(R.id.bottom_effect_add_type).tap()
        first.get().findViewById<RecyclerView>(R.id.camera_beauty_list).row(0).tap()
        assertEquals(false, firstModel.useBeauty.value)

        pressBackKey()
        closeFinished(first)
        val second = openCamera(home).get()
        val secondModel = ViewModelProvider(second).get(CameraViewModel::class.java)
        waitFor { secondModel.useBeauty.value != null }
        assertEquals(false, secondModel.useBeauty.value)
    }
}
