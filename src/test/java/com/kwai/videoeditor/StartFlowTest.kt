package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.MainRouteActivity
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.report.DailyReport
import com.kwai.videoeditor.service.ExportService
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.Analytics
import unnamed.PreferenceStore

/** The app's start as a user meets it: the splash gate, consent, the home screen, links, daily report, page reports. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    // Agreeing on the splash stores the consent and re-opens the screen the user started.
    @Test
    fun firstRunAgreesOnSplashAndReturnsHome() {
        val back = throughSplash(launcherIntent())
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertTrue(back.getBooleanExtra("launch_from_splash", false))
        assertTrue(PreferenceStore(app).getBoolean("privacy_dialog_had_showed", false))
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get().isFinishing)
    }

    // The home starts the export service; one back press only warns, a second within 2 s leaves.
    @Test
    fun homeStartsExportServiceAndExitsOnSecondBack() {
        val home = Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup().get()
        assertEquals(ExportService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(Analytics.getEvents().any { it.name == "home_page_show" })
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertEquals(app.getString(R.string.main_exit_tip), ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    // Before consent a link only opens the home (and so the splash); after it, the link reaches its screen.
    @Test
    fun linkIsRoutedOnceTheUserHasAgreed() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://setting")).setClass(app, RouterActivity::class.java)
        val early = Robolectric.buildActivity(RouterActivity::class.java, link).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(early.get()).nextStartedActivity.component!!.className)
        early.destroy()
        Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup()
        val router = Robolectric.buildActivity(RouterActivity::class.java, link).setup()
        assertEquals(SettingActivity::class.java.name, shadowOf(router.get()).nextStartedActivity.component!!.className)
        assertTrue(router.get().isFinishing)
        router.destroy()
    }

    // A link the router has nothing to open ("test") closes the router at once; the next link still opens its screen.
    @Test
    fun linkWithNothingToOpenClosesTheRouterAndTheNextLinkStillOpens() {
        startHome()
        fun route(uri: String) = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        val idle = route("kwaiying://test")
        assertTrue(idle.get().isFinishing)
        idle.destroy()
        val router = route("kwaiying://setting")
        assertEquals(SettingActivity::class.java.name, shadowOf(router.get()).nextStartedActivity.component!!.className)
        router.destroy()
    }

    // On a home the system has rebuilt (the screen turned), a link to a home tab still opens that tab.
    @Test
    fun tabLinkOpensItsTabOnARebuiltHome() {
        val home = startHomePage().recreate()
        val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://profile"))).setup()
        home.newIntent(nextStarted(router.get())!!) // the system hands it to the running single-task home
        router.destroy()
        val tabs = home.get().supportFragmentManager.findFragmentByTag("new_main_fragment")!!.childFragmentManager
        waitFor { tabs.findFragmentByTag("profile_fragment")?.isVisible == true }
    }

    // An in-app "maincommon" uri opens the uri it carries.
    @Test
    fun mainRouteOpensTheCarriedUri() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = "kwaiying://setting"
        MainRouteActivity.start(caller, Uri.parse("kwaiying://maincommon?common_uri=" + Uri.encode(target)))
        val route = Robolectric.buildActivity(MainRouteActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals(Uri.parse(target), shadowOf(route).nextStartedActivity.data)
        assertTrue(route.isFinishing)
    }

    // A carried intent uri that names a screen is opened through its link, not the named screen.
    @Test
    fun mainRouteOpensACarriedIntentUriThroughItsLinkOnly() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val link = Uri.parse("kwaiying://setting")
        val target = Intent(Intent.ACTION_VIEW, link).setClass(app, SettingActivity::class.java).toUri(Intent.URI_INTENT_SCHEME)
        MainRouteActivity.start(caller, Uri.parse("kwaiying://maincommon?common_uri=" + Uri.encode(target)))
        val route = Robolectric.buildActivity(MainRouteActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val opened = shadowOf(route).nextStartedActivity
        assertEquals(link, opened.data)
        assertEquals(null, opened.component)
    }

    // The daily report goes out once a day, however often the home opens.
    @Test
    fun dailyReportOncePerDay() {
        fun reports() = Analytics.getEvents().count { it.name == "daily_report" }
        Analytics.clear() // the kept events are capped, so with earlier tests' events a new one pushes an old one out
        DailyReport.report()
        DailyReport.report()
        waitFor { reports() > 0 }
        Thread.sleep(200)
        assertEquals(1, reports())
    }

    // Each screen built on BaseActivity reports its page when it opens.
    @Test
    fun screensReportTheirPage() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        assertNotNull(setting.window.decorView)
        assertEquals("setting_page", Analytics.getEvents().last { it.name.endsWith("_page") }.name)
    }
}
