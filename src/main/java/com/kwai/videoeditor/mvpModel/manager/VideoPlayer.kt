/*
 * Wraps the SDK preview player in a PlayerControl subclass and turns its callbacks into RxJava
 * streams of play status, seek actions, face warnings and text bounding boxes. bindEventListener
 * installs one PreviewEventListener whose callbacks push into four PublishSubjects. Callers read
 * these as Flowables that keep only the latest item when they fall behind. Projects come in
 * through loadProject2 and are redrawn by updateVideoProject or forceRenderUpdate; the seek
 * methods move the position and then announce the action on the seek stream. release2 tears the
 * player down once and completes every subject, so no stream emits after it.
 */
package com.kwai.videoeditor.mvpModel.manager

import android.util.Pair
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.IPreviewTexture
import com.kwai.video.editorsdk2.PreviewEventListener
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.utils.applyFade
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.security.InvalidParameterException
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.ExternalFilterListener
import unnamed.FadeCalculator
import io.reactivex.Flowable
import unnamed.KoinProvider
import unnamed.Logger2
import io.reactivex.subjects.Subject
import unnamed.PlayerControl
import unnamed.PlayerMonitor
import unnamed.PlayerStatus
import unnamed.ConfigManager as RemoteConfig
import unnamed.TimeConvertor
import unnamed.VideoProject
import unnamed.seekToBefore
import unnamed.seekToNext

/**
 * The tvd flag given to the superclass comes from remote config on each construction and is
 * separate from tvdEnabled, which only picks the fade values and whether an external filter
 * listener is installed.
 */
