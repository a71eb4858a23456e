package com.kwai.videoeditor.service

import com.kwai.videoeditor.proto.kn.MvAssetModel
import com.kwai.videoeditor.proto.kn.VideoProjectModel
import com.kwai.videoeditor.proto.kn.VideoProjectState
import unnamed.Clip
import unnamed.CoverAsset
import unnamed.VideoProject

// The names ExportService gives VideoProject's members.

val VideoProject.id: Long
    get() = getTimestamp()

val VideoProject.videoType: Int
    get() = getProjectType()

val VideoProject.videoAssets: List<Clip>
    get() = getTrackAssets()

val VideoProject.pipAssets: List<Clip>
    get() = getOverlayTracks()

val VideoProject.cover: CoverAsset?
    get() = getCoverAsset()

val VideoProject.mvAsset: MvAssetModel?
    get() = getMvAsset()

var VideoProject.projectState: VideoProjectState
    get() = getState()
    set(value) = setState(value)

fun VideoProject.deepCopy(): VideoProject = copy()

fun VideoProject.toModel(): VideoProjectModel = getProjectModel()

fun VideoProjectModel.serialize(): ByteArray = toByteArray()

fun VideoProject.addVideoAsset(index: Int, clip: Clip) = addTrackAssetAt(index, clip)

fun VideoProject.removeVideoAsset(clip: Clip) = removeTrackAsset(clip)

/** The clip, overlay, sticker or audio asset with this id. */
fun VideoProject.findAsset(id: Long): Any? =
    getClipById(id) ?: getOverlayTrackById(id) ?: getStickerByIdOrNull(id) ?: getAudioAssetByIdOrNull(id)
