package com.kwai.videoeditor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.mvpPresenter.editorpresenter.getMarkersById
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.AppContext
import unnamed.AudioAsset
import unnamed.EditorResManager
import unnamed.TimeRange
import unnamed.VideoProject
import com.kwai.videoeditor.models.editors.VideoEditor
import java.io.File
import java.time.Duration

/** The editor's audio tracks: their menu, volume and fades, start point, voice changer, effects, narration. */
@RunWith(RobolectricTestRunner::class)
class AudioJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun playableMedia() {
        // Any audio file the app hands the media player plays for 10 s.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    /** A music track over [at] of [this] draft, the first 3 s of a 10 s song file, as an earlier session's music page added it. */
    private fun VideoProject.addMusic(at: TimeRange = TimeRange(0.0, 3.0)): Long = VideoEditor(this).addAudioAsset(AudioAsset.newInstance().apply {
        setPath(File(folder.root, "song${at.startTime}.mp3").apply { writeBytes(ByteArray(8)) }.path)
        setName("Song")
        setType(4)
        setClipRange(TimeRange(0.0, at.duration))
        setDisplayRange(at)
        setFileDuration(10.0)
    })

    /** The voice changer's choices as the resource folder holds them. */
    private fun writeSoundChanges() {
        File(EditorResManager.getResourceRootPath()).apply { mkdirs() }.resolve("sound_change.json").writeText(
            """[{"audioChangeType":0,"title":"Original","resId":0},{"audioChangeType":3,"title":"Robot","resId":0}]""")
    }

