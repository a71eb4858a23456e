/*
 * Drives two entry points that are started from outside the app, under Robolectric, against a
 * local data folder named by the videoeditor.server.data system property. The first test writes an
 * encoded one-clip project and the runner's JSON files into that folder. It then opens the
 * automation screen through a deep link and compares the uploaded bytes with the exported video.
 * The second test registers a fake AVC decoder and a complete model cache. It binds the benchmark
 * service through a Messenger and steps the main looper until a reply carries the result, which it
 * parses with Gson.
 */
package com.kwai.videoeditor

import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import com.google.gson.Gson
import com.kwai.video.devicepersona.benchmark.DPBenchmarkTestService
import com.kwai.videoeditor.activity.DraftA8nActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodecList
import unnamed.Clip
import unnamed.DeviceBenchmarkResult
import unnamed.TimeRange
import unnamed.VideoProject
import unnamed.VideoProjectCodec

/** The draft test runner's automation screen and the device benchmark services, started from outside the app. */
@RunWith(RobolectricTestRunner::class)
class AutomationBenchmarkTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Root of that data folder; serverFile and the upload check address files under it by relative
     * path.
     */
    private val server = File(System.getProperty("videoeditor.server.data"))

    /**
     * Creates the parent folders first, so nested paths such as runner/files/p1 can be written,
     * and returns the written File.
     */
    private fun serverFile(path: String, bytes: ByteArray) = File(server, path).apply {
        parentFile.mkdirs()
        writeBytes(bytes)
    }

    // The runner's link starts the draft test: its draft is downloaded, exported, the video uploaded to the runner, and the screen tells all is done.
    @Test
    fun runnerLinkExportsAndUploadsItsDraft() {
        // toByte wraps every 256, so the clip's 2048 bytes repeat the sequence 0 to 255 eight
        // times.
        val clip = folder.newFile("clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val project = VideoEditor(VideoProject()).apply {
            addTrack(Clip.create().apply { setPath(clip.path); setClipRange(TimeRange(0.0, 4.0)) })
        }.project
        // The url in the drafts JSON written next points at this path through its {base} prefix.
        serverFile("runner/files/p1", VideoProjectCodec.encode(project))
        serverFile("runner/drafts/p1.json", """{"data":{"projectId":"p1","resultId":"r1","url":"{base}runner/files/p1"}}""".toByteArray())
        serverFile("runner/heartbeat.json", """{"result":1}""".toByteArray())
        // The folder is emptied first, so files left by an earlier run cannot satisfy the wait for
        // an upload.
        val uploads = File(server, "runner/upload").apply { deleteRecursively(); mkdirs() }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://draft_a8n?automation=1&serial=S1&taskId=t1&execId=e1"))
            .setClassName(app, DraftA8nActivity::class.java.name)
        // Fails early if no manifest entry matches this class and link, before the screen is
        // built.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val screen = Robolectric.buildActivity(DraftA8nActivity::class.java, intent).setup().get()

        waitFor { uploads.list()!!.isNotEmpty() }
        val exported = File(screen.getExternalFilesDir(null), "p1/p1.mp4")
        // The export path uses the projectId p1 from the drafts JSON, and the first upload must
        // match that export byte for byte.
        assertArrayEquals(exported.readBytes(), File(uploads, "upload-0").readBytes())
        waitFor { screen.findViewById<View>(R.id.text_all_task_finished).visibility == View.VISIBLE }
    }

    // The device benchmark, bound with its configs, records which sizes the device decodes and its storage speed.
    @Test
    fun deviceBenchmarkRecordsTheDevicesScores() {
        // The decoder's format is 1920x1080, and the benchmark's maxLongEdge is expected to equal
        // its long edge of 1920.
        val avcDecoder = MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                    level = MediaCodecInfo.CodecProfileLevel.AVCLevel42
                })).build())
            .build()
        // Registered so the service finds this decoder when it queries the device's codecs.
        ShadowMediaCodecList.addCodec(avcDecoder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // a complete model cache of version 1, as a finished download leaves it
        val resources = folder.newFolder("persona")
        val persona = File(resources, "devicepersona")
        val models = listOf("img_face.jpg", "facebeauty/landmarks3DData.txt", "facebeauty/3dmeshuv.jpg",
            "facerecognition/ycnnmodel/check.json", "facerecognition/ycnnmodel/deformParams.json") +
            (1..15).map { "facerecognition/ycnnmodel/KSModelLandmark%02d.model".format(it) }
        // img_face.jpg gets 1 shl 20 = 1,048,576 bytes, and each other model file gets a single
        // byte.
        models.forEach { File(persona, it).apply { parentFile.mkdirs(); writeBytes(ByteArray(if (it == "img_face.jpg") 1 shl 20 else 1)) } }
        File(persona, "ResConfig.json").writeText("""{"resVersion":1,"resMinClientVersion":1}""")
        // resourcePath and resDir both name the persona folder's parent, and the version values
        // match ResConfig.json.
        val configs = """{"isDecodeEnabled":true,"isAvcMcsDecodeEnabled":true,"perfTestMask":16,
            "resourcePath":"${resources.path}","resDir":"${resources.path}","resVersion":1,"resMinClientVersion":1}"""

        val intent = Intent().setClassName(app, DPBenchmarkTestService::class.java.name).putExtra("benchmarkConfigs", configs)
        assertNotNull(app.packageManager.resolveService(intent, 0))
        val results = ArrayList<Bundle>()
        // Each reply's data is copied into a new Bundle, because a Message may be reused once its
        // handler returns.
        val client = Messenger(Handler(Looper.getMainLooper()) { results.add(Bundle(it.data)) })
        val service = Robolectric.buildService(DPBenchmarkTestService::class.java, intent).create().get()
        // The request carries client as replyTo, so the service's answers reach the handler above.
        Messenger(service.onBind(intent)).send(Message.obtain(null, 10000).apply { replyTo = client })
        shadowOf(Looper.getMainLooper()).idle()

        // the storage test times its copies by the device clock, which moves here only as the test moves it
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass sleeps 1 ms of real time and advances the looper by 1 ms, with 20 s of real
        // time as the limit.
        while (results.none { it.containsKey("benchmarkResult_4") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        }
        // If the loop ran out of time without the key, first throws here instead of returning
        // null.
        val json = results.first { it.containsKey("benchmarkResult_4") }.getString("benchmarkResult_4")
        val result = Gson().fromJson(json, DeviceBenchmarkResult::class.java)
        // The raw JSON is the failure message, so a failing check prints the whole result.
        assertFalse(json, result.benchmarkCrash)
        assertEquals(json, 1920, result.benchmarkDecoder!!.avcDecoder!!.mcsItem!!.maxLongEdge)
        val io = result.clipResult!!.benchmarkIOResult!!
        assertEquals(0, io.errorCode)
        // Both speeds must be positive; the external one can be measured because the storage state
        // was set to mounted earlier.
        assertTrue(io.ioInternal > 0 && io.ioExternal > 0)
    }
}
