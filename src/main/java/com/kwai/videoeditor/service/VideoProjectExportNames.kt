package com.kwai.videoeditor.service

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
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

val VideoProject.projectType: Int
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

/** Names the cover the project has now: a first-frame cover recorded under another key is stale. */
val VideoProject.coverKey: String
    get() = cover?.path ?: ""

/** A project keeps no export options of its own: the export settings the user chose apply. */
val VideoProject.exportSetting: EditorSdk2.ExportOptions?
    get() = null
