package com.kwai.videoeditor

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.PreferenceStore
import java.io.File

/** The session the app restores at start. */
@RunWith(RobolectricTestRunner::class)
class VisitorLoginTest {
    companion object {
        private val account = File(System.getProperty("videoeditor.server.data"), "pass/visitor/login.json")

        // The server's answer is there before the app starts, as the app asks for it while starting.
        @BeforeClass @JvmStatic
        fun visitorAccount() {
            account.parentFile.mkdirs()
            account.writeText("""{"result":"1","userId":"u1","ky.visitor_st":"st1","ssecurity":"sec1"}""")
        }

        @AfterClass @JvmStatic
        fun noVisitorAccount() {
            account.delete()
        }
    }

    // At start, a device with no saved session gets a visitor session from the server and keeps it.
    @Test
    fun visitorSessionIsKept() {
        val store = PreferenceStore(RuntimeEnvironment.getApplication())
        waitFor { store.getString("sp_key_user_token_id", "") == "u1" }
        assertEquals("st1", store.getString("sp_key_user_token", ""))
        assertEquals("sec1", store.getString("sp_key_user_security", ""))
    }
}
