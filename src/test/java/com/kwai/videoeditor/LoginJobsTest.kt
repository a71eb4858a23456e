package com.kwai.videoeditor

import android.app.Activity
import android.view.View
import com.kwai.account.InternationalLoginActivity
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppGlobals

/** Signing in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    // J099: the login screen's Google button asks Google to sign in; a refused sign-in is told and nobody is signed in.
    @Test
    fun refusedGoogleSignInLeavesTheUserOut() {
        val login = Robolectric.buildActivity(InternationalLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.google_login_btn).tap()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast())
        assertFalse(AppGlobals.isLoggedIn())
    }
}
