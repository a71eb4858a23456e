package com.kwai.videoeditor

import android.content.Intent
import com.kwai.videoeditor.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Push messages: what the app tells the push server. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    // J114: opening the app from a push acks the click to the push server, signed.
    @Test
    fun pushClickIsAcked() {
        val acks = File(System.getProperty("videoeditor.server.data"), "rest/zt/oversea-push/snapcut/ack/click").apply { mkdirs() }
        startHome()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("server_key", "{\"provider\":\"firebase\"}").putExtra("message_id", "m1")
            .putExtra("provider", "firebase").putExtra("receieve_push", true)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitFor { acks.list()!!.isNotEmpty() }
        val ack = acks.listFiles()!!.single().readText()
        assertTrue(ack, ack.contains("messageId=m1") && ack.contains("sig="))
    }
}
