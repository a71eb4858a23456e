package com.kwai.videoeditor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.PhotoCropActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.velbeno.gifshow.album.home.AlbumAssetFragment
import com.velbeno.gifshow.album.preview.MediaPreviewFragment
import com.velbeno.gifshow.models.QMedia
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import unnamed.AppContext
import unnamed.FavoriteManager
import unnamed.VideoProject
import java.io.File

/** The photo pick screen's album grid and its favourite and recommended materials. */
@RunWith(RobolectricTestRunner::class)
class AlbumFavoriteTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun openPicker(): StartCreateActivity {
        val home = startHome()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // the editor needs 100 MB free
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        (main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment).requireView()
            .findViewById<View>(R.id.main_create_start).tap()
        return Robolectric.buildActivity(StartCreateActivity::class.java, nextStarted(home)).setup().get()
    }

    /** "Next" on the album; returns the paths of the new project's clips. */
    private fun newProjectPaths(picker: StartCreateActivity): List<String> {
        Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another test's
        picker.albumDelegate!!.getAlbumFragment()!!.nextStep()
        val started = nextStarted(picker)!!
        assertEquals(EditorActivity::class.java.name, started.component!!.className)
        return VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(started.getByteArrayExtra("video_project")!!)).getTrackAssets().map { it.path }
    }

    /** Adds a favourite picture for the user and opens the album's favourites page; returns the favourite's file. */
    private fun addFavouriteAndOpenPage(picker: StartCreateActivity): File {
        val app = RuntimeEnvironment.getApplication()
        val hash = "fav${System.nanoTime()}"
        val favourite = File(AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResFilePath(ResFileInfo(hash, "", "jpg")))
        favourite.apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))
        FavoriteManager(app).addFavorite(Material("f1", 0, hash, "jpg", "mine")).blockingFirst()
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        waitFor { album.view != null }
        findText(album.requireView(), app.getString(R.string.community_my_favorite))!!.tap()
        return favourite
    }

    // The picker's album grid shows its media in the app's own cells; a cell opens the preview, whose choice
    // circle picks the picture; back in the grid the cell shows it picked and the picture becomes the new project.
    @Test
    fun pictureChosenInThePreviewBecomesTheProject() {
        val photo = File(folder.root, "photo.jpg").apply { writeBytes(ByteArray(16)) }
        val picker = openPicker()
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        waitFor { album.childFragmentManager.fragments.any { it is AlbumAssetFragment && it.view != null } }
        val grid = (album.childFragmentManager.fragments.single { it is AlbumAssetFragment } as AlbumAssetFragment)
            .getViewBinder().getRecyclerView()!!
        album.setMedias(listOf(QMedia(photo.path, 0)))
        grid.row(0).findViewById<View>(R.id.media_preview).tap()
        waitFor { album.childFragmentManager.fragments.any { it is MediaPreviewFragment && it.view != null } }
        val preview = album.childFragmentManager.fragments.single { it is MediaPreviewFragment }.requireView()
        preview.findViewById<View>(R.id.choice_circle_layout).tap()
        assertEquals("1", preview.findViewById<TextView>(R.id.choice_circle).text.toString())
        preview.findViewById<View>(R.id.close_back).tap()
        waitFor { album.childFragmentManager.fragments.none { it is MediaPreviewFragment } }
        assertEquals(View.VISIBLE, grid.row(0).findViewById<View>(R.id.selected_mask).visibility)
        assertEquals(listOf(photo.path), newProjectPaths(picker))
    }

    /** The server recommends the pictures [names] (files it serves or not) under "Sky". */
    private fun recommend(vararg names: String) {
        val materials = names.joinToString(",") { """{"id":"$it","type":0,"hash":"$it","ext":"jpg","url":"{base}$it.jpg"}""" }
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/community/resource/recommand.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"result":1,"data":{"recommend":[{"name":"Sky","materials":[$materials]}]}}""")
    }

    /** Picks the favourites page's items at [positions] once it lists [count] rows. */
    private fun pickOnFavouritesPage(picker: StartCreateActivity, count: Int, vararg positions: Int) {
        val list = picker.findViewById<RecyclerView>(R.id.favorite_list)
        waitFor { list.adapter?.itemCount == count }
        listOf(RuntimeEnvironment.getApplication().getString(R.string.community_my_favorite), "Sky").forEach { findText(list, it)!! }
        positions.forEach { list.row(it).findViewById<View>(R.id.media_pick_num).tap() }
    }

    // The picker's favourites page lists the user's favourite and the server's recommended materials by group;
    // the favourite and two recommended materials picked there, downloaded, become the new project's clips.
    @Test
    fun favouriteAndRecommendedMaterialsPickedBecomeTheProject() {
        val names = listOf("sky", "sea").map { "$it${System.nanoTime()}" }
        names.forEach { File(System.getProperty("videoeditor.server.data"), "$it.jpg").writeBytes(ByteArray(24) { 7 }) }
        recommend(*names.toTypedArray())
        val picker = openPicker()
        val favourite = addFavouriteAndOpenPage(picker)

        pickOnFavouritesPage(picker, 6, 2, 4, 5)
        val clips = newProjectPaths(picker)
        assertEquals(favourite.path, clips[0])
        assertEquals(listOf(24L, 24L), clips.drop(1).map { File(it).length() })
    }

    // A recommended material the server doesn't serve can't be downloaded: the picker says so and makes no project.
    @Test
    fun recommendedMaterialNotServedMakesNoProject() {
        recommend("gone${System.nanoTime()}")
        val picker = openPicker()
        addFavouriteAndOpenPage(picker)

        pickOnFavouritesPage(picker, 5, 4)
        picker.albumDelegate!!.getAlbumFragment()!!.nextStep()
        waitFor { ShadowToast.getTextOfLatestToast() == picker.getString(R.string.net_error_retry) }
        assertNull(shadowOf(picker).nextStartedActivity)
        assertFalse(picker.isFinishing)
    }

    // A cover's picture picker offers only the pictures among the favourite and recommended materials, and the
    // picture taken there opens the crop page at the project's size.
    @Test
    fun coverPickerOffersOnlyPicturesAndCropsTheOneTaken() {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/community/resource/recommand.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"result":1,"data":{"recommend":[{"name":"Sky","materials":[{"id":"r1","type":0,"hash":"sky","ext":"jpg","url":"{base}sky.jpg"},""" +
                """{"id":"r2","type":1,"hash":"rain","ext":"mp4","url":"{base}rain.mp4","duration":3.0}]}]}}""")
        val home = startHome()
        StartCreateActivity.launchForResult(home, 1, "cover_picture_picker", 720, 1280)
        val picker = Robolectric.buildActivity(StartCreateActivity::class.java, nextStarted(home)).setup().get()
        val favourite = addFavouriteAndOpenPage(picker)

        val list = picker.findViewById<RecyclerView>(R.id.favorite_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals(5, list.adapter!!.itemCount)
        list.row(2).tap()
        val crop = nextStarted(picker)!!
        assertEquals(PhotoCropActivity::class.java.name, crop.component!!.className)
        assertEquals(favourite.path, crop.getStringExtra("photo_path"))
        assertEquals(720, crop.getIntExtra("video_project_width", 0))
    }
}
