/*
 * Lets the editor open the music picker and turn the picked song into a music track attached to
 * the video clip under the playhead. Either menu click pauses the player and starts MusicActivity
 * with request code 102. onActivityResult handles that code by reading the "music" extra and
 * passing it to onMusicEntityPicked. That method converts the extra to an AudioAsset and rejects a
 * start position at or past the song's end. addAudioAsset then adds the track on the main thread,
 * attaches it to the current clip, records an undo step and selects it. onBind registers this
 * presenter for results, and hides the favorite entry when the A/B config turns it off.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.content.Intent
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.support.MusicPageOpenFrom
import unnamed.AbTestConfig
import unnamed.AndroidSchedulers
import unnamed.ActivityResultListener
import unnamed.Analytics
import unnamed.AudioAsset
import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.IoScheduler
import unnamed.Observable
import unnamed.TimeRange
import unnamed.ToastUtils
import unnamed.VideoEditorApplication
import java.io.File
import java.util.HashMap

/*
 * 处理audio音频功能,跳转相关
 */
class MusicActivityJumpPresenter : BasePresenter(), ActivityResultListener {
    /**
     * Returns true only for request code 102, and false for any other code. A null intent or a
     * missing "music" extra still returns true but adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        return when (requestCode) {
            102 -> {
                val musicEntity: MusicUsedEntity? = if (intent != null) {
                    intent.getParcelableExtra<MusicUsedEntity>("music")
                } else {
                    null
                }
                musicEntity?.run {
                    // An id of 0 is replaced by the current time in milliseconds, so the asset
                    // gets a non-zero id.
                    if (id == 0L) id = System.currentTimeMillis()
                    onMusicEntityPicked(this)
                }
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onBind() {
        super.onBind()
        // Without this registration onActivityResult is never called; if listeners is null, picked
        // music is never received.
        listeners?.add(this)

        if (AbTestConfig.isMusicCollectionEnabled().not()) {
            kwaiCollection.visibility = View.GONE
            // The remaining menu is narrowed to 280 dp once the favorite entry is gone.
            menuParentLayout.layoutParams.width = DensityUtils.dpToPx(280f)
        }
    }

    fun onMusicEntityPicked(musicUsedEntity: MusicUsedEntity) {
        val resultAudio = musicUsedEntity.toAudioAsset()
        // Example: a 30 s song picked at startPos 30 would get a clip range that starts at its own
        // end, so only a toast is shown.
        if (musicUsedEntity.startPos >= musicUsedEntity.musicEntity.duration) {
            ToastUtils.showToast(getContext(), getContext()?.getString(R.string.music_duration_hint))
        } else {
            addAudioAsset(resultAudio)
        }
    }


    fun addAudioAsset(resultAudio: AudioAsset) {
        // fromCallable just returns the prepared asset, so the chain mainly moves the editing work
        // onto the main thread. Errors go to ErrorReporter, and the subscription is tracked by
        // addDisposable.
        addDisposable(Observable.fromCallable {
            resultAudio
        }
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                videoEditor?.let {
                    // The returned track id is used below both to look the track up and to attach
                    // it to a clip.
                    val audioMusicTrackIndex = it.addAudioAsset(resultAudio)
                    videoEditor?.getProject()
                        ?.let { videoProject ->
                            videoProject.findTrackById(audioMusicTrackIndex)?.let { musicTrack ->
                                if (resultAudio.getType() == 4) {
                                    val resourceParams: MutableMap<String, String> = HashMap()
                                    val filePath: String = resultAudio.getPath()
                                    // The extension runs from the first '.' in the whole path to
                                    // its end, dot included; for example "/a/song.mp3" gives
                                    // ".mp3". A path with no dot logs nothing.
                                    val indexOfSplit: Int = filePath.indexOf(".")
                                    if (indexOfSplit != -1) {
                                        val musicDir: File = VideoEditorApplication.MUSIC_DIR
                                        val publicDir: String = musicDir.absolutePath

                                        // Files under the app's music directory are reported as
                                        // "public", and all others as "personal".
                                        val type = if (filePath.contains(publicDir)) {
                                            "public"
                                        } else {
                                            "personal"
                                        }
                                        val extension = filePath.substring(indexOfSplit, filePath.length)
                                        resourceParams["type"] = type
                                        resourceParams["extension"] = extension
                                        Analytics.logEventWithParams("music_add_click", resourceParams)
                                    }
                                }
                                // Only the first video clip at the playhead is used as the attach
                                // target. If there is none, the track stays added, but no attach,
                                // seek, undo step or selection happens.
                                val clips = videoEditor?.getProject()?.getVideoTracksAt(player!!.getCurrentTime())
                                if (!clips.isNullOrEmpty()) {
                                    val target = clips[0].getId()
                                    seekToClip(
                                        audioMusicTrackIndex,
                                        target,
                                        player!!.getCurrentTime(),
                                        musicTrack.getClipRange().getDuration()
                                    )
                                    player!!.run {
                                        // Seeks to the unchanged current time once the track has
                                        // been attached to the clip.
                                        seekTo(getCurrentTime(), PlayerAction.SEEKTO)
                                    }
                                    // The undo label combines the music and add strings. The track
                                    // is then selected as AUDIO_MUSIC, which
                                    // MusicOverlapTipsPresenter observes.
                                    editorActivityViewModel.pushStep(
                                        getActivity()
                                            .getString(
                                                R.string.back_step_twotips,
                                                getActivity().getString(R.string.video_music),
                                                getActivity().getString(R.string.editor_add)
                                            )
                                    )
                                    editorActivityViewModel.setSelectTrackData(
                                        audioMusicTrackIndex,
                                        TrackType.AUDIO_MUSIC
                                    )
                                }

                            }

                        }
                }
            }, {
                ErrorReporter.logError(msg = "", throwable = it)
            }))
    }


    /**
     * Builds a type 4 asset at volume and speed 1.0. The clip range runs from startPos to the song
     * end, while the full and max ranges cover the whole song.
     */
    fun MusicUsedEntity.toAudioAsset(): AudioAsset {
        val audioMusicAsset = AudioAsset.newInstance()
        audioMusicAsset.setId(id)
        audioMusicAsset.setName(musicEntity.name)
        audioMusicAsset.setPath(musicEntity.path)
        audioMusicAsset.setStringId(musicEntity.stringId)
        audioMusicAsset.setType(4)
        audioMusicAsset.setVolume(1.0)
        audioMusicAsset.setSpeed(1.0)
        audioMusicAsset.setClipRange(TimeRange(startPos, musicEntity.duration))
        audioMusicAsset.setFullRange(TimeRange(0.0, musicEntity.duration))
        audioMusicAsset.setMaxRange(TimeRange(0.0, musicEntity.duration))
        audioMusicAsset.setChannelId(channelId)
        audioMusicAsset.setChannelName(channelName)
        // The chorus value is divided by 1000 into a single-element array; for example, 45000
        // becomes 45.0.
        audioMusicAsset.setChorusTimes(doubleArrayOf(musicEntity.chorus.toDouble() * 1.0 / 1000).toTypedArray())
        audioMusicAsset.setMusicType(musicEntity.type.toString())
        return audioMusicAsset
    }

