package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.MainRouteActivity
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.TextVideoActivity
import com.kwai.videoeditor.activity.TextVideoPickerActivity
import com.kwai.videoeditor.activity.TextVideoPickerPreviewActivity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.kwai.videoeditor.utils.CPU
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DeviceIdProvider
import unnamed.FeedbackSettingsService
import java.io.File
import java.net.URLDecoder
import java.time.Duration

/** The home's pop-ups and chrome, its text-to-video entry, request signing, and the shared pick panel and tab layout the app's screens use. */
@RunWith(RobolectricTestRunner::class)
class AlbumInfraTest {
    companion object {
        private val visitorSignIns = File(System.getProperty("videoeditor.server.data"), "pass/visitor/login")

        // The server keeps the visitor sign-ins the app posts while starting.
        @BeforeClass @JvmStatic
        fun keepVisitorSignIns() {
            visitorSignIns.mkdirs()
        }

        @AfterClass @JvmStatic
        fun dropVisitorSignIns() {
            visitorSignIns.deleteRecursively()
        }
    }

    @get:Rule
    val folder = TemporaryFolder()

    private fun homeTabs(home: MainActivity): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
    }

    private fun createTab(home: MainActivity) =
        homeTabs(home).childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment

    // A first run's home pops up the new-features guide once; its confirm closes it and it stays closed when the home comes back.
    @Test
    fun featureGuidePopsUpOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup()
        val create = createTab(controller.get())
        waitFor { create.childFragmentManager.findFragmentByTag("DIALOG_TAG_GUIDE")?.view != null }
        val guide = create.childFragmentManager.findFragmentByTag("DIALOG_TAG_GUIDE")!!.requireView()
        assertNotNull(findText(guide, "Text to video"))
        guide.findViewById<View>(R.id.guide_dialog_confirm).tap()
        waitFor { create.childFragmentManager.findFragmentByTag("DIALOG_TAG_GUIDE") == null }

        controller.pause().resume()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(create.childFragmentManager.findFragmentByTag("DIALOG_TAG_GUIDE"))
    }

    // The bottom bar marks "Me" with the red dot the feedback page asked for; tapping it shows the profile tab and clears the dot.
    @Test
    fun meTabShowsTheProfileAndClearsItsRedDot() {
        FeedbackSettingsService.setHomeFlag(null, null)
        val home = startHome()
        val tabs = homeTabs(home)
        val me = findText(tabs.requireView().findViewById(R.id.main_tab_host_linear), "Me")!!.parent as View
        val dot = me.findViewById<View>(R.id.main_tab_red_dot)
        assertEquals(View.VISIBLE, dot.visibility)
        me.tap()
        assertTrue(tabs.childFragmentManager.findFragmentByTag("create_fragment")!!.isHidden)
        assertTrue(tabs.childFragmentManager.findFragmentByTag("profile_fragment")!!.isAdded)
        assertEquals(View.GONE, dot.visibility)
    }

    // The app's text-to-video link (the create tab hides its own entry on every resume, showing the lab toolbox in its
    // place) opens the text-video picker; a video picked in the album is previewed, its recognised words shown, and the
    // text-video page opens on a project of the video and those words.
    @Test
    fun textVideoEntryTurnsAPickedVideosWordsIntoATextVideo() {
        File(System.getProperty("videoeditor.server.data"), "rest/k/file/blobstore/uploadImage").apply { deleteRecursively(); mkdirs() }
        File(System.getProperty("videoeditor.server.data"), "speech/recognize/upload-0.json").apply {
            parentFile.mkdirs()
            writeText("""{"texts":[{"text":"spoken","start":0.0,"end":1.0},{"text":"words","start":1.0,"end":2.0}]}""")
        }
        val home = startHome()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("editorapp://textvideo"))
        assertEquals(RouterActivity::class.java.name, home.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val router = Robolectric.buildActivity(RouterActivity::class.java, link).setup()
        val pickerIntent = nextStarted(router.get())!!
        router.destroy()
        assertEquals(TextVideoPickerActivity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(TextVideoPickerActivity::class.java, pickerIntent).setup().get()
        picker.findViewById<View>(R.id.select).tap()
        val album = nextStarted(picker)!!
        // the album hands the picked video back as it does (KSAlbumFragmentDelegate)
        val talk = folder.newFile("talk.mp4").path
        val video = Media(talk, talk, 0L, 0L, Media.TYPE_VIDEO)
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, Intent().putExtra("all_media", arrayListOf(video)))
        val preview = Robolectric.buildActivity(TextVideoPickerPreviewActivity::class.java, nextStarted(picker)!!).setup().get()
        preview.findViewById<View>(R.id.next_step).tap()
        val route = nextStarted(preview)!!
        assertTrue(findText(preview.window.decorView, "spoken\nwords") != null)
        Robolectric.buildActivity(MainRouteActivity::class.java, route).setup()
        val project = TextVideoActivity.videoProject!!
        // one text a sentence
        assertEquals(listOf("spoken", "words"), project.getTextTracks().map { it.textModel.text })
        assertEquals(talk, project.getTrackAssets()[0].getPath())
    }

    // The video previewed after the album plays; when the user comes back to the preview from a screen laid over it, it plays again.
    @Test
    fun previewedVideoPlaysAgainWhenTheUserComesBack() {
        startHome()
        val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("editorapp://textvideo"))).setup()
        val picker = Robolectric.buildActivity(TextVideoPickerActivity::class.java, nextStarted(router.get())!!).setup().get()
        router.destroy()
        picker.findViewById<View>(R.id.select).tap()
        val talk = folder.newFile("talk.mp4").path
        shadowOf(picker).receiveResult(nextStarted(picker)!!, Activity.RESULT_OK,
            Intent().putExtra("all_media", arrayListOf(Media(talk, talk, 0L, 0L, Media.TYPE_VIDEO))))
        val preview = Robolectric.buildActivity(TextVideoPickerPreviewActivity::class.java, nextStarted(picker)!!).setup()
        assertTrue(preview.get().previewPlayer.isPlaying)
        preview.pause().resume()
        assertTrue("the preview plays again", preview.get().previewPlayer.isPlaying)
    }

    // The shared tab layout pages the create tab's draft list: its MV tab turns the list to the MV drafts.
    @Test
    fun draftTabsTurnTheDraftPages() {
        val home = startHome()
        val tab = createTab(home).requireView()
        val pager = tab.findViewById<ViewPager>(R.id.tab_item_viewpager_layout)
        val mv = findText(tab, home.getString(R.string.main_create_tab_mv))!!
        generateSequence(mv) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()
        assertEquals(1, pager.currentItem)
    }

    // A picture-in-picture's blend mode opens the shared pick panel of modes; the mode picked there blends the overlay.
    @Test
    fun modePickedInThePickPanelBlendsTheOverlay() {
        val editor = openEditor(folder)
        addPictureInPicture(editor, folder)
        closeTips(editor) // the picture laid over is selected: a first selection's tip covers the screen
        tapMenu(editor, R.string.blend_mode)

        val panel = editor.findViewById<ViewGroup>(R.id.mix_mode_common_panel)
        fun modes() = panel.allViews().filterIsInstance<RecyclerView>().firstOrNull { (it.adapter?.itemCount ?: 0) > 2 }
        waitFor { modes()?.findViewHolderForAdapterPosition(2) != null }
        modes()!!.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.img_sticker).tap()
        assertEquals(2, editor.videoEditor.project.getOverlayTracks()[0].state)
        assertEquals("kept in the saved project", 2, editor.videoEditor.project.copy().getOverlayTracks()[0].blendMode)
    }

    // The visitor sign-in the app posts at its start is signed by the native library over its sorted fields (with os and client key); the device id follows the signature.
    @Test
    fun startUpSignInIsSignedAndNamesTheDevice() {
        waitFor { visitorSignIns.listFiles()!!.isNotEmpty() }
        val fields = visitorSignIns.listFiles()!!.first().readText().split("&")
            .map { it.split("=", limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") } }.associate { it[0] to it[1] }
        assertEquals("ky.visitor", fields["sid"])
        assertEquals(DeviceIdProvider.getDeviceId(), fields["did"])
        val signed = fields.filterKeys { it != "sig" && it != "did" }
        assertEquals(setOf("sid", "os", "client_key"), signed.keys)
        assertEquals(CPU.getClock(RuntimeEnvironment.getApplication(), signed.map { "${it.key}=${it.value}" }.sorted().joinToString("").toByteArray()), fields["sig"])
    }

    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
