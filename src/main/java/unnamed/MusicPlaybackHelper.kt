/*
 * Each tap goes through play, which takes one of three paths: a local path plays at once, a
 * downloaded source plays from its file, and anything else is downloaded on the io scheduler while
 * progress goes into the song's subject. The subjects map and current are shared by play, start,
 * the download callbacks and the reset methods. Clearing current in stop or resetCurrentMusic is
 * how a late download learns not to start. destroy must come last, because a CompositeDisposable
 * that has been disposed also disposes anything added to it later.
 */
package unnamed

import android.content.Context
import android.util.Pair
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Previews the songs of the music picker: one song at a time, downloading an online one first.
 * Each song's state (see MusicDownloadState) is kept in a subject its row follows; the start
 * position (seconds) is where the user dragged the waveform to.
 */
class MusicPlaybackHelper(private val player: MusicPlayer) {
    /**
     * Keyed by stringId and filled lazily with Normal; a BehaviorSubject replays the latest state
     * to a row that subscribes late.
     */
    private val subjects = HashMap<String, BehaviorSubject<MusicDownloadState>>()
    private val disposables = CompositeDisposable()
    /**
     * The song last passed to play and not stopped since; play matches it by stringId to toggle,
     * and the download callbacks match it by identity.
     */
    private var current: MusicEntity? = null
    /**
     * When false, start marks the song Normal instead of playing it; play always sets it back to
     * true.
     */
    private var active = true
    /**
     * Seconds; start turns it into milliseconds, e.g. 12.5 becomes 12500.
     */
    private var startPosition = 0.0

    fun getStartPosition(): Double = startPosition

    fun setStartPosition(seconds: Double) {
        startPosition = seconds
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getStateSubject(entity: MusicEntity?): BehaviorSubject<MusicDownloadState>? {
        // With no entity or no stringId there is no subject, so setState silently does nothing for
        // that song.
        val key = entity?.stringId ?: return null
        return subjects.getOrPut(key) { BehaviorSubject.createDefault(MusicDownloadState(MusicDownloadState.Status.Normal)) }
    }

    private fun setState(entity: MusicEntity, state: MusicDownloadState) {
        getStateSubject(entity)?.onNext(state)
    }

    /** Plays the song: a tap on the song playing stops it; a song not yet downloaded is downloaded first. */
    fun play(entity: MusicEntity, context: Context, source: MusicMediaSource?) {
        active = true
        val playing = current
        if (playing != null && playing.stringId == entity.stringId) {
            stop()
            return
        }
        // Stopping first sends the previous song's row back to Normal before the new song becomes
        // current.
        stop()
        current = entity
        // The drag offset belongs to the previous song, so the new one starts from 0.
        startPosition = 0.0
        reportEvent("music_play", entity, "", "")
        val localPath = entity.path
        if (!localPath.isNullOrEmpty()) {
            start(entity, localPath)
            return
        }
        // With no path and no source, the song stays current but nothing plays and its state is
        // left as it was.
        if (source == null) {
            return
        }
        if (source.isDownloaded()) {
            setState(entity, MusicDownloadState(MusicDownloadState.Status.Downloaded))
            start(entity, source.getFilePath())
            return
        }
        setState(entity, MusicDownloadState(MusicDownloadState.Status.Downloading, 0f))
        // The path that download returns is stored on the entity, so the next play of the song
        // takes the local-path branch.
        disposables.add(io.reactivex.Observable.create<Float> { emitter ->
            entity.path = source.download { emitter.onNext(it) }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ progress ->
                setState(entity, MusicDownloadState(MusicDownloadState.Status.Downloading, progress))
            }, { error ->
                Logger2.error("MusicPlaybackHelper", "download failed: ${error.message}")
                setState(entity, MusicDownloadState(MusicDownloadState.Status.Normal))
                // Only clear current if it is still this song, so a failed older download cannot
                // drop a newer song.
                if (current === entity) {
                    current = null
                }
                ToastUtils.show(context, context.getString(com.kwai.videoeditor.R.string.net_error_retry))
            }, {
                setState(entity, MusicDownloadState(MusicDownloadState.Status.Downloaded))
                // The identity check keeps a download the user has moved away from from starting
                // playback.
                if (current === entity) {
                    start(entity, source.getFilePath())
                }
            }))
    }

    private fun start(entity: MusicEntity, path: String) {
        if (!active) {
            setState(entity, MusicDownloadState(MusicDownloadState.Status.Normal))
            return
        }
        entity.lastPlayTime = System.currentTimeMillis()
        // The range runs from the drag point to the song's end, e.g. startPosition 12.5 and
        // duration 30.0 give 12500..30000 ms.
        player.setPlayRange((startPosition * 1000).toInt(), (entity.duration * 1000).toInt())
        player.playFile(path, (startPosition * 1000).toLong())
        setState(entity, MusicDownloadState(MusicDownloadState.Status.Playing))
    }

    /** Forgets the song playing (its row goes back to idle) without touching the player. */
    fun resetCurrentMusic() {
        current?.let { setState(it, MusicDownloadState(MusicDownloadState.Status.Normal)) }
        current = null
    }

    fun stop() {
        player.stop()
        resetCurrentMusic()
    }

    fun destroy() {
        stop()
        disposables.dispose()
        // Completing the subjects ends every row's subscription before the map is emptied.
        subjects.values.forEach { it.onComplete() }
        subjects.clear()
    }

    fun reportEvent(name: String, entity: MusicEntity, source: String, extra: String) {
        Analytics.logEvent(name, AnalyticsParams.of(
            Pair.create("music_id", entity.stringId),
            Pair.create("music_name", entity.name),
            Pair.create("music_type", entity.type.toString()),
            Pair.create("source", source),
            Pair.create("extra", extra)))
    }
}
