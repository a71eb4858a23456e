package com.kwai.videoeditor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.ad.biz.award.AwardVideoPlayActivity
import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.activity.DebugToolActivity
import com.kwai.videoeditor.activity.SelectDraftInfoActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.google.gson.Gson
import com.kwai.videoeditor.activity.AdSplashActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashItemBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import io.reactivex.subjects.BehaviorSubject
import unnamed.AppContext
import unnamed.AppPackageManager
import unnamed.DownloadItem
import unnamed.NetworkConfig
import unnamed.SnapcutJsInterface
import unnamed.SplashTypeProvider
import unnamed.WebNavigator
import java.io.File

/** The own splash ad, the rewarded video, page shares, draft diagnostics and the settings red dot. */
@RunWith(RobolectricTestRunner::class)
class AdsAndToolsJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // With two downloaded photo ads and the own ad splash chosen, the next start shows the first ad with its
    // skip countdown; skip opens the screen the user started, and the ad's showing is counted. A start within the
    // ads' period shows no ad.
    @Test
    fun ownSplashAdShowsThenOpensStartedScreen() {
        startHome()
        AdSplashActivity.launchedFromAd = false // a new process: this one's earlier tests may have shown or skipped one
        AdSplashActivity.splashSkipped = false
        val app = RuntimeEnvironment.getApplication()
        val beans = (7..8).map { id ->
            val photo = File(app.filesDir, "ad$id.png").apply { writeBytes(ByteArray(8)) }
            Gson().fromJson("""{"id":$id,"name":"ad","type":"photo","resPath":"${photo.path}","showTime":3}""", AdSplashItemBean::class.java)
        }
        AdSplashActivity.adSplashCache.putList("ad_splash_item_list_all", beans)
        AdSplashActivity.adSplashCache.putInt("ad_splash_period", 10)
        SplashTypeProvider.updateSplashType(1, 0)

        val main = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        assertTrue(main.isFinishing)
        val adIntent = shadowOf(main).nextStartedActivity
        assertEquals(AdSplashActivity::class.java.name, adIntent.component!!.className)
        val ad = Robolectric.buildActivity(AdSplashActivity::class.java, adIntent).setup().get()
        assertEquals(View.VISIBLE, ad.mAdSplashImageView.visibility)
        assertEquals(app.getString(R.string.splash_skip_title) + " 3", ad.mNextStepButton.text.toString())
        ad.mNextStepButton.tap()
        val next = shadowOf(ad).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("launch_from_splash", false))
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, next).setup().get().isFinishing)
        assertEquals(1, AdSplashActivity.adSplashCache.getList("ad_splash_item_list_all", AdSplashItemBean::class.java)[0].currentCounts)

        AdSplashActivity.launchedFromAd = false // the next process, started within the 10 minutes
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get().isFinishing)
    }

    // A rewarded video asked for by caller "cb-1": the ad stand-in has no video, so closing the
    // page grants no reward; the caller hears the page close and is dropped from the cache.
    @Test
    fun rewardedVideoWithoutAdClosesWithoutReward() {
        val events = mutableListOf<String>()
        AppPackageManager.getCache()["cb-1"] = object : DownloadItem {
            override fun onVideoPlayStart() { events += "start" }
            override fun onAdClicked() { events += "click" }
            override fun onRewardGranted() { events += "reward" }
            override fun onPageClosed() { events += "closed" }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AwardVideoPlayActivity::class.java)
            .putExtra("pageId", 1L).putExtra("subPageId", 2L).putExtra("callBackId", "cb-1")
        val controller = Robolectric.buildActivity(AwardVideoPlayActivity::class.java, intent).setup()
        val award = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        award.findViewById<View>(com.kwai.ad.framework.R.id.award_close).tap()
        assertTrue(award.isFinishing)
        controller.destroy()
        assertEquals(listOf("closed"), events)
        assertNull(AppPackageManager.getFromCache("cb-1"))
    }

    // A page's share request (snapcut.call) opens the share panel with its platforms; cancel closes it.
    @Test
    fun pageShareRequestOpensSharePanel() {
        val url = NetworkConfig.baseUrl + "/activity/page"
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            WebActivity::class.java).setData(Uri.parse(WebNavigator.buildUrl(url)))).setup().get()
        val bridge = shadowOf(web.findViewById<WebView>(R.id.fg_webview)).getJavascriptInterface("snapcut") as SnapcutJsInterface
        bridge.call("call_sharekwai", """{"shareType":${ShareType.WEB.ordinal},"shareMsg":{"web_url":"$url","file_url":"$url/i.png","content":"c","title":"t"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        val panel = web.findViewById<View>(R.id.fg_web_share_parent)
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(web.findViewById<RecyclerView>(R.id.share_recycler).adapter!!.itemCount > 0)
        web.findViewById<View>(R.id.share_cancel).tap()
        assertEquals(View.GONE, panel.visibility)
    }

    // While the dump config's window (answered by the server's switches at the app's start) is open, the
    // editor's dump button writes the draft's project and hands it to a share chooser; the debug tools' draft page
    // reads that draft back by its id (kept as downloaded) and lists its fields.
    @Test
    fun draftDumpedAndInspected() {
        val app = RuntimeEnvironment.getApplication()
        val editor = openEditor(folder) {
            startHomeWithConfig("{}", """{"dump_project_kwaiying":{"holdTimeMin":10,"timeStamp":${System.currentTimeMillis() - 60_000}}}""")
        }
        val dump = editor.findViewById<View>(R.id.editor_dump_project)
        assertEquals(View.VISIBLE, dump.visibility)
        dump.tap()
        var chooser = nextStarted(editor)
        while (chooser != null && chooser.action != Intent.ACTION_CHOOSER) chooser = nextStarted(editor)
        val dumped = File(chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        val id = dumped.name.removePrefix("project_").removeSuffix(".pb")
        dumped.copyTo(File(AppContext.RESOURCE_OBJ_DIR, id), overwrite = true)

        while (shadowOf(app).nextStartedActivity != null) Unit
        DebugToolActivity.start(app)
        val tools = Robolectric.buildActivity(DebugToolActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        (findText(tools.window.decorView, "Draft")!!.parent as View).tap()
        waitASecond()
        findText(tools.window.decorView, "Draft info")!!.tap()
        val info = Robolectric.buildActivity(SelectDraftInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        info.findViewById<EditText>(R.id.edit_select_by_project_id).setText(id)
        info.findViewById<View>(R.id.btn_get_all_draft_info).tap()
        val details = info.findViewById<RecyclerView>(R.id.detailRecyclerView)
        waitFor { details.adapter!!.itemCount > 0 }
    }

    // A red-dot count on the "me/setting" badge node shows the settings page's dot; zero hides it.
    @Test
    fun settingsDotFollowsItsBadgeCount() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val count = FeedbackHelper.buildUploadConfig().getBadgeCount("me/setting") as BehaviorSubject<Int>
        count.onNext(3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, setting.mBadgePoint.visibility)
        count.onNext(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, setting.mBadgePoint.visibility)
    }
}
