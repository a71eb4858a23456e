package com.kwai.videoeditor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AudioAsset
import unnamed.TimeRange

/** The editor's audio tracks: their menu, volume and fades, start point, voice changer, effects, narration. */
@RunWith(RobolectricTestRunner::class)
class AudioJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** A 3 s music track at the start of the editor's project, from a 10 s file in [folder]. */
    private fun EditorActivity.addMusic(): Long = videoEditor.addAudioAsset(AudioAsset.newInstance().apply {
        setPath(folder.newFile("song.mp3").path)
        setName("Song")
        setType(AudioAsset.TYPE_MUSIC)
        setClipRange(TimeRange(0.0, 3.0))
        setDisplayRange(TimeRange(0.0, 3.0))
        setFileDuration(10.0)
    })

    /** Taps the shortcut-menu entry titled [title] as the menu row shows it. */
    private fun EditorActivity.tapMenu(title: String) {
        val list = findViewById<RecyclerView>(R.id.menu_view)
        val menu = list.adapter as ShortcutMenuAdapter
        val position = menu.dataList!!.indexOfFirst { it.title == title }
        assertTrue("no menu entry $title", position >= 0)
        menu.createViewHolder(list, 0).also { menu.bindViewHolder(it, position) }.itemView.tap()
    }

    private fun EditorActivity.selectMusic(id: Long) {
        editorActivityViewModel.setSelectTrackData(id, TrackType.AUDIO_MUSIC)
        waitFor { findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
    }

    // J060 + J056: a selected music track gets the music menu; its volume entry opens the volume dialog, whose bar sets the level.
    @Test
    fun musicMenuVolumeChangesTheLevel() {
        val editor = openEditor(folder)
        val music = editor.addMusic()
        editor.selectMusic(music)
        editor.tapMenu(editor.getString(R.string.editor_music_editor_voice))

        val bar = editor.findViewById<FloatTipsSeekbar>(R.id.volume_seek_bar)
        assertEquals(100, bar.progress)
        bar.progress = 40
        editor.findViewById<View>(R.id.close_btn).tap()
        assertEquals(0.4, editor.videoEditor.project.getAudioAssetById(music)!!.volume, 0.001)
    }
}
