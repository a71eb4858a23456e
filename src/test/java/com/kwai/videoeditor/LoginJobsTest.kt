package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.kwai.account.InternationalLoginActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.ui.fragment.LogoutConfirmDialogFragment
import com.kwai.videoeditor.userprofile.UserInfoSettingActivity
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppGlobals
import unnamed.UserInfoHolder
import unnamed.UserSession
import java.io.File

/** Signing in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    // The login screen's Google button asks Google to sign in; a refused sign-in is told and nobody is signed in.
    @Test
    fun refusedGoogleSignInLeavesTheUserOut() {
        val login = Robolectric.buildActivity(InternationalLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.google_login_btn).tap()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast())
        assertFalse(AppGlobals.isLoggedIn())
    }

    // From the home's "Me" tab, the login page's Google button signs in through the account server
    // (the one base URL): the session gets its cookie and the account page shows the user's nickname. Signed out in
    // settings, opened by a link while another home tab shows, the "Me" tab shows the login page again, where a second
    // user signing in gets a session cookie of their own (the one the API requests send).
    @Test
    fun googleSignInFromTheMeTabStartsTheSession() {
        val server = File(System.getProperty("videoeditor.server.data"))
        val answers = listOf(File(server, "pass/snapcut/sns/login/accessToken.json"), File(server, "pass/snapcut/user/profile.json"))
        answers[0].apply { parentFile!!.mkdirs() }.writeText("""{"result":1,"userId":7,"snapcut.api_st":"st7","ssecurity":"sec7"}""")
        answers[1].apply { parentFile!!.mkdirs() }.writeText("""{"result":1,"userProfile":{"mNickName":"Neo"}}""")
        GoogleSignIn.setTestIdToken("google-7")
        try {
            val home = startHomePage()
            signInFromTheMeTab(home.get())
            waitFor { UserSession.cookie?.contains("userId=7") == true }
            (findText(home.get().window.decorView, "Create")!!.parent as View).tap()
            home.pause()
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://setting")).setClass(home.get(), RouterActivity::class.java)
            val router = Robolectric.buildActivity(RouterActivity::class.java, link).setup()
            val settings = Robolectric.buildActivity(SettingActivity::class.java, nextStarted(router.get())).setup()
            router.destroy()
            val setting = settings.get()
            setting.findViewById<View>(R.id.login_or_quit).tap()
            setting.supportFragmentManager.findFragmentByTag(LogoutConfirmDialogFragment::class.java.simpleName)!!
                .requireView().findViewById<View>(R.id.dialog_logout_confirm).tap()
            setting.findViewById<View>(R.id.setting_activity_back).tap()
            closeFinished(settings)
            home.resume()
            answers[0].writeText("""{"result":1,"userId":8,"snapcut.api_st":"st8","ssecurity":"sec8"}""")
            GoogleSignIn.setTestIdToken("google-8")
            signInFromTheMeTab(home.get())
            waitFor { UserSession.cookie?.contains("userId=8") == true }
            assertTrue(UserSession.cookie!!.contains("=st8;"))
            val account = Robolectric.buildActivity(UserInfoSettingActivity::class.java).setup().get()
            assertEquals("Neo", account.findViewById<TextView>(R.id.user_nickname).text.toString())
        } finally {
            GoogleSignIn.setTestIdToken(null)
            answers.forEach { it.delete() }
            UserInfoHolder.clear()
        }
    }

    /** Taps "Me", then the login page's Google button; Google answers with the account the test named, and the login page closes. */
    private fun signInFromTheMeTab(home: MainActivity) {
        val fragments = home.supportFragmentManager
        (findText(home.window.decorView, "Me")!!.parent as View).tap()
        waitFor { fragments.findFragmentByTag("login_tag")?.isVisible == true }
        findText(fragments.findFragmentByTag("login_tag")!!.requireView(), home.getString(R.string.login_with_google))!!.tap()
        val signIn = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        waitFor { fragments.findFragmentByTag("login_tag")?.isVisible == false } // signed in: the login page and its spinner go
    }
}
