package com.kwai.videoeditor

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.support.MusicPageOpenFrom
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import unnamed.EditorResManager
import unnamed.HistoryMusicStore
import java.io.File

/** The app's music: history imported at start, the music page that hands a song back. */
@RunWith(RobolectricTestRunner::class)
class MusicJobsTest {
    // When the launcher screen first opens, downloaded .m4a music in the resource folder becomes history music; other files don't.
    @Test
    fun downloadedMusicBecomesHistory() {
        val res = File(EditorResManager.getResDir()).apply { mkdirs() }
        val music = File(res, "Kwaiying-abc.m4a").apply { writeBytes(ByteArray(8)) }
        File(res, "notes.txt").writeText("not music")
        ShadowMediaMetadataRetriever.addMetadata(music.absolutePath, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song")
        ShadowMediaMetadataRetriever.addMetadata(music.absolutePath, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band")
        ShadowMediaMetadataRetriever.addMetadata(music.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "185000")

        startHome()
        waitFor { HistoryMusicStore.loadAll().isNotEmpty() }

        val history = HistoryMusicStore.loadAll().single()
        assertEquals("abc", history.encryptId)
        assertEquals("Song", history.name)
        assertEquals(185.0, history.duration, 0.0)
        assertEquals(music.absolutePath, history.path)
        assertTrue(File(res, "had_insert_db").exists())
    }

    // The music page lists the server's recommended songs, each once; "use" on one hands it back to the caller as "music".
    @Test
    fun usedSongIsHandedBack() {
        val api = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/music").apply { mkdirs() }
        File(api, "getChannels.json").writeText("""{"result":1,"channels":[{"id":3,"name":"Pop"}]}""")
        File(api, "getChannelMusic.json").writeText(
            """{"result":1,"pcursor":"no_more","list":[{"resourceId":"m1","name":"Sunny","artist":"Band","duration":"30"}]}""")
        try {
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            MusicActivity.startMusicActivity(caller, 102, MusicPageOpenFrom.FROM_EDITOR_PRO)
            val page = Robolectric.buildActivity(MusicActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.music_recycler)
            waitFor { list.adapter!!.itemCount > 1 }
            Thread.sleep(200) // time for a second load of the list to arrive, if one were started
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(2, list.adapter!!.itemCount) // the channel row and the song, once
            list.row(1).findViewById<View>(R.id.music_use_tv).tap()
            waitFor { page.isFinishing }
            val picked = shadowOf(page).resultIntent.getParcelableExtra<MusicUsedEntity>("music")!!
            assertEquals("Sunny", picked.musicEntity.name)
            assertEquals("m1", picked.musicEntity.encryptId)
        } finally {
            api.deleteRecursively()
        }
    }
}
