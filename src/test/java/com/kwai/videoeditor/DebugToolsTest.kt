package com.kwai.videoeditor

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.kwai.videoeditor.activity.BucketSettingActivity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.SelectDraftInfoActivity
import com.kwai.videoeditor.mvpPresenter.settingPresenter.DraftInfoPresenter
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.zone.max.R
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import unnamed.AppContext
import unnamed.Clip
import unnamed.MediaFileUtils
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import com.kwai.videoeditor.activity.DebugToolActivity
import com.kwai.videoeditor.service.ShakeDebugService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** The debug tools a tester opens by shaking the device. */
@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    // A shake opens the debug tools and a gentle movement doesn't; their pages lead to the debug screens.
    @Test
    fun shakeOpensTheDebugTools() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        Robolectric.setupService(ShakeDebugService::class.java)
        fun move(vararg x: Float) = x.forEach { value ->
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(value, 0f, 0f)).setTimestamp(1).build())
        }
        move(1f, 1f, 1f, 1f, 1f, 1f, 1f)
        assertNull(shadowOf(app).nextStartedActivity)
        move(60f, -60f, 60f, -60f, 60f, -60f, 60f)

        val tools = Robolectric.buildActivity(DebugToolActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        findText(tools.window.decorView, "Server bucket")!!.tap()
        assertEquals(BucketSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    // On the debug tools' draft page, "recover" with no draft id asks for one, and an id the server doesn't know
    // fails; a known id's zipped draft is downloaded from the server, its fields listed, and "recover" lays it over the
    // app's own test media and opens it in the editor.
    @Test
    fun draftIsRecoveredByItsId() {
        val draft = VideoProject().apply {
            addTrackAsset(Clip.create().apply { setPath("/sdcard/DCIM/their-clip.mp4"); setClipRange(TimeRange(0.0, 2.0)) })
        }
        val served = File(System.getProperty("videoeditor.server.data"), "rest/n/draft/data/download")
        try {
            val home = startHome()
            ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB
            DebugToolActivity.start(home)
            val toolsIntent = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == DebugToolActivity::class.java.name }
            val tools = Robolectric.buildActivity(DebugToolActivity::class.java, toolsIntent).setup().get()
            (findText(tools.window.decorView, "Draft")!!.parent as View).tap()
            waitASecond()
            findText(tools.window.decorView, "Draft info")!!.tap()
            val info = Robolectric.buildActivity(SelectDraftInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            val recover = findText(info.window.decorView, app.getString(R.string.draft_info_recover))!!
            recover.tap()
            assertEquals(app.getString(R.string.id_not_null), ShadowToast.getTextOfLatestToast())

            // The presenter keeps the media folder of the first app this JVM ran (one app per device): give it the media too.
            val media = File(DraftInfoPresenter.getResourceDir())
            if (media.parentFile!!.parentFile != AppContext.RESOURCE_UNZIP_DIR) {
                MediaFileUtils.copyAssets(app.assets, media.parent!!, true, 10, "draftResource")
            }
            val id = info.findViewById<EditText>(R.id.edit_select_by_project_id)
            id.setText("unknown")
            recover.tap()
            waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.spark_analysis_failed) }

            ZipOutputStream(served.apply { parentFile!!.mkdirs() }.outputStream()).use {
                it.putNextEntry(ZipEntry("draftPB")); it.write(VideoProject.CONVERTER.toProto(draft).toByteArray()); it.closeEntry()
            }
            id.setText("zipped")
            info.findViewById<View>(R.id.btn_get_all_draft_info).tap()
            waitFor { info.findViewById<RecyclerView>(R.id.detailRecyclerView).adapter!!.itemCount > 0 }
            Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another one
            recover.tap()
            val editor = nextStarted(info)!!
            assertEquals(EditorActivity::class.java.name, editor.component!!.className)
            val opened = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(editor.getByteArrayExtra("video_project")!!))
            assertTrue(File(opened.getTrackAssets().single().path).isFile)
        } finally {
            served.delete()
        }
    }
}
