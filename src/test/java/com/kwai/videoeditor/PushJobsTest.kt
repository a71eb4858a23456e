package com.kwai.videoeditor

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.kwai.videoeditor.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PushMessageStore
import unnamed.PushPreferences
import unnamed.PushRegistrar
import java.io.File
import java.time.Duration

/** Push messages: what the app tells the push server, and the messages it pulls from it. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pulled = File(System.getProperty("videoeditor.server.data"), "rest/zt/oversea-push/snapcut/message/pull.json")

    @After
    fun noPushMessages() {
        pulled.delete()
    }

    /** The push server holds one message, to be shown at once (showType 0) or once the screen is unlocked (1). */
    private fun serverMessage(id: String, title: String, showType: Int) = serverMessages(message(id, title, showType))

    private fun message(id: String, title: String, showType: Int, created: Long = System.currentTimeMillis()) =
        """{"id":"$id","title":"$title","body":"b","uri":"kwaiying://setting","show_type":$showType,"priority":1,
            "createTime":$created,"offlineExpireMillis":3600000,"skip_frequency_control":true}"""

    private fun serverMessages(vararg messages: String) {
        PushPreferences.getInstance().setLastPullMessagesTime(0) // the app pulls at most hourly; this run's earlier starts pulled
        pulled.parentFile.mkdirs()
        pulled.writeText("""{"result":1,"pushMessages":[${messages.joinToString(",")}]}""")
    }

    private fun notified(title: String): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }
    }

    // At start the app pulls its push messages; one due at once is shown as a notification.
    @Test
    fun pulledMessageIsNotified() {
        serverMessage("m2", "New templates", 0)
        startHome()
        waitFor { notified("New templates") }
    }

    // The push messages' rules: a message past its offline expiry is dropped, and one already shown is not shown again.
    @Test
    fun expiredAndRepeatedMessagesAreNotShown() {
        serverMessages(message("m5", "Too late", 0, System.currentTimeMillis() - 7_200_000), message("m6", "Fresh", 0))
        startHome()
        waitFor { notified("Fresh") }
        assertFalse(notified("Too late"))
        app.getSystemService(NotificationManager::class.java).cancelAll()
        serverMessages(message("m6", "Fresh", 1), message("m7", "Newer", 1))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT)) // an unlock pulls again
        waitFor { notified("Newer") }
        assertFalse(notified("Fresh"))
    }

    // A pulled message meant for an unlocked screen waits, and is shown when the user unlocks the device.
    @Test
    fun unlockMessageWaitsForTheUnlock() {
        serverMessage("m3", "Welcome back", 1)
        startHome()
        waitFor { PushMessageStore.getInstance().countMessages(2) > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(notified("Welcome back"))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitFor { notified("Welcome back") }
    }

    // A pull that fails does not hold the next one back for an hour: the next unlock pulls again.
    @Test
    fun unlockPullsAgainAfterAFailedPull() {
        val request = File(System.getProperty("videoeditor.server.data"), ".headers/rest/zt/oversea-push/snapcut/message/pull.txt").apply { delete() }
        PushPreferences.getInstance().setLastPullMessagesTime(0) // the start pulls; the server has no messages file, so it answers 404
        startHome()
        waitFor { request.exists() }
        waitFor { PushPreferences.getInstance().getLastPullMessagesTime() == 0L }
        serverMessage("m9", "Back again", 1)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitFor { notified("Back again") }
    }

    // Opening the app from a push acks the click to the push server, signed.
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

    // A provider's token, as its push service hands it to the registrar, is bound on the push server and kept.
    @Test
    fun providerTokenIsBoundOnThePushServer() {
        val binds = File(System.getProperty("videoeditor.server.data"), "rest/zt/oversea-push/snapcut/token/bind").apply { mkdirs() }
        startHome()
        PushRegistrar.sendRegister("firebase", "token-1")
        waitFor { PushPreferences.getInstance().getLastPushRegisterTime().containsKey("firebase") }
        assertTrue(binds.listFiles()!!.single().readText().contains("token=token-1"))
        assertTrue(PushPreferences.getInstance().getProviderTokens()["firebase"] == "token-1")
    }
}
