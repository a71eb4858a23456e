package com.kwai.videoeditor

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.account.bean.AccountResponse
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.ui.fragment.LogoutConfirmDialogFragment
import com.kwai.videoeditor.ui.fragment.NewMvFragment
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.feeds.FeedsView
import com.kwai.videoeditor.vega.feeds.MvDatabaseOpenHelper
import com.kwai.videoeditor.vega.profile.ProfileActivity
import com.kwai.videoeditor.vega.slideplay.SlidePlayActivity
import com.kwai.videoeditor.vega.slideplay.SlidePlayFragment
import com.kwai.videoeditor.vega.tab.FeedsPageFragment
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import unnamed.Analytics
import unnamed.DeviceIdProvider
import unnamed.LoginHelper
import unnamed.PassportManager
import java.io.File
import java.time.Duration

/** The templates tab: its feeds of served templates, the template player and using a template. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TemplateFeedsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val server = File(System.getProperty("videoeditor.server.data"))
    private val api = File(server, "rest/n/kmovie/app/template/photo")
    private val hotWords = File(server, "rest/n/kmovie/app/hot/data/getData")

    @After
    fun noServerAnswersNorSession() {
        PassportManager.getInstance().logout()
        File(server, "pass/snapcut/user/profile.json").delete()
        File(api, "getTemplateTypeList").deleteRecursively()
        File(api, "getTemplateInfoList").deleteRecursively()
        File(api, "getRecentTemplateInfo").deleteRecursively()
        File(api, "like").deleteRecursively()
        File(api, "report").deleteRecursively()
        File(server, "rest/n/snapcut/app/tts/getTimbre.json").delete()
        File(server, "files").deleteRecursively()
        hotWords.deleteRecursively()
    }

    /** The app keeps a feed's pages for the whole process, so every test serves the same templates. */
    private fun serveTemplates() {
        hotWords.mkdirs()
        File(hotWords, "1.json").writeText("""{"word":"birthday"}""")
        File(api, "getTemplateTypeList").mkdirs()
        File(api, "getTemplateTypeList/1.json").writeText("""{"id":7,"name":"Hot"}""")
        File(api, "getTemplateTypeList/2.json").writeText("""{"id":8,"name":"New"}""")
        File(api, "getTemplateTypeList/3.json").writeText("""{"id":"recent","name":"Recent"}""")
        for (i in 1..65) {
            val id = 100 + i
            val icons = if (id == 101) "" else ""","iconUrlList":["{base}files/a$id.jpg"]""" // the first template's author has no picture
            val template = """{"id":"$id","name":"Template $id","requestId":"r1",
                "videoUrl":"{base}files/v$id.mp4","likeCount":3,"user":{"userId":"9","nickName":"Ann"$icons},
                "templateBean":{"coverUrl":"{base}files/c$id.jpg","width":720,"height":1280,"description":"Sunny","materialCount":2,"useCount":12},
                "templateZip":{"url":"{base}files/t$id.zip","hash":"h$id","ext":"zip"}}"""
            for (list in listOf("getTemplateInfoList", "getRecentTemplateInfo")) {
                File(api, list).mkdirs()
                File(api, "$list/$id.json").writeText(template)
            }
        }
    }

    /** Finishes a sign-in of [user] as the login screen does once the account service has answered. */
    private fun signIn(user: Int = 7) {
        File(server, "pass/snapcut/user").mkdirs()
        File(server, "pass/snapcut/user/profile.json").writeText("""{"result":1,"userProfile":{"mNickName":"Neo"}}""")
        val account = Gson().fromJson("""{"result":1,"userId":$user,"snapcut.api_st":"st$user","ssecurity":"sec$user"}""", AccountResponse::class.java)
        var signedIn = false
        LoginHelper.loginWithAccount(account, { signedIn = true }, {})
        waitFor { signedIn }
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

    // The templates tab shows the served tabs; a tab's feed lists its first page, logging each template shown,
    // and, scrolled to its end, each next page up to the last; a next page that fails once is asked for again by a later scroll to the end.
    @Test
    fun templatesTabPagesThroughServedTemplates() {
        serveTemplates()
        Analytics.clear()
        val tab = templatesTab(startHome())
        val list = feedList(tab)
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Hot", "New", "Recent"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        waitFor { list.adapter!!.itemCount >= 20 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // exposure is checked at most once a second
        assertTrue(recoActions(ActionType.ACT_SHOW).any { it.value!!.contains("item_id: \"101\"") })
        File(api, "getTemplateInfoList/121.json").writeText("{") // the next page's body is malformed
        list.scrollToPosition(19)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.server_error_please_try_again) }
        serveTemplates()
        list.row(0)
        list.row(19) // a later scroll to the end asks for the next page again
        waitFor { list.adapter?.itemCount == 40 }
        // Each finger scroll to the end of a loaded page asks for the next one once, up to the last page and its footer.
        waitFor { scrollToEnd(list); list.adapter?.itemCount == 66 }
        scrollToEnd(list)
        waitASecond()
        val adapter = list.adapter as FeedsAdapter
        assertEquals((101..165).map { "$it" } + "footer", (0 until adapter.itemCount).map { adapter.getItem(it).id })
    }

    /** Drags [list] up with a finger, held still before it lifts so nothing flings, until it can scroll no further. */
    private fun scrollToEnd(list: RecyclerView) {
        while (list.canScrollVertically(1)) {
            val down = SystemClock.uptimeMillis()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_MOVE to 0.1f,
                    MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f)) {
                touch(list, action, list.width / 2f, list.height * y, down)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            }
        }
    }

    // With the server down the templates tab's feed fails: the tab shows its error page and the app stays up (no
    // error reaches the thread's uncaught-exception handler, where a device ends the app). The app keeps a served tab
    // list for the whole process, so this test runs first (by its name).
    @Test
    fun anUnansweredFeedShowsTheErrorPage() {
        val uncaught = ArrayList<Throwable>()
        val platform = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            val tab = templatesTab(startHome())
            waitFor { tab.globalErrorPage.visibility == View.VISIBLE }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform)
        }
    }

    // A template-class link while the server is down shows the templates tab's error page; once the server answers the
    // tabs (not yet their feeds), its retry opens that class's tab. Runs second (by its name): the tabs it serves are kept.
    @Test
    fun anUnansweredFeedTabsRetryKeepsTheLinkedClass() {
        val tab = openClassLink()
        waitFor { tab.globalErrorPage.visibility == View.VISIBLE }
        File(api, "getTemplateTypeList").mkdirs()
        File(api, "getTemplateTypeList/1.json").writeText("""{"id":7,"name":"Hot"}""")
        File(api, "getTemplateTypeList/2.json").writeText("""{"id":8,"name":"New"}""")
        File(api, "getTemplateTypeList/3.json").writeText("""{"id":"recent","name":"Recent"}""")
        tab.errorPageButton.tap()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
        waitFor { tabs.tabCount == 3 }
        assertEquals("New", tabs.getTabAt(tabs.selectedTabPosition)?.text.toString())
        // the feeds' first pages fail before the next test asks for them again
        waitFor { tab.childFragmentManager.fragments.filterIsInstance<FeedsPageFragment>()
            .let { pages -> pages.isNotEmpty() && pages.all { it.view?.findViewById<View>(R.id.main_error_page)?.visibility == View.VISIBLE } } }
    }

    // A feed whose first page fails shows its error page, its state, tips and a retry that reads one under another;
    // once the server answers, the retry loads the page. Runs third (by its name): the tabs it serves are kept for the later tests.
    @Test
    fun anUnansweredFirstPageIsRetried() {
        serveTemplates()
        File(api, "getTemplateInfoList").deleteRecursively()
        val tab = templatesTab(startHome())
        fun retry() = tab.view!!.findViewById<FeedsView>(R.id.feeds_view)?.findViewById<TextView>(R.id.main_error_page_btn)
        waitFor { retry()?.isShown == true }
        val retry = retry()!!
        assertEquals(app.getString(R.string.please_refresh), retry.text.toString())
        val words = listOf(R.id.main_error_page_state, R.id.main_error_page_tips, R.id.main_error_page_btn)
            .map { tab.view!!.findViewById<FeedsView>(R.id.feeds_view).findViewById<TextView>(it) }
        val rects = words.map { Rect().apply { assertTrue(it.text.isNotEmpty() && it.getGlobalVisibleRect(this)) } }
        assertTrue(rects.toString(), rects.zipWithNext().all { (upper, lower) -> upper.bottom <= lower.top })
        serveTemplates()
        retry.tap()
        waitFor { feedList(tab).adapter!!.itemCount >= 20 }
    }

    private lateinit var playerScreen: ActivityController<SlidePlayActivity>

    /** The player, opened from the second template's cover in the templates tab's feed. */
    private fun openPlayerAtSecond(home: MainActivity = startHome()): SlidePlayActivity {
        val list = feedList(templatesTab(home))
        waitFor { list.adapter!!.itemCount >= 20 }
        Analytics.clear()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mv_cover).tap()
        val intent = nextStarted(home)!!
        assertEquals(SlidePlayActivity::class.java.name, intent.component!!.className)
        playerScreen = Robolectric.buildActivity(SlidePlayActivity::class.java, intent).setup()
        val player = playerScreen.get()
        shadowOf(Looper.getMainLooper()).idle()
        page(player, 1).findViewById<View?>(R.id.slide_guide_panel)?.tap() // the swipe guide a first player shows; a tap closes it
        return player
    }

    private fun page(player: SlidePlayActivity, position: Int): View {
        waitFor { player.supportFragmentManager.fragments.any { it is SlidePlayFragment && it.P() == position && it.view != null } }
        return player.supportFragmentManager.fragments.first { it is SlidePlayFragment && it.P() == position }.requireView()
    }

    private fun recoActions(type: ActionType) = Analytics.getEvents()
        .filter { it.name == "reco_event" && it.value!!.contains("act_type: ${type.name}") }

    // A template-class link opens the home on the templates tab, at that class's tab.
    @Test
    fun templateClassLinkOpensItsTab() {
        serveTemplates()
        val tab = openClassLink()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
        waitFor { tabs.getTabAt(tabs.selectedTabPosition)?.text == "New" }
    }

    /** Opens the template-class link of class 8 through the router, on a started home, and gives the templates tab. */
    private fun openClassLink(): NewMvFragment {
        startHome()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://mv?classificationId=8")).setClass(app, RouterActivity::class.java)
        val router = Robolectric.buildActivity(RouterActivity::class.java, link).setup()
        val home = Robolectric.buildActivity(MainActivity::class.java, nextStarted(router.get())).setup().get()
        router.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!.childFragmentManager
            .findFragmentByTag("mv_fragment") as NewMvFragment
    }

    // A template's cover opens the player at that template; liking it, signed in, is sent and counted, and
    // the first like's tip reads and closes by its close.
    @Test
    fun coverOpensThePlayerWhereALikeIsSent() {
        serveTemplates()
        signIn()
        val likes = File(api, "like").apply { mkdirs() }
        val player = openPlayerAtSecond()
        assertTrue(recoActions(ActionType.ACT_CLICK).single().value!!.contains("item_id: \"102\""))
        val page = page(player, 1)
        assertNotNull(findText(page, "Template 102 | Sunny"))

        val count = page.findViewById<TextView>(R.id.mv_like_count)
        val before = count.text.toString().toInt()
        page.findViewById<View>(R.id.btn_mv_like_lottie).tap()
        waitFor { likes.list()!!.isNotEmpty() }
        val sent = likes.listFiles()!!.single().readText()
        assertTrue(sent, sent.contains("\"templateId\":\"102\"") && sent.contains("\"likeStatus\":true"))
        waitFor { count.text.toString() == "${before + 1}" }
        val tips = player.supportFragmentManager.fragments.first { it is SlidePlayFragment && it.P() == 1 }.childFragmentManager
        waitFor { tips.findFragmentByTag("LikeGuideDialog")?.view != null } // the first like's tip
        val tip = tips.findFragmentByTag("LikeGuideDialog")!!.requireView()
        assertEquals(app.getString(R.string.like_guide_hint), tip.findViewById<TextView>(R.id.like_guide_title).text.toString())
        findText(tip, app.getString(R.string.all_i_know))!!.tap()
        waitFor { tips.findFragmentByTag("LikeGuideDialog") == null }
    }

    // What a user sends the server (a like in the player, the author's template list, a speech, a
    // draft sent with feedback) carries the signed-in user's session cookie and the app's sign and common headers, for
    // one user and then another; signed out, no user's cookie.
    @Test
    fun requestsCarryTheSignedInUsersSession() {
        serveTemplates()
        File(api, "like").mkdirs()
        File(server, "rest/n/snapcut/app/tts/getTimbre.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"result":1,"data":[{"name":"Anna","speakId":7,"langType":1,"ttsResInfo":{"hash":"anna","url":"{base}anna.mp3","ext":"mp3"}}]}""")
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1_000, 0) } // the speaker's voice sample
        val draft = oneClipDraft(folder)
        var start: () -> MainActivity = ::startHome
        lateinit var setting: SettingActivity
        for (user in listOf("7", "8")) {
            signIn(user.toInt())
            lateinit var home: MainActivity
            val opened = tapFromHome(draft) { start().also { home = it } }
            bindTransCodeService()
            val editor = Robolectric.buildActivity(EditorActivity::class.java, opened).setup()
            closeTips(editor.get())
            assertSentBy(user, "rest/n/snapcut/app/tts/compose") { speak(editor.get(), "words of $user") }
            editor.get().findViewById<View>(R.id.editor_activity_back).tap() // back home, which the editor leaves for
            editor.pause().stop().destroy()
            val player = openPlayerAtSecond(home)
            assertSentBy(user, "rest/n/kmovie/app/template/photo/like") { page(player, 1).findViewById<View>(R.id.btn_mv_like_lottie).tap() }
            assertSentBy(user, "rest/n/snapcut/app/template/photo/getUserTemplate") {
                page(player, 1).findViewById<View>(R.id.mv_author_avatar_panel).tap()
                Robolectric.buildActivity(ProfileActivity::class.java, nextStarted(player)).setup()
            }
            setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            assertSentBy(user, "project/upload") { setting.findViewById<View>(R.id.feedback).tap() }
            setting.findViewById<View>(R.id.login_or_quit).tap()
            setting.supportFragmentManager.findFragmentByTag(LogoutConfirmDialogFragment::class.java.simpleName)!!
                .requireView().findViewById<View>(R.id.dialog_logout_confirm).tap()
            start = { Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get() } // the app opened again
        }
        assertSentBy(null, "project/upload") { setting.findViewById<View>(R.id.feedback).tap() }
    }

    /** Runs [act] and checks that the request for [path] it makes reaches the server with the app's sign and common headers and [user]'s cookie (null: no user's). */
    private fun assertSentBy(user: String?, path: String, act: () -> Unit) {
        val kept = File(server, ".headers/$path.txt").apply { delete() }
        act()
        waitFor { kept.isFile }
        val headers = kept.readLines().associate { it.substringBefore(": ").lowercase() to it.substringAfter(": ") }
        assertTrue(headers.toString(), headers["sign"].orEmpty().isNotEmpty() && headers["os"] == "android" && headers["did"] == DeviceIdProvider.getDeviceId())
        assertEquals(headers.toString(), user, headers["cookie"]?.let { Regex("userId=(\\w+)").find(it)?.groupValues?.get(1) })
    }

    // A feed row that showed a template whose author has no picture (the first) shows the author of the template a
    // scroll shows in it next.
    @Test
    fun recycledFeedRowShowsItsAuthor() {
        serveTemplates()
        val list = feedList(templatesTab(startHome()))
        waitFor { list.adapter!!.itemCount >= 20 }
        val first = list.getChildViewHolder(list.row(0)) as FeedsAdapter.NormalViewHolder
        assertEquals(View.GONE, first.authorPanel.visibility)
        waitFor { list.scrollBy(0, 100); first.itemView.parent === list && first.adapterPosition > 0 }
        assertEquals(View.VISIBLE, first.authorPanel.visibility)
    }

    // A like tapped signed out in a player that is then closed is not sent when the user signs in afterwards.
    @Test
    fun signedOutLikeOfAClosedPlayerIsNotSentAtSignIn() {
        serveTemplates()
        val likes = File(api, "like").apply { mkdirs() }
        val player = openPlayerAtSecond()
        page(player, 1).findViewById<View>(R.id.btn_mv_like_lottie).tap()
        player.findViewById<View>(R.id.btn_close).tap()
        closeFinished(playerScreen)
        signIn()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, likes.list()!!.size)
    }

    // Liking needs a signed-in user; signed out, nothing is sent and the count stays.
    @Test
    fun signedOutLikeIsNotSent() {
        serveTemplates()
        val likes = File(api, "like").apply { mkdirs() }
        val page = page(openPlayerAtSecond(), 1)
        val count = page.findViewById<TextView>(R.id.mv_like_count).text.toString()
        page.findViewById<View>(R.id.btn_mv_like_lottie).tap()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, likes.list()!!.size)
        assertEquals(count, page.findViewById<TextView>(R.id.mv_like_count).text.toString())
        playerScreen.pause().stop().destroy() // the like it keeps for a sign-in goes with it
    }

    // The player's share sheet offers a report; a reason picked from the server's list is sent with the template.
    @Test
    fun templateIsReportedForAServedReason() {
        serveTemplates()
        val reports = File(api, "report").apply { mkdirs() }
        File(reports, "reasons").mkdirs()
        File(reports, "reasons/1.json").writeText("\"Copyright\"")
        val player = openPlayerAtSecond()
        page(player, 1).findViewById<View>(R.id.btn_mv_share).tap()
        fun sheet(tag: String) = player.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        (findText(sheet("ShareDialog"), "举报")!!.parent as View).tap()
        sheet("ReportDialog").findViewById<View>(R.id.report_work).tap()
        waitFor { findText(sheet("ReportDetailDialog"), "Copyright") != null }
        findText(sheet("ReportDetailDialog"), "Copyright")!!.tap()
        waitFor { reports.listFiles()!!.any { it.isFile } }
        val sent = reports.listFiles()!!.single { it.isFile }.readText()
        assertTrue(sent, sent.contains("\"templateId\":\"102\"") && sent.contains("\"reason\":\"Copyright\""))
    }

    // "use" downloads the template's zip from the server and opens it in the MV editor; back home, the
    // templates tab's recent tab lists it first.
    @Test
    fun useDownloadsTheTemplateAndOpensIt() {
        serveTemplates()
        val zip = ByteArray(3000) { it.toByte() }
        File(server, "files").mkdirs()
        File(server, "files/t102.zip").writeBytes(zip)
        val home = Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup()
        closeGuide(home.get())
        val player = openPlayerAtSecond(home.get())
        home.pause()
        page(player, 1).findViewById<View>(R.id.mv_use_lottie).tap()

        val opened = nextStarted(player)!!.data!!
        assertEquals("mv", opened.host)
        assertEquals("102", opened.getQueryParameter("id"))
        assertArrayEquals(zip, File(opened.getQueryParameter("mvZipPath")!!).readBytes())
        player.findViewById<View>(R.id.btn_close).tap() // back home
        closeFinished(playerScreen)
        home.resume()
        val tab = home.get().supportFragmentManager.findFragmentByTag("new_main_fragment")!!.childFragmentManager
            .findFragmentByTag("mv_fragment")!!
        (findText(tab.requireView().findViewById<View>(R.id.tab_layout), "Recent")!!.parent as View).tap()
        val recent = tab.childFragmentManager.fragments.single { it is FeedsPageFragment && it.arguments?.getString("tab_id") == "recent" }
        val list = recent.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter as FeedsAdapter).items.firstOrNull()?.id == "102" }
        assertEquals(1, recoActions(ActionType.ACT_DOWNLOAD).size)
    }
}
