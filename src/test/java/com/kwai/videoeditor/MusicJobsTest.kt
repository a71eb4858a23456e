package com.kwai.videoeditor

import android.media.MediaMetadataRetriever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import unnamed.EditorResManager
import unnamed.HistoryMusicStore
import java.io.File

/** The app's music: history imported at start. */
@RunWith(RobolectricTestRunner::class)
class MusicJobsTest {
    // J061: when the launcher screen first opens, downloaded .m4a music in the resource folder becomes history music; other files don't.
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
}
