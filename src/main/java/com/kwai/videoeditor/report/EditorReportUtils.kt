/*
 * Builds string maps of project details for reporting and keeps per-project editor times in the
 * "sp_edit_sp_name" preference store. Times are written as strings keyed by the decimal project id
 * and read back with "-1" when absent. The dimension and state builders read a VideoProject and
 * return a new HashMap on each call.
 */
package com.kwai.videoeditor.report

import java.util.HashMap
import unnamed.AppContext
import unnamed.PreferenceStore
import unnamed.VideoProject

object EditorReportUtils {

    /**
     * Created on first use, so the context is needed only once a time is saved or read.
     */
    val spEditorTime: PreferenceStore by lazy {
        PreferenceStore(AppContext.getContext(), "sp_edit_sp_name")
    }

    fun saveEditorTime(id: Long, time: Long) {
            spEditorTime.putString(id.toString(), time.toString())
    }

    /**
     * Each group of assets becomes comma-joined lists whose positions line up, so the nth width
     * and the nth height belong to the same asset. Two track assets of 1080x1920 and 720x1280 give
     * key_list_width "1080,720" and key_list_height "1920,1280", and an empty group gives empty
     * strings. The "id" entry holds the project timestamp.
     */
    fun collectProjectDimensions(videoProject: VideoProject): HashMap<String, String> {
        val sizePair = HashMap<String, String>()

        val wAssets = videoProject.trackAssets
        val wassetsWidth = arrayListOf<Int>()
        val wassetHeight = arrayListOf<Int>()
        for (asset in wAssets) {
            val assetWidth = asset.width
            val assetHeight = asset.height
            wassetsWidth.add(assetWidth)
            wassetHeight.add(assetHeight)
        }
        sizePair["key_list_height"] = wassetHeight.joinToString(",")
        sizePair["key_list_width"] = wassetsWidth.joinToString(",")

        val wOverLayTracks = videoProject.overlayTracks
        val wOverLayWidth = arrayListOf<Int>()
        val wOverLayHeight = arrayListOf<Int>()
        for (asset in wOverLayTracks) {
            val assetWidth = asset.width
            val assetHeight = asset.height
            wOverLayWidth.add(assetWidth)
            wOverLayHeight.add(assetHeight)
        }
        sizePair["key_sub_list_height"] = wOverLayHeight.joinToString(",")
        sizePair["key_sub_list_width"] = wOverLayWidth.joinToString(",")

        val wStickers = videoProject.stickers
        val wStickerWidth = arrayListOf<Int>()
        val wStickerHeight = arrayListOf<Int>()
        val wStickerType = arrayListOf<String>()
        for (asset in wStickers) {
            val assetWidth = asset.width
            val assetHeight = asset.height
            wStickerWidth.add(assetWidth)
            wStickerHeight.add(assetHeight)
            wStickerType.add(asset.stickerType.toString())
        }
        sizePair["key_sticker_list_height"] = wStickerHeight.joinToString(",")
        sizePair["key_sticker_list_width"] = wStickerWidth.joinToString(",")
        sizePair["key_sticker_list_type"] = wStickerType.joinToString(",")
        sizePair["id"] = videoProject.getTimestamp().toString()

        return sizePair
    }

    fun buildAssetWhParams(videoProject: VideoProject): HashMap<String, String> = collectProjectDimensions(videoProject)

    /**
     * The id must be in the same decimal form that saveEditorTime wrote, or the result is "-1".
     */
    fun getEditorTime(id: String): String {
        return spEditorTime.getString(id, "-1") ?: "-1"
    }

    fun buildProjectStateMap(videoProject: VideoProject): HashMap<String, String> {
        val stateMap = HashMap<String, String>()
        // A null state is sent as an empty string.
        val status = videoProject.getState()?.toString() ?: ""
        stateMap["project_state"] = status

        return stateMap
    }
}
