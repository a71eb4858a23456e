/*
 * Maps the editor's current track type to a short label and wraps it as the single "type" entry of
 * a new parameter map; getType returns the same map as buildParams.
 */
package unnamed

import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

object TrackTypeNameMapper {
    fun getTrackTypeName(viewModel: EditorActivityViewModel): String {
        // For example, PICTURE_IN_PICTURE gives "pip", and every type not listed here gives
        // "normal".
        return when (viewModel.getTrackType()) {
            TrackType.STICKER -> "sticker"
            TrackType.PICTURE_IN_PICTURE -> "pip"
            TrackType.STICKER_TEXT -> "label"
            TrackType.STICKER_SUBTITLE -> "subtitle"
            else -> "normal"
        }
    }


    fun buildParams(viewModel: EditorActivityViewModel): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        // Each call builds a fresh map holding exactly one entry.
        paramsMap.fill(viewModel)
        return paramsMap
    }

    fun getType(viewModel: EditorActivityViewModel): HashMap<String, String> = buildParams(viewModel)

    private fun HashMap<String, String>.fill(viewModel: EditorActivityViewModel) {
        put("type", getTrackTypeName(viewModel))
    }
}
