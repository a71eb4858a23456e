package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle

import unnamed.AudioAsset
import unnamed.Clip
import unnamed.VideoProject

/** The volume settings of a clip or audio, as speech recognition weighs its sources. */
class VolumeConfig(val volume: Double)

/** The clips of the main video track. */
val VideoProject.mainTrackSegments: List<Clip>
    get() = getTrackAssets()

/** The picture-in-picture clips. */
val VideoProject.subTrackSegments: List<Clip>
    get() = getOverlayTracks()

/** 1 when the project's audio plays as one track (a project of one track), else 0. */
val VideoProject.trackMode: Int
    get() = if (trackCount == 1) 1 else 0

val Clip.config: VolumeConfig
    get() = VolumeConfig(volume)

val AudioAsset.config: VolumeConfig
    get() = VolumeConfig(getVolume())
