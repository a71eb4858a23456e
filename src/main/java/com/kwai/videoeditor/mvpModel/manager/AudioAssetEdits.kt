package com.kwai.videoeditor.mvpModel.manager

import com.kwai.videoeditor.models.editors.VideoEditor
import io.reactivex.Observable
import unnamed.AudioAsset
import unnamed.Clip
import unnamed.TimeRange

private fun newAssetId(): Long = Clip.generateId()

/** A copy of an audio track under a new id, over the same stretch of the timeline. */
fun copyAudioAsset(editor: VideoEditor, asset: AudioAsset): Observable<AudioAsset> {
    return Observable.fromCallable {
        asset.copy().also { it.setId(newAssetId()) }
    }
}

/**
 * Splits an audio track at a timeline time: the track keeps the part before it and the returned
 * new track (new id) holds the rest, playing on from the same place in the file.
 */
fun splitAudioAsset(editor: VideoEditor, asset: AudioAsset, time: Double): Observable<AudioAsset> {
    return Observable.fromCallable {
        val display = asset.getDisplayRange()
        val source = asset.getSourceRange()
        val speed = if (asset.getSpeed() > 0) asset.getSpeed() else 1.0
        val splitInSource = source.getStartTime() + (time - display.getStartTime()) * speed
        val tail = asset.copy()
        tail.setId(newAssetId())
        tail.setDisplayRange(TimeRange(time, display.getEndTime()))
        tail.setSourceRange(TimeRange(splitInSource, source.getEndTime()))
        tail.setFadeInDuration(0.0)
        asset.setDisplayRange(TimeRange(display.getStartTime(), time))
        asset.setSourceRange(TimeRange(source.getStartTime(), splitInSource))
        asset.setFadeOutDuration(0.0)
        tail
    }
}