    /**
     * A non-zero clip id converts the playhead time to clip-relative time with
     * FadeCalculator.toClipTime, falling back to 0.0 without a project. Clip id 0 keeps the time
     * as is. The track is attached with its full clip-range duration.
     */
    fun seekToClip(trackIndex: Long, clipIndex: Long, currentPos: Double, trackDuration: Double) {
        var targetPosition = currentPos
        if (clipIndex != 0L) {
            targetPosition = videoEditor?.getProject()?.let {
                FadeCalculator.toClipTime(it, targetPosition, clipIndex)
            } ?: 0.0
        }
        videoEditor?.attachTrackToClip(trackIndex, clipIndex, targetPosition, trackDuration, 1)
    }

    @OnClick
    fun clickKwaiMusicEditor() {
        // Pauses playback before opening the music page with a channel value. The pick comes back
        // through request code 102.
        player?.pause()
        MusicActivity.startMusicActivityWithChannel(
            getActivity(),
            102,
            MusicPageOpenFrom.FROM_EDITOR_PRO,
            50
        )
    }

    @OnClick
    fun clickMusicDetailEditor() {
        // Same launch without the channel value; the analytics event is logged after the page is
        // started.
        player?.pause()
        // 打点
        MusicActivity.startMusicActivity(
            getActivity(),
            102,
            MusicPageOpenFrom.FROM_EDITOR_PRO
        )
        Analytics.logEvent("edit_sound_music_add")
    }

    /**
     * Shared view model used here for undo steps and for selecting the added track.
     */
    lateinit var editorActivityViewModel: EditorActivityViewModel
    @BindView(R.id.activity_editor_child_editmenu_top_voice)
    lateinit var menuParentLayout: View
    /**
     * While this is null, adding a picked song does nothing.
     */
    var videoEditor: VideoEditor? = null
    var listeners: MutableList<ActivityResultListener>? = null
    /**
     * Must be set by the time a track is added, because it is read with non-null assertions.
     */
    var player: VideoPlayer? = null
    @BindView(R.id.editor_ac_menu_music_tv_favorite_layout)
    lateinit var kwaiCollection: View
}
