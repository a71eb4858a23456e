package com.kwai.videoeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.CameraCompleteActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.service.ExportService
import com.kwai.videoeditor.transcode.TransCodeInfo
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.kwai.videoeditor.ui.fragment.ProtocolWebFragment
import com.kwai.videoeditor.widget.ExportSettingBar
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import unnamed.Analytics
import unnamed.CameraRecordController
import unnamed.Clip
import unnamed.ExportProject
import unnamed.ExportSettingsStore
import unnamed.IExportService
import unnamed.KwaiAudioPlayer
import unnamed.MediaTranscoder
import unnamed.NetworkConfig
import unnamed.TimeRange
import unnamed.TransCodeCallback
import unnamed.TransCodeServiceClient
import unnamed.VideoProject
import unnamed.WebNavigator
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** Export settings, watermark, transcoding, export bookkeeping and sharing; camera tab and recording review. */
@RunWith(RobolectricTestRunner::class)
class ExportShareCameraTest {
    @get:Rule
    val folder = TemporaryFolder()

    companion object {
        private var cameraOpens = 0L
    }

    /** Lets the export screens reach the real export service, as the system would bind it. */
    private fun exportService(): IExportService {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        val service = Robolectric.setupService(ExportService::class.java)
        val binder = service.onBind(Intent(app, ExportService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ExportService::class.java), binder)
        return binder as IExportService
    }