    /** Opens the voice-over entry (microphone allowed) on a one-clip editor: its record dialog, the first-time tip closed. */
    private fun openRecordDialog(): EditorActivity {
        writeSoundChanges()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.menu_music_voice).tap()
        // The dialog's first-time tip covers it until a tap closes it.
        (findText(editor.window.decorView, editor.getString(R.string.key_guide_record))!!.parent as View).tap()
        return editor
    }

    /** Selects the music [id] by its marker and closes the tip a first selection brings up over the screen. */
    private fun EditorActivity.selectMusic(id: Long) {
        tapMarker(this, R.id.editor_custom_view_music, id)
        waitFor { findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        closeTips(this)
    }

    // A selected music track gets the music menu; its volume entry opens the volume dialog, whose bar sets the level.
    @Test
    fun musicMenuVolumeChangesTheLevel() {
        val draft = oneClipDraft(folder)
        val music = draft.addMusic()
        val editor = openFromHome(draft)
        editor.selectMusic(music)
        tapMenu(editor, R.string.editor_music_editor_voice)

        val bar = editor.findViewById<FloatTipsSeekbar>(R.id.volume_seek_bar)
        assertEquals(100, bar.progress)
        dragTo(bar, 40)
        editor.findViewById<View>(R.id.close_btn).tap()
        assertEquals(0.4, editor.videoEditor.project.getAudioAssetById(music)!!.volume, 0.001)
    }

    // On a large screen the music menu's fade entry opens the fade dialog; its bars set the fade-in and fade-out of
    // each of two songs, which the draft keeps when the editor is left and brings back when it is opened again.
    @Test
    @Config(qualifiers = "sw600dp")
    fun fadeDialogSetsTheFades() {
        val draft = oneClipDraft(folder)
        val songs = listOf(draft.addMusic(TimeRange(0.0, 2.0)), draft.addMusic(TimeRange(2.0, 4.0)))
        val editor = openFromHome(draft)
        for ((song, fades) in songs.zip(listOf(8 to 3, 10 to 10))) { // 0.1 s a step, up to half the song's 2 s
            editor.selectMusic(song)
            tapMenu(editor, R.string.fade_in_out)
            dragTo(editor.findViewById(R.id.asy), fades.first)
            dragTo(editor.findViewById(R.id.ata), fades.second)
            editor.findViewById<View>(R.id.asw).tap()
        }
        // In tenths of a second, as the dialog's steps set them.
        val kept = { project: VideoProject -> songs.flatMap { project.getAudioAssetById(it)!!.let { a -> listOf(a.fadeInDuration, a.fadeOutDuration) } }.map { Math.round(it * 10) } }
        leaveAndCheckDraft(editor) { kept(it) == listOf(8L, 3L, 10L, 10L) }
        assertEquals(listOf(8L, 3L, 10L, 10L), kept(reopen(editor).videoEditor.project))
    }

    // A 20 s song picked on the music page ends with the two clips' 7 s; the start-point entry's waveform, scrolled, sets where it starts.
    @Test
    fun pickedSongEndsWithTheProjectAndWaveformSetsItsStart() {
        val editor = openEditorOnTwoClips(folder)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.editor_ac_menu_music_tv_music).tap()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val song = MusicEntity().apply { name = "Song"; path = File(folder.root, "song.mp3").apply { writeBytes(ByteArray(8)) }.path; duration = 20.0 }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("music", MusicUsedEntity().apply { musicEntity = song }))
        waitFor { editor.videoEditor.project.getAudioAssets().size == 1 }
        val music = editor.videoEditor.project.getAudioAssets()[0]
        assertEquals(7.0, music.displayRange.endTime, 1e-6)

        editor.selectMusic(music.id)
        tapMenu(editor, R.string.music_editor_start_point)
        val wave = editor.findViewById<AudioWaveView>(R.id.music_editor_audio_wave_view)
        val scroll = wave.findViewById<HorizontalScrollView>(R.id.waveview_scrollview)
        waitFor { scroll.visibility == View.VISIBLE }
        swipeTo(scroll, scroll.getChildAt(0).width / 2)
        waitFor { wave.currentTime > 8000 }
        val start = wave.currentTime / 1000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        editor.findViewById<View>(R.id.pop_editor_music_ok).tap()
        val clip = editor.videoEditor.project.getAudioAssetById(music.id)!!.clipRange
        assertEquals(start, clip.startTime, 0.01)
        assertEquals(start + 7.0, clip.endTime, 0.01)
    }

    // On a fresh install the voice-changer entry opens its dialog listing the voices the app ships; each one
    // picked is applied to the clip, and the one confirmed labels the entry.
    @Test
    fun voiceChangerAppliesTheVoice() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.editor_ac_menu_music_tv_change).tap()

        val voices = editor.findViewById<RecyclerView>(R.id.pop_editor_video_change_recycler)
        waitFor { voices.adapter?.itemCount == 5 }
        voices.row(1).findViewById<View>(R.id.sound_change_parent_layout).tap()
        assertEquals(1, editor.videoEditor.project.getTrackAssets()[0].audioFilter!!.getAudioChangeType())
        voices.row(3).findViewById<View>(R.id.sound_change_parent_layout).tap()
        editor.findViewById<View>(R.id.confirm).tap()
        assertEquals(3, editor.videoEditor.project.getTrackAssets()[0].audioFilter!!.getAudioChangeType())
        waitFor { editor.findViewById<TextView>(R.id.editor_ac_menu_music_tv_change).text == "Deep" }
    }

    // The voice changer opens on the clip's own level: a clip at 0.29 shows 29.
    @Test
    fun voiceChangerOpensOnTheClipsLevel() {
        val draft = oneClipDraft(folder)
        draft.getTrackAssets()[0].setVolume(0.29)
        val editor = openFromHome(draft)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.editor_ac_menu_music_tv_change).tap()
        waitFor { editor.findViewById<SeekBar>(R.id.video_volume_seek_bar)?.isShown == true }
        assertEquals(29, editor.findViewById<SeekBar>(R.id.video_volume_seek_bar).progress)
    }

    // Selecting a music track that partly overlaps another shows the overlap tip.
    @Test
    fun overlappingMusicShowsTheTip() {
        val draft = oneClipDraft(folder)
        val first = draft.addMusic(TimeRange(0.0, 2.0))
        draft.addMusic(TimeRange(1.0, 3.0))
        val editor = openFromHome(draft)
        // The timeline lays out the new tracks' markers a moment later.
        waitFor { !editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).getMarkersById(first).isEmpty() }
        tapMarker(editor, R.id.editor_custom_view_music, first)
        val guide = editor.findViewById<View>(R.id.ac_editor_guide)
        waitFor { findText(guide, editor.getString(R.string.key_guide_music_overlays)) != null }
    }

    // A music track that runs past the video's end and overlaps no other one brings up no overlap tip when selected.
    @Test
    fun musicPastTheEndShowsNoOverlapTip() {
        val draft = oneClipDraft(folder)
        draft.addMusic(TimeRange(0.0, 1.0))
        val late = draft.addMusic(TimeRange(2.0, 6.0))
        val editor = openFromHome(draft)
        waitFor { !editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).getMarkersById(late).isEmpty() }
        tapMarker(editor, R.id.editor_custom_view_music, late)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(findText(editor.findViewById(R.id.ac_editor_guide), editor.getString(R.string.key_guide_music_overlays)) == null)
    }

    // The sound-effect entry lists the server's effects; picking a downloaded one and confirming adds it under the playhead.
    @Test
    fun soundEffectIsAdded() {
        val info = ResFileInfo("h1", "http://localhost/boom.mp3", ".mp3")
        val api = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/soundEffect").apply { mkdirs() }
        File(api, "getSoundEffects.json").writeText("""{"result":1,"resourceList":[{"name":"Fun","list":[{"id":"s1","name":"Boom",""" +
            """"duration":1.5,"soundResInfo":{"hash":"h1","url":"http://localhost/boom.mp3","ext":".mp3"}}]}]}""")
        try {
            val editor = openEditor(folder)
            val local = File(AppContext.getInstance().singleInstanceManager.getResourceOnlineManager().getLocalPath(info))
            local.parentFile!!.mkdirs()
            local.writeBytes(ByteArray(8))
            editor.findViewById<View>(R.id.editor_custom_view_music).tap()
            editor.findViewById<View>(R.id.toolbar_fx_item).tap()

            val effects = editor.findViewById<RecyclerView>(R.id.music_item_recycle)
            waitFor { effects.adapter?.itemCount == 1 }
            effects.row(0).findViewById<View>(R.id.sound_item_parent).tap()
            editor.findViewById<View>(R.id.music_confirm).tap()
            waitFor { editor.videoEditor.project.getAudioAssets().any { it.name == "Boom" } }
            val effect = editor.videoEditor.project.getAudioAssets().single { it.name == "Boom" }
            assertEquals(local.path, effect.path)
            assertEquals(1.5, effect.clipRange.duration, 0.01)
        } finally {
            api.deleteRecursively()
        }
    }

    // The music menu's beat-point entry opens the beat editor; points added at the start and further on, on each
    // of two songs, are kept in the draft when the editor is left and come back when it is opened again. A point added
    // twice at one place is kept once.
    @Test
    fun beatPointIsMarked() {
        val draft = oneClipDraft(folder)
        val songs = listOf(draft.addMusic(TimeRange(0.0, 2.0)), draft.addMusic(TimeRange(2.0, 4.0)))
        val editor = openFromHome(draft)
        for ((song, taps) in songs.zip(listOf(1, 2))) { // the second song's start tapped twice
            editor.selectMusic(song)
            tapMenu(editor, R.string.key_point)
            val add = editor.findViewById<View>(R.id.key_point_add_point)
            repeat(taps) { add.tap() }
            val axis = editor.findViewById<HorizontalScrollView>(R.id.key_point_scroll_view)
            swipeTo(axis, axis.getChildAt(0).width / 3)
            add.tap()
            editor.findViewById<View>(R.id.confirm).tap()
        }
        val kept = { project: VideoProject -> songs.map { project.getAudioAssetById(it)!!.keyPoints.size } }
        leaveAndCheckDraft(editor) { kept(it) == listOf(2, 2) }
        assertEquals(listOf(2, 2), kept(reopen(editor).videoEditor.project))
    }

    // Leaving the app with the beat editor open leaves the preview paused in the background.
    @Test
    fun beatEditorStaysPausedInTheBackground() {
        val draft = oneClipDraft(folder)
        val song = draft.addMusic()
        val intent = tapFromHome(draft)
        bindTransCodeService()
        val screen = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        val editor = screen.get().also(::closeTips)
        editor.selectMusic(song)
        tapMenu(editor, R.string.key_point)
        waitFor { editor.findViewById<View>(R.id.key_point_play)?.isShown == true }
        screen.pause().stop()
        assertTrue(!editor.videoPlayer.isPlaying())
    }

    // Played in the beat editor, a 1 s song over the 4 s clip stops at its end instead of playing on past it.
    @Test
    fun beatEditorPlaybackStopsAtTheSongsEnd() {
        val draft = oneClipDraft(folder)
        val song = draft.addMusic(TimeRange(0.0, 1.0))
        val editor = openFromHome(draft)
        editor.selectMusic(song)
        tapMenu(editor, R.string.key_point)
        waitFor { editor.findViewById<View>(R.id.key_point_play)?.isShown == true }
        editor.findViewById<View>(R.id.key_point_play).tap()
        assertTrue(editor.videoPlayer.isPlaying())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(!editor.videoPlayer.isPlaying())
        assertTrue(editor.videoPlayer.currentTime <= 1.05)
    }

    // The voice-over entry (microphone allowed) opens the record dialog; holding the button records a narration track.
    @Test
    fun voiceOverIsRecordedAsATrack() {
        val editor = openRecordDialog()

        // Held past a long press, then 300 ms more, and lifted. Frames come at a display's pace: by default the host draws
        // each next frame at once, so the button's pulse (whose endless repeat it cuts to one) ended under the finger.
        ShadowChoreographer.setPaused(true)
        val button = editor.findViewById<View>(R.id.custom_record_view)
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down = down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        SystemClock.sleep(300)
        touch(button, MotionEvent.ACTION_UP, down = down)
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.confirm_btn).tap()
        val take = editor.videoEditor.project.getAudioAssets().single()
        assertEquals(AudioAsset.TYPE_RECORD, take.type)
        assertTrue(File(take.path).length() > 44)
    }

    // A voice picked in the record dialog's voice changer is put on the project switched on.
    @Test
    fun voiceOverVoicePickedIsOn() {
        val editor = openRecordDialog()
        editor.findViewById<View>(R.id.record_change).tap()
        editor.findViewById<RecyclerView>(R.id.sound_change_list).row(1).tap()
        assertTrue(editor.videoEditor.project.audioFilterModel!!.enable)
    }
}
