package com.kwai.videoeditor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import unnamed.AppContext
import unnamed.FavoriteManager
import unnamed.VideoProject
import java.io.File

/** The photo pick screen's favourite and recommended materials (J137). */
@RunWith(RobolectricTestRunner::class)
class AlbumFavoriteTest {

    // J137: the picker's favourites page lists the user's favourite and the server's recommended materials by group;
    // a favourite picked there becomes the new project with the album's picks.
    @Test
    fun favouriteMaterialPickedBecomesTheProject() {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/community/resource/recommand.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"result":1,"data":{"recommend":[{"name":"Sky","materials":[{"id":"r1","type":0,"hash":"sky","ext":"jpg","url":"{base}sky.jpg"}]}]}}""")
        val home = startHome()
        val app = RuntimeEnvironment.getApplication()
        val hash = "fav${System.nanoTime()}"
        File(AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResFilePath(ResFileInfo(hash, "", "jpg")))
            .apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))
        FavoriteManager(app).addFavorite(Material("f1", 0, hash, "jpg", "mine")).blockingFirst()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // the editor needs 100 MB free

        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        (main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment).requireView()
            .findViewById<View>(R.id.main_create_start).tap()
        val picker = Robolectric.buildActivity(StartCreateActivity::class.java, nextStarted(home)).setup().get()
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        waitFor { album.view != null }
        findText(album.requireView(), app.getString(R.string.community_my_favorite))!!.tap()

        val list = picker.findViewById<RecyclerView>(R.id.favorite_list)
        waitFor { list.adapter?.itemCount == 5 }
        val root = picker.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        listOf(app.getString(R.string.community_my_favorite), "Sky").forEach { findText(list, it)!! }
        val favourite = list.findViewHolderForAdapterPosition(2)!!.itemView
        favourite.findViewById<View>(R.id.media_pick_num).tap()
        assertEquals("1", favourite.findViewById<TextView>(R.id.media_pick_num).text.toString())

        Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another test's
        album.nextStep()
        val started = nextStarted(picker)!!
        assertEquals(EditorActivity::class.java.name, started.component!!.className)
        val project = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(started.getByteArrayExtra("video_project")!!))
        assertEquals(AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResFilePath(ResFileInfo(hash, "", "jpg")),
            project.getTrackAssets().single().path)
    }
}