class VideoPlayer(
    playerView: IPreviewTexture,
    private val tvdEnabled: Boolean = false,
    refrashTexture: Boolean = false,
    timeConvertor: TimeConvertor
) : PlayerControl(
    AppContext.getContext(),
    playerView,
    refrashTexture,
    timeConvertor,
    RemoteConfig.get().getBoolean("enable_tvd_v2_android", false)

), KoinProvider {
    /**
     * Fed by seekTo, the two editor seeks and onTimeUpdate while seeking; read through
     * getSeekFlowable and its aliases.
     */
    private val seekSubject: Subject<PlayerAction> = PublishSubject.create()
    /**
     * Carries a PlayerStatus for each load, play, pause, end and error callback.
     */
    private val playStatusSubject: Subject<PlayerStatus> = PublishSubject.create()
    /**
     * Carries true when the player warns that no face is found and false when that warning ends.
     */
    private val hasNoFaceSubject: Subject<Boolean> = PublishSubject.create()
    /**
     * Public and exposed directly, so callers subscribe to the subject itself rather than to a
     * Flowable with a backpressure rule.
     */
    val ae2TextBoundingBoxesSubject: Subject<EditorSdk2Ae2.AE2TextBoundingBoxes> = PublishSubject.create()
    /**
     * pageUrl and pageName go into the preview error report sent from onError; setUrlPage updates
     * them.
     */
    private var pageUrl: String = "unKnown"
    private var pageName: String = "unKnown"
    /**
     * Guards release2 so the teardown and the subject completions run at most once.
     */
    private var released = false

    private var externalFilterListener: ExternalFilterListener? = null


    init {
        if (tvdEnabled) {
            // The fade values are used as given; the only choice made here is between the two
            // sets, by tvdEnabled.
            FadeCalculator.instance.applyFade(previewPlayer.mProject, 0.0823f, 0.0823f, 0.0823f, 1f)
        } else {
            FadeCalculator.instance.applyFade(previewPlayer.mProject, 0.05882352f, 0.05882352f, 0.05882352f, 1f)
        }
        if (tvdEnabled) {
            // Created only when tvdEnabled, so updateVideoProject's text notification is skipped
            // for players built without it.
            externalFilterListener = ExternalFilterListener()
            previewPlayer.setExternalFilterRequestListenerV2(externalFilterListener)
        }
    }

    override fun release2() {
        // The superclass release runs on every call, even after this player has already released
        // its own resources.
        super.release2()
        if (!released) {
            PlayerMonitor.instance.detach(previewPlayer)
            previewPlayer.mProject.clear()
            EditorSdk2Utils.releaseCurrentEditSession()
            // The event listener is cleared before the player is released, so no callback can push
            // into the subjects during or after teardown.
            previewPlayer.setPreviewEventListener(null)
            previewPlayer.release()
            // Completing the subjects ends each subscriber's stream; RxJava ignores any later
            // onNext on a completed PublishSubject.
            seekSubject.onComplete()
            playStatusSubject.onComplete()
            hasNoFaceSubject.onComplete()
            ae2TextBoundingBoxesSubject.onComplete()
            released = true

        }
    }


    enum class PlayStatus {
        LOADED,
        PLAY,
        PAUSE,
        END,
        ERROR;
    }

    fun forceRenderUpdate() {
        previewPlayer.forceRenderUpdateOnce()
    }

    fun getAssetLayoutInfos(): Array<EditorSdk2Utils.AssetLayoutInfo> {
        return previewPlayer.getAllAssetLayoutInfos()
    }

    /**
     * Small negative positions are clamped to zero: -0.005 returns 0.0. A reading at or below
     * -0.01, for example -0.02, throws InvalidParameterException instead of being clamped.
     */
    fun getClampedPlaybackTime(): Double {
        val pts = playbackTime()
        if (pts < 0) {
            if (pts > -0.01) {
                return 0.0
            } else {
                throw InvalidParameterException("PreviewEventListener onTimeUpdate pts is $pts")
            }
        } else {
            return pts
        }
    }

    fun getNativePlayerAddress(): Long {
        return previewPlayer.getNativePreviewPlayerAddress()
    }

    fun getHasNoFaceFlowable(): Flowable<Boolean> {
        // With LATEST backpressure, a slow consumer skips intermediate warnings and sees only the
        // most recent value.
        return hasNoFaceSubject.toFlowable(BackpressureStrategy.LATEST)
    }

    fun setLoop2(isLoop: Boolean) {
        previewPlayer.setLoop(isLoop)
    }

    fun getPlayStatusFlowable(): Flowable<PlayerStatus> {
        return playStatusSubject.toFlowable(BackpressureStrategy.LATEST)
    }

    fun getComputedHeight(): Int {
        return EditorSdk2Utils.getComputedHeight(previewPlayer.mProject)
    }

    fun getComputedWidth(): Int {
        return EditorSdk2Utils.getComputedWidth(previewPlayer.mProject)
    }

    fun getCurrentTime(): Double {
        return playbackTime()
    }

    fun bindPlayerView(playerView: IPreviewTexture) {
        // The texture is attached to this control first and then given the preview player, binding
        // them in both directions.
        this.attachTexture(playerView)
        playerView.setPreviewPlayer(this.previewPlayer)
    }

    override fun bindEventListener() {
        this.previewPlayer.setPreviewEventListener(object : PreviewEventListener {
            override fun onEnd(editor: PreviewPlayer) {
                playStatusSubject.onNext(PlayerStatus(PlayStatus.END, editor))
            }

            override fun onEndNoFaceWarning(player: PreviewPlayer) {
                hasNoFaceSubject.onNext(false)
            }

            override fun onError(editor: PreviewPlayer) {
                playStatusSubject.onNext(PlayerStatus(PlayStatus.ERROR, editor))
                // Besides the ERROR status, each preview error is reported with the current
                // pageUrl and pageName, so setUrlPage should be called before playback for a
                // useful report.
                PlayerMonitor.instance.report(
                    pageUrl,
                    editor,
                    AnalyticsParams.builder.build(Pair("preview_error", "")),
                    pageName,
                    true
                )
            }

            override fun onFrameRender(previewPlayer: PreviewPlayer, time: Double, values: LongArray) {
            }

            override fun onHasNoFaceWarning(player: PreviewPlayer) {
                hasNoFaceSubject.onNext(true)
            }

            override fun onLoadedData(editor: PreviewPlayer) {
                playStatusSubject.onNext(PlayerStatus(PlayStatus.LOADED, editor))
            }

            override fun onPassedData(player: PreviewPlayer, passedData: EditorSdk2.PreviewPassedData) {
                // Passed data without text bounding boxes is dropped; only frames that carry boxes
                // reach ae2TextBoundingBoxesSubject.
                if (passedData.hasAe2TextBoundingBoxes()) {
                    val boundingBoxes = passedData.ae2TextBoundingBoxes
                    ae2TextBoundingBoxesSubject.onNext(boundingBoxes)
                }
            }

            override fun onPause(editor: PreviewPlayer) {
                playStatusSubject.onNext(PlayerStatus(PlayStatus.PAUSE, editor))
            }

            override fun onPlay(editor: PreviewPlayer) {
                playStatusSubject.onNext(PlayerStatus(PlayStatus.PLAY, editor))
            }

            override fun onPlaying(previewPlayer: PreviewPlayer) {
            }

            override fun onSeeked(previewPlayer: PreviewPlayer) {
            }

            override fun onSeeking(previewPlayer: PreviewPlayer) {
            }

            override fun onSlideShowReady(previewPlayer: PreviewPlayer) {
            }

            override fun onTimeUpdate(previewPlayer: PreviewPlayer, t: Double) {
                // Position updates reach the listeners while the position moves, by a seek or by
                // playback (isSeeking).
                if (isSeeking()) {
                    // Time updates that arrive while isSeeking() is false emit nothing; during a
                    // seek each update emits SEEKTO and gives every listener both the playback and
                    // the render position read from the current render position detail.
                    seekSubject.onNext(PlayerAction.SEEKTO)
                    listeners().forEach { listener ->
                        listener.onPositionUpdate(
                            previewPlayer.currentRenderPosDetail.playbackPositionSec,
                            previewPlayer.currentRenderPosDetail.renderPositionSec,
                            PlayerAction.SEEKTO
                        )
                    }
                }
            }

            override fun onWaiting(previewPlayer: PreviewPlayer) {
            }
        })
    }

    fun getProject(): EditorSdk2.VideoEditorProject {
        return previewPlayer.mProject
    }

    val clampedPlaybackTime: Double
        /**
         * JvmName renames the property getter for Java, since its default JVM name would clash
         * with the getClampedPlaybackTime function of the same signature; the three aliases below
         * do the same.
         */
        @JvmName("clampedPlaybackTime") get() = getClampedPlaybackTime()

    val seekFlowable: Flowable<PlayerAction>
        @JvmName("seekFlowable") get() = getSeekFlowable()

    val playStatusFlowable: Flowable<PlayerStatus>
        @JvmName("playStatusFlowable") get() = getPlayStatusFlowable()

    val currentTime: Double
        @JvmName("currentTime") get() = getCurrentTime()

    /**
     * observePlayerAction and getPlayerActionObservable each return a new Flowable over the same
     * seek subject.
     */
    fun observePlayerAction(): Flowable<PlayerAction> = getSeekFlowable()

    fun getPlayerActionObservable(): Flowable<PlayerAction> = observePlayerAction()

    fun getCurrentPosition(): Double = getCurrentTime()

    /** Flags a screen raises while it shows over the preview (1: the subtitle menu is open). */
    private var flags = 0

    fun addFlag(flag: Int) {
        // Flags are bits: with flags 0b01, addFlag(0b10) gives 0b11 and removeFlag(0b01) then
        // gives 0b10.
        flags = flags or flag
    }

    fun removeFlag(flag: Int) {
        flags = flags and flag.inv()
    }

    /**
     * Infix and binds tighter than !=, so this tests (flags and flag) != 0 and is true if any bit
     * of flag is set: with flags 0b01, hasFlag(0b11) is true and hasFlag(0b10) is false.
     */
    fun hasFlag(flag: Int): Boolean = flags and flag != 0

    fun isPlaying(): Boolean = previewPlayer.isPlaying()

    /**
     * True whenever the player is not playing, including before loading, after the end and after
     * an error.
     */
    fun isPaused(): Boolean = !isPlaying()

    fun refresh() = forceRenderUpdate()

    fun getSeekFlowable(): Flowable<PlayerAction> {
        return seekSubject.toFlowable(BackpressureStrategy.LATEST)
    }


    fun loadProject2(project: EditorSdk2.VideoEditorProject) {
        // The project is assigned before loading and stays assigned even if loadProject throws.
        this.previewPlayer.mProject = project
        try {
            this.previewPlayer.loadProject()
        } catch (e: IOException) {
            // Both load failures are only logged, so callers get no error signal and must rely on
            // the status stream.
            Logger2.error("VideoPlayerImpl", e)
        } catch (t: EditorSdk2InternalErrorException) {
            Logger2.error("VideoPlayerImpl", t)
        }
    }

    fun setProjectSeparate2(separate: Boolean) {
        previewPlayer.setProjectSeparate(separate)
    }

    /**
     * 基于 editor进行seek
     */
    fun seekWithEditor(time: Double, editor: VideoEditor) {
        this.seekToBefore(time, editor)
        // The seek action is emitted after the seek call returns, whatever its result;
        // seekWithEditorPreview below does the same.
        seekSubject.onNext(PlayerAction.SEEKTO)
    }

    /**
     * 基于 editor进行seek
     */
    fun seekWithEditorPreview(time: Double, editor: VideoEditor) {
        this.seekToNext(time, editor)
        seekSubject.onNext(PlayerAction.SEEKTO)
    }

    fun seekTo(position: Double, seekType: PlayerAction = PlayerAction.SEEKTO) {
        seek(position, seekType)
        // The emitted action is the given seekType, so callers can tag seeks other than SEEKTO on
        // the seek stream.
        seekSubject.onNext(seekType)
    }

    override fun updateVideoProject(updateText: Boolean, project: VideoProject) {
        if (updateText) {
            // The external filter hears of the change only when text is being updated, the project
            // has a text asset and the listener exists; it gets the current computed width and
            // height.
            if (project.getTextVideoAsset() != null) {
                externalFilterListener?.let {
                    it.onProjectChanged(project, this.getComputedWidth(), this.getComputedHeight())
                }
            }
        }
        // The render update runs in every case, even when no filter notification was sent.
        previewPlayer.forceRenderUpdateOnce()
    }

    // Maps the page url to the page name used when reporting preview errors
    fun setUrlPage(urlPage: String) {
        pageUrl = urlPage
        // An unlisted url still updates pageUrl but keeps the previous pageName, which stays
        // "unKnown" if no listed url was set before.
        when (urlPage) {
            "PRODUCTION_EDIT" -> pageName = "editor_page"
            "PRODUCTION_TEXT" -> pageName = "ttv_page"
            "PRODUCTION_LOCAL" -> pageName = "preview_page"
        }
    }

    companion object Companion {


        fun create(previewTexture: IPreviewTexture, timeConvertor: TimeConvertor = defaultTimeConvertor): VideoPlayer {
            // Players built here have tvdEnabled and texture refresh off; the inaccurate seek
            // option is switched on only when remote config enables it at creation time.
            return VideoPlayer(previewTexture, false, false, timeConvertor).let {
                if (isSeekOptEnabled) {
                    val option = EditorSdk2.PreviewOption()
                    option.enableInaccurateSeekOpt = true
                    it.previewPlayer.setPreviewOption(option)
                    Logger2.debug("VideoPlayer", "previewPlayer seekOpt is opened")
                }
                it
            }
        }
        fun createDefault(previewTexture: IPreviewTexture): VideoPlayer {
            // Unlike create, this turns texture refresh on and never sets the seek option.
            return VideoPlayer(previewTexture, false, true, defaultTimeConvertor)
        }
        /**
         * Read from remote config on every access rather than cached, so each create call sees the
         * current value.
         */
        val isSeekOptEnabled: Boolean
            get() = RemoteConfig.get().getBoolean("enable_seek_opt_android", false)

        val defaultTimeConvertor: TimeConvertor
            get() = IDENTITY_TIME_CONVERTOR
        /**
         * Both directions return their input unchanged: a player time of 3.5 maps to an editor
         * time of 3.5 and back.
         */
        private val IDENTITY_TIME_CONVERTOR: TimeConvertor = object : TimeConvertor {
            override fun toEditorTime(playerTime: Double): Double {
                return playerTime
            }

            override fun toPlayerTime(editorTime: Double): Double {
                return editorTime
            }
        }

    }
}
