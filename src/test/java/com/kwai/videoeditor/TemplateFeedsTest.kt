package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.ui.fragment.NewMvFragment
import com.kwai.videoeditor.vega.feeds.FeedsView
import com.kwai.videoeditor.vega.slideplay.SlidePlayActivity
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The templates tab: its feeds of served templates, the template player and using a template. */
@RunWith(RobolectricTestRunner::class)
class TemplateFeedsTest {
    private val server = File(System.getProperty("videoeditor.server.data"))
    private val api = File(server, "rest/n/kmovie/app/template/photo")
    private val hotWords = File(server, "rest/n/kmovie/app/hot/data/getData")

    @After
    fun noServerAnswers() {
        File(api, "getTemplateTypeList").deleteRecursively()
        File(api, "getTemplateInfoList").deleteRecursively()
        File(api, "like").deleteRecursively()
        File(server, "files").deleteRecursively()
        hotWords.deleteRecursively()
    }

    /** The app keeps a feed's pages for the whole process, so every test serves the same templates. */
    private fun serveTemplates() {
        hotWords.mkdirs()
        File(hotWords, "1.json").writeText("""{"word":"birthday"}""")
        File(api, "getTemplateTypeList").mkdirs()
        File(api, "getTemplateTypeList/1.json").writeText("""{"id":7,"name":"Hot"}""")
        File(api, "getTemplateInfoList").mkdirs()
        for (i in 1..23) {
            val id = 100 + i
            File(api, "getTemplateInfoList/$id.json").writeText("""{"id":"$id","name":"Template $id","requestId":"r1",
                "videoUrl":"{base}files/v$id.mp4","likeCount":3,"user":{"userId":"9","nickName":"Ann"},
                "templateBean":{"coverUrl":"{base}files/c$id.jpg","width":720,"height":1280,"description":"Sunny","materialCount":2,"useCount":12},
                "templateZip":{"url":"{base}files/t$id.zip","hash":"h$id","ext":"zip"}}""")
        }
    }

    /** The home's templates tab, opened from the bottom bar. */
    private fun templatesTab(home: MainActivity): NewMvFragment {
        (findText(home.findViewById<View>(R.id.main_tab_host_linear), "Templates")!!.parent as View).tap()
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        return main.childFragmentManager.findFragmentByTag("mv_fragment") as NewMvFragment
    }

    private fun feedList(tab: NewMvFragment): RecyclerView {
        waitFor { tab.view!!.findViewById<FeedsView>(R.id.feeds_view) != null }
        return tab.view!!.findViewById<FeedsView>(R.id.feeds_view).findViewById(R.id.recycler_view)
    }

    // J088, J094: the templates tab shows the served tabs; a tab's feed lists its first page and, scrolled to its end, the next one.
    @Test
    fun templatesTabPagesThroughServedTemplates() {
        serveTemplates()
        val tab = templatesTab(startHome())
        val list = feedList(tab)
        waitFor { list.adapter!!.itemCount >= 20 }
        list.scrollToPosition(19)
        waitFor { list.adapter?.itemCount == 24 }
        assertEquals("footer", (list.adapter as com.kwai.videoeditor.vega.feeds.FeedsAdapter).getItem(23).id)
    }

    // J095: a template's cover opens the player at that template, showing its name and description.
    @Test
    fun coverOpensThePlayerAtThatTemplate() {
        serveTemplates()
        val home = startHome()
        val list = feedList(templatesTab(home))
        waitFor { list.adapter!!.itemCount >= 20 }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mv_cover).tap()
        val intent = nextStarted(home)!!
        assertEquals(SlidePlayActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(SlidePlayActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { findText(player.window.decorView, "Template 102 | Sunny") != null }
    }
}
