package com.kwai.videoeditor

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.kwai.videoeditor.activity.DebugListActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.mediacache.ImageCache
import com.kwai.videoeditor.mediacache.MusicCache
import com.kwai.videoeditor.mediacache.VideoCache
import com.kwai.videoeditor.setting.activity.LogReportActivity
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import unnamed.AnimatedValue
import unnamed.AppContext
import unnamed.Clip
import unnamed.ClipSegment
import unnamed.DownloadTask2
import unnamed.DraftDownloadProcessor
import unnamed.EmptyNode
import unnamed.EditorResManager
import unnamed.NetworkConfig
import unnamed.RetrofitManager
import unnamed.SubtitleAsset
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File
import java.net.ServerSocket
import java.util.zip.ZipInputStream

/** The app's infrastructure: the device's media store, resource lists from the server. */
@RunWith(RobolectricTestRunner::class)
class InfraJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** The device's media store as the system's media provider answers it: rows of [images], [videos] and [audio]. */
    class DeviceMediaStore : ContentProvider() {
        companion object {
            val columns = arrayOf("_id", "_data", "date_added", "datetaken", "duration", "width", "height", "title", "artist", "album_id")
            var images = listOf<Array<Any?>>()
            var videos = listOf<Array<Any?>>()
            var audio = listOf<Array<Any?>>()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(columns).apply {
                val rows = when {
                    uri.path!!.contains("/images/") -> images
                    uri.path!!.contains("/video/") -> videos
                    uri.path!!.contains("/audio/media") -> audio
                    else -> emptyList()
                }
                rows.forEach { addRow(it.copyOf(columns.size)) }
            }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    // The album's and music picker's caches list the device's pictures, videos and songs from the
    // media store, leaving out files that are gone, hidden folders and non-media files.
    @Test
    fun deviceMediaFillTheAlbumCaches() {
        val dcim = folder.newFolder("DCIM")
        val photo = File(dcim, "photo.jpg").apply { writeBytes(ByteArray(8)) }
        val note = File(dcim, "note.txt").apply { writeBytes(ByteArray(8)) }
        val hidden = File(folder.newFolder("DCIM", ".thumbs"), "thumb.jpg").apply { writeBytes(ByteArray(8)) }
        val clip = File(dcim, "clip.mp4").apply { writeBytes(ByteArray(8)) }
        DeviceMediaStore.images = listOf(
            arrayOf(1L, photo.path, 100L, 100L, 0L, 640, 480),
            arrayOf(2L, File(dcim, "gone.jpg").path, 90L, 90L, 0L, 640, 480),
            arrayOf(3L, note.path, 80L, 80L, 0L, 0, 0),
            arrayOf(4L, hidden.path, 70L, 70L, 0L, 64, 64))
        DeviceMediaStore.videos = listOf(
            arrayOf(5L, clip.path, 110L, 110L, 4000L, 1280, 720),
            arrayOf(6L, File(dcim, "gone.mp4").path, 60L, 60L, 4000L, 1280, 720))
        DeviceMediaStore.audio = listOf(
            arrayOf(7L, File(dcim, "song.mp3").path, 50L, 50L, 180_000L, 0, 0, "Song", "Singer", -1L),
            arrayOf(8L, note.path, 40L, 40L, 180_000L, 0, 0, "Note", "Nobody", -1L))
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)

        val images = ImageCache.instance.load(dcim.path).blockingLast()
        assertEquals(listOf(photo.path), images.map { it.path })
        assertEquals(100_000L, images.single().dateAdded)
        val videos = VideoCache.getInstance().load(dcim.path).blockingLast()
        assertEquals(listOf(clip.path), videos.map { it.path })
        assertEquals(4.0, videos.single().duration, 0.0)
        val songs = MusicCache.getInstance().load(dcim.path).blockingLast()
        assertEquals(listOf("Song" to 180.0), songs.map { it.name to it.duration })
    }

    // The debug screen lists the API servers the config server names; picking one switches the app's API host and the API services are built again on it.
    @Test
    fun pickedServerBecomesTheApiHost() {
        val original = RetrofitManager.getCurrentHost()
        val other = "http://localhost:" + System.getProperty("videoeditor.server.port") + "/"
        File(System.getProperty("videoeditor.server.data"), "rest/n/kmovie/app/config/config.json")
            .apply { parentFile!!.mkdirs() }
            .writeText("{\"result\":1,\"data\":[{\"url\":\"$other\",\"type\":1,\"title\":\"staging\"}," +
                "{\"url\":\"$original\",\"type\":2,\"title\":\"release\"}]}")
        val templates = RetrofitManager.getTemplateService()
        try {
            val screen = Robolectric.buildActivity(DebugListActivity::class.java).setup().get()
            val root = screen.window.decorView
            waitFor { findText(root, "staging:$other") != null }
            assertEquals(Color.BLACK, (findText(root, "staging:$other") as TextView).currentTextColor)
            (findText(root, "staging:$other")!!.parent as android.view.View).tap()
            assertTrue(screen.isFinishing)
            assertEquals(other, RetrofitManager.getCurrentHost())
            assertNotSame(templates, RetrofitManager.getTemplateService())
        } finally {
            RetrofitManager.setHost(original)
        }
    }

    // Opening a draft whose clip animation is not on this device asks the server where its
    // resource is, downloads it and opens the editor on the downloaded copy.
    @Test
    fun openedDraftFetchesItsMissingAnimation() {
        File(System.getProperty("videoeditor.server.data"), "res/anim-fx1.png").apply { parentFile!!.mkdirs() }.writeText("fx1")
        val started = tapFromHome(draftWithServedAnimation("fx1", "\"url\":\"{base}res/anim-fx1.png\","))
        assertEquals(EditorActivity::class.java.name, started.component!!.className)
        val opened = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(started.getByteArrayExtra("video_project")!!))
        assertEquals("fx1", File(opened.getTrackAssets().single().effectTrack1!!.resourcePath).readText())
    }

    // A draft whose clip animation the server lists without a download address still opens in the editor.
    @Test
    fun openedDraftOpensWhenItsAnimationHasNoAddress() {
        assertEquals(EditorActivity::class.java.name, tapFromHome(draftWithServedAnimation("fx2", "")).component!!.className)
    }

    /** A draft whose clip's in-animation [id] is gone from the device; the server lists it, with [url] ("" for none). */
    private fun draftWithServedAnimation(id: String, url: String): VideoProject {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/animation/getAnimationsWithId.json").apply { parentFile!!.mkdirs() }
            .writeText("{\"result\":1,\"data\":[{\"resourceId\":\"$id\",\"resourceFile\":" +
                "{\"hash\":\"${id}hash\",$url\"ext\":\"png\"}}]}")
        val media = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val animation = VideoEffect.create().apply { resourceId = id; resourcePath = "/gone/$id.png" }
        return VideoProject().apply {
            addTrackAsset(Clip.create().apply {
                setPath(media.path); setClipRange(TimeRange(0.0, 4.0)); setInEffect(ClipSegment(animation.toModel()))
            })
        }
    }

    // Opening a saved old draft upgrades its subtitles into texts with their words.
    @Test
    fun openedOldDraftUpgradesItsSubtitlesToTexts() {
        val opened = openedOldDraft(SubtitleAsset.create().apply { text = "old words"; duration = 2.0 })
        assertEquals(listOf("old words"), opened.getTextTracks().map { it.textModel.text })
    }

    // A rotated subtitle of an old draft becomes a text whose one key frame lies at the text's start.
    @Test
    fun upgradedRotatedSubtitleHasItsKeyFrameAtItsStart() {
        val opened = openedOldDraft(SubtitleAsset.create().apply { text = "old words"; duration = 2.0; rotationValue = AnimatedValue(30.0) })
        assertEquals(listOf(0.0), opened.getTextTracks()[0].keyFrames.map { it.timeStamp })
    }

    /** An old draft of one clip and [subtitle], saved and tapped on the home's list: the project the editor is opened with. */
    private fun openedOldDraft(subtitle: SubtitleAsset): VideoProject {
        val media = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val project = VideoProject().apply {
            addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
            setSubtitleAssets(mutableListOf(subtitle))
        }
        return VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(tapFromHome(project).getByteArrayExtra("video_project")!!))
    }

    // The logger set up at the app's start keeps the app's log in the app's log folder, e.g. each API request the
    // app makes with the code it was answered with; the settings' log page (a tap on their title) sends that folder to
    // the server, and with the server down says so and lets the user send again.
    @Test
    fun apiRequestsAreLoggedAndTheLogSent() {
        val data = File(System.getProperty("videoeditor.server.data"))
        File(data, "rest/n/kmovie/app/config/config.json").apply { parentFile!!.mkdirs() }.writeText("{\"result\":1,\"data\":[]}")
        val home = startHome()
        RetrofitManager.getDebugService().getServerList("logged").blockingFirst()
        val log = File(EditorResManager.getLogPath(), "app.log").readText()
        assertTrue(log, log.contains("rest/n/kmovie/app/config/config?configKey=logged") && log.contains("code = 200"))

        val setting = openSettings(home)
        setting.findViewById<View>(R.id.setting_activity_title).tap()
        val page = Robolectric.buildActivity(LogReportActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        val send = page.findViewById<View>(R.id.send_log)
        val port = System.getProperty(NetworkConfig.PORT_PROPERTY)
        System.setProperty(NetworkConfig.PORT_PROPERTY, ServerSocket(0).use { it.localPort }.toString())
        try {
            send.tap()
            waitFor { send.isEnabled }
        } finally {
            System.setProperty(NetworkConfig.PORT_PROPERTY, port)
        }
        assertEquals(page.getString(R.string.log_report_send_failed_tip), ShadowToast.getTextOfLatestToast())
        val uploads = File(data, "log/upload").apply { mkdirs() }
        send.tap()
        waitFor { page.findViewById<View>(R.id.result_layout).visibility == View.VISIBLE }
        val body = uploads.listFiles()!!.single().readBytes()
        uploads.deleteRecursively()
        val zip = ZipInputStream(body.inputStream(String(body, Charsets.ISO_8859_1).indexOf("PK\u0003\u0004"), body.size))
        assertEquals("log/app.log", zip.nextEntry!!.name)
        assertTrue(String(zip.readBytes()).contains("rest/n/kmovie/app/config/config?configKey=logged"))
    }

    // A downloaded draft whose file is not in the resource folders ends its post-processing with the status it got.
    @Test
    fun draftWithoutLocalFileEndsProcessing() {
        val status = DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Downloaded).build()
        DraftDownloadProcessor.process(DownloadTask2.DownloadTaskBuilder().setFileName("no-such-draft").build(), status)
            .test().assertResult(status)
    }

    // An empty flow node completes without values.
    @Test
    fun emptyNodeCompletesWithoutValues() {
        assertEquals(emptyList<Any?>(), runBlocking { EmptyNode().toList() })
    }

    // A font listed without a file is not ready (the font panel then offers its download) instead of crashing.
    @Test
    fun fontWithoutFileIsNotReady() {
        val fonts = AppContext.getInstance().singleInstanceManager.typefaceResourceManager
        assertEquals(false, fonts.isFontReady(FontResourceBean("7", "seven", "", null)))
    }
}