    private fun View.firstList(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).firstList() }.firstOrNull()
        else -> null
    }

    // "next step" opens the export settings on a plain background; the frame rate picked on its bar is the one the
    // export its "Export" word starts is made at.
    @Test
    fun exportSettingsPickTheFrameRateOfTheExport() {
        val editor = openEditor(folder)
        exportService()
        editor.findViewById<View>(R.id.next_step).tap()
        val panel = editor.findViewById<View>(R.id.editor_export_setting_top_bar).parent as View
        assertEquals(PixelFormat.OPAQUE, panel.background?.opacity)
        val rateBar = editor.findViewById<ExportSettingBar>(R.id.export_frame_rate_seekBar)
        drag(rateBar.findViewById(R.id.seek_bar), 0f)
        val labels = rateBar.findViewById<ViewGroup>(R.id.label_container)
        assertTrue(labels.childCount > 0 && (0 until labels.childCount)
            .all { labels.getChildAt(it).findViewById<TextView>(R.id.label_text).currentTextColor ushr 24 == 0xFF }) // the labels can be read

        findText(panel, editor.getString(R.string.editor_export))!!.tap()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(ExportActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(24L, ExportSettingsStore.createExportOptions(null, false, editor.videoEditor.project).videoFrameRate.num)
    }

    // With the server's A/B value and switch for it on, the first export's done screen asks for a rating, which
    // the user closes (the server's switches also pick the progress style whose end tells the screen the export is done).
    @Test
    fun firstExportAsksForARating() {
        val export = firstExportWithRatingPrompt()
        export.fragmentManager.findFragmentByTag("TAG_RANK")!!.view!!.findViewById<View>(R.id.close_btn).tap()
        assertTrue(export.fragmentManager.findFragmentByTag("TAG_RANK") == null)
    }

    /** The export screen of the first export from a new draft, once it shows its rating prompt. */
    private fun firstExportWithRatingPrompt(): ExportActivity {
        val app = RuntimeEnvironment.getApplication()
        val editor = openEditor(folder) {
            startHomeWithConfig("""{"rank_dialog_enabled":true}""", """{"international_first_export_dialog":true,"export_progress_style":1}""")
        }
        exportService()
        while (shadowOf(app).nextStartedActivity != null) Unit
        editor.findViewById<View>(R.id.next_step).tap()
        editor.findViewById<View>(R.id.export_directly_btn).tap()
        val exporting = shadowOf(app).nextStartedActivity
        assertEquals(ExportActivity::class.java.name, exporting.component!!.className)
        val export = Robolectric.buildActivity(ExportActivity::class.java, exporting).setup().get()
        waitFor(Duration.ofMillis(200)) { export.fragmentManager.findFragmentByTag("TAG_RANK") != null }
        return export
    }

    /**
     * The first export's rating prompt (see [firstExportWithRatingPrompt]) rated by a finger's tap on the star at
     * [star] (1 to 5) of its five; gives the export screen.
     */
    private fun rateFirstExport(star: Int): ExportActivity {
        val export = firstExportWithRatingPrompt()
        val stars = export.fragmentManager.findFragmentByTag("TAG_RANK")!!.view!!.findViewById<View>(R.id.click_area)
        Analytics.clear()
        val down = SystemClock.uptimeMillis()
        touch(stars, MotionEvent.ACTION_DOWN, stars.width * (star - 0.5f) / 5, stars.height / 2f, down)
        touch(stars, MotionEvent.ACTION_UP, stars.width * (star - 0.5f) / 5, stars.height / 2f, down)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(export.fragmentManager.findFragmentByTag("TAG_RANK") == null)
        assertEquals(listOf(star.toString()), Analytics.getEvents().filter { it.name == "APP_SCORE_GUIDE_STAR" }.map { it.params["score"] })
        return export
    }

    // Two stars tapped on the rating prompt are given as 2, which opens the feedback page.
    @Test
    fun twoStarsOpenTheFeedback() {
        val export = rateFirstExport(2)
        val page = shadowOf(export).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.data.toString(), page.data!!.getQueryParameter("url")!!.contains("feedback"))
    }

    // Five stars are given as 5, which opens the app's page in the store.
    @Test
    fun fiveStarsOpenTheStore() {
        val app = RuntimeEnvironment.getApplication()
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        val storeApp = ComponentName("store", "store.Details")
        shadowOf(app.packageManager).addActivityIfNotPresent(storeApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(storeApp, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("market")
        })
        rateFirstExport(5)
        assertEquals(store.data, shadowOf(app).nextStartedActivity.data)
    }

    // The export settings show the watermarks; one picked is laid over the project, "none" takes it off; one
    // picked again is kept in the draft when the settings are closed and the editor left.
    @Test
    fun watermarkIsLaidOverAndTakenOff() {
        val editor = openEditor(folder, 720, 1280)
        closeTips(editor)
        editor.findViewById<View>(R.id.next_step).tap()
        val panel = editor.findViewById<View>(R.id.watermark_parent)
        assertEquals(View.VISIBLE, panel.visibility)
        val list = panel.firstList()!!

        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.img_sticker).tap()
        waitFor { editor.videoEditor.project.getStickers().singleOrNull()?.getResourceId() == "watermark_1" }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_sticker).tap()
        waitFor { editor.videoEditor.project.getStickers().isEmpty() }
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.img_sticker).tap()
        editor.onBackPressed()
        waitASecond() // the settings close and the preview slides back down under the top bar
        leaveAndCheckDraft(editor) { it.getStickers().singleOrNull()?.getResourceId() == "watermark_1" }
    }

    // The transcode client hands a clip to TransCodeService, which renders it into the file asked for.
    @Test
    fun transcodeServiceConvertsMediaForEditing() {
        val app = RuntimeEnvironment.getApplication()
        bindTransCodeService()
        val source = folder.newFile("source.mp4").apply { writeBytes(ByteArray(64)) }
        val output = File(folder.root, "converted.mp4")
        val client = TransCodeServiceClient()
        client.bindTransCodeService(app)
        shadowOf(Looper.getMainLooper()).idle()
        var converted: String? = null
        val worker = Thread {
            client.transcodeEntities(listOf(TransCodeInfoEntity(source.path, 1, 0.0, 2.0, 720, 1280)), object : TransCodeCallback() {
                override fun getTransCodePath(info: TransCodeInfoEntity) = output.path

                override fun onTransCodeComplete(source: TransCodeInfoEntity, path: String?, result: TransCodeInfoEntity?) {
                    converted = path
                }
            })
        }.apply { start() }
        waitFor { !worker.isAlive }
        assertEquals(output.path, converted)
        assertTrue(output.length() > 0)
    }

    // Media decoded one after another through the transcode service leave no binding of the service behind.
    @Test
    fun decodedMediaLeaveNoTranscodeServiceBound() {
        val app = RuntimeEnvironment.getApplication()
        bindTransCodeService()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val decoded = AtomicInteger()
        val transcoder = object : MediaTranscoder(activity, object : MediaTranscoder.TranscodeCallback {
            override fun onSuccess(index: Int, path: String, trans: TransCodeInfo) { decoded.incrementAndGet() }

            override fun onError(index: Int, errorType: Int, message: String) {}
        }, 2.0, true, 1080) {
            override fun needsTranscode(media: Media) = true

            override fun getScale(media: Media) = 1.0

            override fun canUseSource(media: Media) = false
        }
        transcoder.decodeMedias((1..2).map {
            Media("$it", folder.newFile("m$it.mp4").apply { writeBytes(ByteArray(64)) }.path, 2_000, 0, Media.TYPE_VIDEO, 720, 1280)
        })
        waitFor { decoded.get() == 2 && shadowOf(app).boundServiceConnections.isEmpty() }
    }

    // An export still running when the app's process ends is reported as killed when the export service next starts.
    @Test
    fun killedExportIsReportedOnNextStart() {
        val app = RuntimeEnvironment.getApplication()
        val media = File(app.filesDir, "clip.jpg").apply { writeBytes(ByteArray(16)) }
        val project = VideoProject().apply {
            addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 2.0)) })
        }
        DraftDataManager.save(project, VideoProjectState.DRAFT)
        val service = exportService()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        service.startExport(ExportProject().apply { videoProject = project }.toByteArray())
        // Runs the main thread only up to the export's start: the process "ends" before it finishes.
        val deadline = System.currentTimeMillis() + 10_000
        while (service.getExportState(project.id) == null && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        Analytics.clear()

        Robolectric.setupService(ExportService::class.java)
        val killed = Analytics.getEvents().filter { it.name == "video_export_error" }
        assertEquals(project.id.toString(), killed.single().params["id"])
        Robolectric.setupService(ExportService::class.java)
        assertEquals(1, Analytics.getEvents().count { it.name == "video_export_error" })
    }

    /** The camera as the create tab's camera entry opens it. */
    private fun openCamera(): StartCreateActivity {
        val home = startHome()
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        val tab = main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment
        // The click filter keeps its last tap across tests; tapping later than any other test's tap keeps this one from being dropped.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2L + cameraOpens++))
        findText(tab.requireView(), tab.getString(R.string.main_create_camera))!!.tap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*StartCreateActivity.permissions)
        val camera = Robolectric.buildActivity(StartCreateActivity::class.java, nextStarted(home)).setup().get()
        waitFor { camera.cameraFragment?.view != null }
        return camera
    }

    /** Holds the record button for two takes of 3 s and 1 s, then taps "done"; returns the review page's intent. */
    private fun recordTwoTakes(camera: StartCreateActivity): Intent {
        val recorder = camera.cameraFragment!!.recordController!!
        listOf(3000L, 1000L).forEachIndexed { index, held ->
            camera.findViewById<View>(R.id.camera_btn).tap()
            waitFor { recorder.isRecording() }
            ShadowSystemClock.advanceBy(Duration.ofMillis(held))
            camera.findViewById<View>(R.id.camera_btn).tap()
            waitFor { recorder.segments.size == index + 1 }
            Thread.sleep(1_000) // a take's file is named by the second it starts in
        }
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.camera_record_done).visibility)
        camera.findViewById<View>(R.id.camera_record_done).tap()
        return nextStarted(camera)!!
    }

    // On the camera opened from the create tab, the record button records two takes as long as they were held,
    // and "done" hands their videos to the review page.
    @Test
    fun twoTakesReachTheReviewPage() {
        val camera = openCamera()
        val review = recordTwoTakes(camera)
        assertEquals(CameraCompleteActivity::class.java.name, review.component!!.className)
        // A take lasts from the recorder's start to its stop, which the record thread reaches a little after the taps.
        val durations = camera.cameraFragment!!.recordController!!.segments.map { it.duration }
        assertTrue(durations[0] in 3000L until 4000L && durations[1] in 1000L until 2000L)
        val takes = review.getStringArrayListExtra("file_paths")!!
        assertEquals(2, takes.toSet().size)
        assertTrue(takes.all { File(it).length() > 0 })
    }

    // 1:1 picked from the ratio menu shapes the preview (picked again by mistake, it changes nothing); the photo
    // tab's button takes a still of it, kept as a JPEG, and opens the review page; a reshoot goes back to the camera,
    // whose video tab records a take again; the second photo's review shares and saves it, and its close leaves.
    @Test
    fun photoTabTakesStillsBetweenVideoTakes() {
        val camera = openCamera()
        val preview = camera.findViewById<View>(R.id.videoView)
        repeat(2) {
            camera.findViewById<View>(R.id.size_change_btn).tap()
            shadowOf(camera.application).latestPopupWindow.contentView.findViewById<View>(R.id.layout_1_1).tap()
            waitFor { preview.width == preview.height }
        }
        preview.tap() // the menu the mistake left open closes at a tap beside it
        assertTrue(!shadowOf(camera.application).latestPopupWindow.isShowing)
        waitASecond()
        assertTrue(!camera.findViewById<View>(R.id.blur_preview_image).isShown) // the still that covered the change has faded
        val button = camera.findViewById<View>(R.id.camera_btn)
        findText(camera.window.decorView, camera.getString(R.string.all_camera_picture))!!.tap()
        button.tap()
        val first = review(camera, CameraMode.MODE_PHOTO)
        reshoot(camera, first)

        findText(camera.window.decorView, camera.getString(R.string.camera_video))!!.tap()
        val recorder = camera.cameraFragment!!.recordController!!
        button.tap()
        waitFor { recorder.isRecording() }
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        button.tap()
        waitFor { recorder.segments.size == 1 }
        waitASecond() // "done" shows from the next frame on
        camera.findViewById<View>(R.id.camera_record_done).tap()
        reshoot(camera, review(camera, CameraMode.MODE_VIDEO))
        waitFor { recorder.segments.isEmpty() }

        Thread.sleep(1_000) // a shot's file is named by the second it is taken in
        findText(camera.window.decorView, camera.getString(R.string.all_camera_picture))!!.tap()
        button.tap()
        val second = review(camera, CameraMode.MODE_PHOTO).get()
        val photos = listOf(first.get(), second).map { File(it.intent.getStringArrayListExtra("file_paths")!!.single()) }
        assertEquals(2, photos.toSet().size)
        photos.forEach { photo ->
            assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), photo.readBytes().take(2))
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(photo.path, it) }
            assertEquals(preview.width to preview.width, size.outWidth to size.outHeight)
        }
        second.findViewById<View>(R.id.camera_complete_share).tap()
        val sheet = second.supportFragmentManager.findFragmentByTag(CameraCompleteActivity::class.java.simpleName)!!
        sheet.requireView().findViewById<View>(R.id.dialog_default_cancel).tap()
        second.findViewById<View>(R.id.camera_complete_save).tap()
        assertEquals(camera.getString(R.string.editor_save_album), ShadowToast.getTextOfLatestToast())
        assertTrue(photos[1].path in ShadowMediaScannerConnection.getSavedPaths())
        second.findViewById<View>(R.id.camera_complete_off).tap()
        shadowOf(camera).receiveResult(second.intent, shadowOf(second).resultCode, shadowOf(second).resultIntent)
        assertTrue(camera.isFinishing)
    }

    /** The review page the camera opened, in [mode], once its buttons work. */
    private fun review(camera: StartCreateActivity, mode: CameraMode): ActivityController<CameraCompleteActivity> {
        val intent = nextStarted(camera)!!
        assertEquals(mode, intent.getSerializableExtra("camera_mode"))
        val review = Robolectric.buildActivity(CameraCompleteActivity::class.java, intent).setup()
        waitFor { review.get().findViewById<View>(R.id.camera_complete_save).hasOnClickListeners() }
        return review
    }

    /** Leaves an unsaved review page through its close button's "reshoot", back to the camera; the page's window then closes. */
    private fun reshoot(camera: StartCreateActivity, page: ActivityController<CameraCompleteActivity>) {
        val review = page.get()
        review.findViewById<View>(R.id.camera_complete_off).tap()
        val dialog = review.fragmentManager.findFragmentByTag("TAG_OFF")!!
        findText(dialog.view!!, review.getString(R.string.all_camera_reshoot))!!.tap()
        assertTrue(review.isFinishing)
        shadowOf(camera).receiveResult(review.intent, shadowOf(review).resultCode, shadowOf(review).resultIntent)
        assertTrue(!camera.isFinishing)
        page.pause().stop().destroy()
    }

    // The review page of two takes saves them as an exported draft; "edit" opens them in the editor and closes the camera.
    @Test
    fun reviewSavesAndEditsTheTakes() {
        val camera = openCamera()
        val intent = recordTwoTakes(camera)
        ShadowStatFs.registerStats(camera.filesDir, 100_000, 100_000, 100_000) // the editor needs 100 MB free
        val review = Robolectric.buildActivity(CameraCompleteActivity::class.java, intent).setup().get()
        waitFor { review.findViewById<View>(R.id.camera_complete_save).hasOnClickListeners() }

        review.findViewById<View>(R.id.camera_complete_save).tap()
        waitFor { DraftDataManager.getDraftNamesAndIds().second.size == 1 }
        val draft = DraftDataManager.getProject(DraftDataManager.getDraftNamesAndIds().second.single())!!
        assertEquals(VideoProjectState.EXPORTED.value, draft.getState().value)
        assertTrue(File(draft.exportVideoPath!!).length() > 0)

        review.findViewById<View>(R.id.camera_complete_edit).tap()
        val editor = nextStarted(review)!!
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        val project = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(editor.getByteArrayExtra("video_project")!!))
        assertEquals(intent.getStringArrayListExtra("file_paths"), project.getTrackAssets().map { it.path })
        waitFor { review.isFinishing }
        shadowOf(camera).receiveResult(intent, shadowOf(review).resultCode, shadowOf(review).resultIntent)
        assertTrue(camera.isFinishing)
    }

    // The flash turns the torch on and off on the back lens; on the front lens, which has no flash, it stays off.
    @Test
    fun frontLensKeepsTheTorchOff() {
        val camera = openCamera()
        val flash = camera.findViewById<ImageView>(R.id.flash_btn)
        flash.tap()
        assertEquals(R.drawable.nav_btn_flashlight_yellow, shadowOf(flash.drawable).createdFromResId)
        flash.tap()
        assertEquals(R.drawable.nav_btn_flashlight, shadowOf(flash.drawable).createdFromResId)

        camera.findViewById<View>(R.id.switch_btn).tap()
        assertTrue(!flash.isEnabled) // a tap on it then does nothing
        flash.tap()
        assertEquals(R.drawable.nav_btn_flashlight_grey, shadowOf(flash.drawable).createdFromResId)
    }

    // The camera's music button opens the music page; the song it hands back reaches the record controller,
    // which plays it through KwaiAudioPlayer while a take records, and the take keeps it.
    @Test
    fun chosenSongPlaysWhileATakeRecords() {
        val camera = openCamera()
        val button = camera.findViewById<TextView>(R.id.camera_choose_music_btn)
        button.tap()
        val musicPage = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MusicActivity::class.java.name, musicPage.intent.component!!.className)
        val song = folder.newFile("sunny.m4a").apply { writeBytes(ByteArray(8)) }
        ShadowMediaMetadataRetriever.addMetadata(song.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        val picked = MusicUsedEntity().apply { musicEntity = MusicEntity().apply { name = "Sunny"; path = song.path } }
        shadowOf(camera).receiveResult(musicPage.intent, 1, Intent().putExtra("music", picked))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sunny", button.text.toString())

        val recorder = camera.cameraFragment!!.recordController!!
        val player = CameraRecordController::class.java.getDeclaredField("audioPlayer")
            .apply { isAccessible = true }.get(recorder) as KwaiAudioPlayer
        assertTrue(!player.isPlaying())
        camera.findViewById<View>(R.id.camera_btn).tap()
        waitFor { recorder.isRecording() && player.isPlaying() }
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000)) // the take is held for a second: an empty take is dropped
        camera.findViewById<View>(R.id.camera_btn).tap()
        waitFor { recorder.segments.size == 1 }
        assertEquals(song.path, recorder.segments.single().musicData!!.musicEntity.path)
    }

    // A web page shares a video: the file is fetched, the share panel lists the targets, and "other" hands the file to the system share sheet.
    @Test
    fun webPageSharesAVideoToTheShareSheet() {
        val app = RuntimeEnvironment.getApplication()
        val data = File(System.getProperty("videoeditor.server.data"), "shared").apply { mkdirs() }
        File(data, "clip.mp4").writeBytes(ByteArray(32) { 1 })
        try {
            val page = Uri.parse(WebNavigator.buildUrl(NetworkConfig.baseUrl + "shared/page"))
            val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).setData(page)).setup().get()
            val fragment = web.supportFragmentManager.fragments.filterIsInstance<ProtocolWebFragment>().single()
            fragment.onJsCall("call_sharekwai", """{"shareType":0,"shareMsg":{"file_url":"${NetworkConfig.baseUrl}shared/clip.mp4"}}""")
            val list = web.findViewById<RecyclerView>(R.id.share_recycler)
            waitFor { (list.adapter?.itemCount ?: 0) > 0 }
            assertEquals(View.VISIBLE, web.findViewById<View>(R.id.fg_web_share_parent).visibility)

            waitASecond()
            list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.share_container).tap()
            val chooser = shadowOf(web).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals(32L, File(sent.path!!).length())
        } finally {
            data.deleteRecursively()
        }
    }
}
