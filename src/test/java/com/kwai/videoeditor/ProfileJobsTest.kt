package com.kwai.videoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.kwai.account.InternationalLoginFragment
import com.kwai.account.bean.AccountResponse
import com.kwai.videoeditor.activity.ModifyNickNameActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.ui.fragment.LogoutConfirmDialogFragment
import com.kwai.videoeditor.userprofile.AvatarModifyActivity
import com.kwai.videoeditor.userprofile.UserInfoSettingActivity
import com.kwai.videoeditor.vega.profile.ProfileActivity
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppGlobals
import unnamed.LoginHelper
import unnamed.PassportManager
import java.io.File
import java.time.Duration

/** The user's own account: the profile tab, the account page's nickname, logging out. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = File(System.getProperty("videoeditor.server.data"))
    private val profile = File(server, "pass/snapcut/user/profile.json")
    private val nicknameUpdates = File(server, "pass/snapcut/user/profile/update")

    @After
    fun noServerAnswersNorSession() {
        profile.delete()
        nicknameUpdates.deleteRecursively()
        PassportManager.getInstance().logout() // the passport keeps its tokens for the next test's start otherwise
    }

    /** Finishes a sign-in as the login screen does once the account service has answered. */
    private fun signIn() {
        profile.parentFile.mkdirs()
        profile.writeText("""{"result":1,"userProfile":{"mNickName":"Neo"}}""")
        val account = Gson().fromJson("""{"result":1,"userId":7,"snapcut.api_st":"st7","ssecurity":"sec7"}""", AccountResponse::class.java)
        var signedIn = false
        LoginHelper.loginWithAccount(account, { signedIn = true }, {})
        waitFor { signedIn }
    }

    // A signed-out user who opens the "Me" tab is shown the login page.
    @Test
    fun signedOutProfileTabShowsLogin() {
        val home = startHome()
        (findText(home.window.decorView, "Me")!!.parent as View).tap()
        waitFor { home.supportFragmentManager.findFragmentByTag("login_tag")?.isVisible == true }
        assertTrue(home.supportFragmentManager.findFragmentByTag("login_tag") is InternationalLoginFragment)
    }

    // On the user's own profile page the header's settings button opens the account page.
    @Test
    fun ownProfileSettingsButtonOpensTheAccountPage() {
        signIn()
        val page = Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("uid", "7")).setup().get()
        waitFor { page.findViewById<TextView>(R.id.profile_author_name)?.text.toString() == "Neo" }
        page.findViewById<View>(R.id.profile_settings).tap()
        assertEquals(UserInfoSettingActivity::class.java.name, nextStarted(page)?.component?.className)
    }

    // From settings the account page opens the nickname page, whose save sends the name and keeps it.
    @Test
    fun nicknameIsSavedFromTheAccountPage() {
        signIn()
        nicknameUpdates.mkdirs()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.edit_info).tap()
        val account = Robolectric.buildActivity(UserInfoSettingActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        account.findViewById<View>(R.id.user_nickname_layout).tap()
        val edit = Robolectric.buildActivity(ModifyNickNameActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.modify_nickname_edit).setText("Trinity")
        edit.findViewById<View>(R.id.modify_nickname_save).tap()
        waitFor { edit.isFinishing }
        assertTrue(nicknameUpdates.listFiles()!!.single().readText().contains("nickName=Trinity"))
        val reopened = Robolectric.buildActivity(UserInfoSettingActivity::class.java).setup().get()
        assertEquals("Trinity", reopened.findViewById<TextView>(R.id.user_nickname).text.toString())
    }

    // A harmless mistake in the profile editor: an emptied nickname can't be saved (its save button takes no tap); nothing is sent.
    @Test
    fun emptiedNicknameIsNotSaved() {
        signIn()
        nicknameUpdates.mkdirs()
        val edit = Robolectric.buildActivity(ModifyNickNameActivity::class.java,
            Intent(app, ModifyNickNameActivity::class.java).putExtra("nick_name", "Neo")).setup().get()
        edit.findViewById<EditText>(R.id.modify_nickname_edit).setText("")
        edit.findViewById<View>(R.id.modify_nickname_save).tap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(edit.isFinishing)
        assertTrue(nicknameUpdates.list()!!.isEmpty())
    }

    // Logging out from settings, once confirmed, ends the session; settings then offer to log in.
    @Test
    fun confirmedLogoutEndsTheSession() {
        signIn()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val label = setting.findViewById<View>(R.id.login_or_quit_text) as TextView
        assertEquals(app.getString(R.string.logout), label.text.toString())
        setting.findViewById<View>(R.id.login_or_quit).tap()
        val confirm = setting.supportFragmentManager.findFragmentByTag(LogoutConfirmDialogFragment::class.java.simpleName)!!
        findText(confirm.requireView(), app.getString(R.string.logout))!!.tap()
        assertEquals(app.getString(R.string.login), label.text.toString())
        assertFalse(LoginHelper.isLoggedIn())
        assertFalse(AppGlobals.isLoggedIn())
        val reopened = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.login), (reopened.findViewById<View>(R.id.login_or_quit_text) as TextView).text.toString())
    }

    // A new avatar picked on the account page's avatar page lands even if the user leaves the app while it uploads:
    // back on the page, the loading dialog is gone and the avatar the server now gives is kept.
    @Test
    fun avatarUploadLandsAfterLeavingMidway() {
        signIn()
        profile.writeText("""{"result":1,"userProfile":{"mNickName":"Neo","mCdnIcons":[{"url":"http://cdn/neo.png"}]}}""")
        File(nicknameUpdates, "icon").mkdirs()
        val photo = File(app.filesDir, "neo.png").apply { writeBytes(ByteArray(8)) }
        val account = Robolectric.buildActivity(UserInfoSettingActivity::class.java).setup().get()
        account.findViewById<View>(R.id.user_icon_layout).tap()
        val screen = Robolectric.buildActivity(AvatarModifyActivity::class.java, shadowOf(account).nextStartedActivity).setup()
        val page = screen.get()
        page.findViewById<View>(R.id.modify_btn).tap()
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("image_path", photo.path))
        screen.pause().stop()
        screen.restart().resume()
        val prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        waitFor { prefs.getString("flutter.avatar_url", "") == "http://cdn/neo.png" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
