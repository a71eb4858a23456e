/*
 * Classifies editor dialog types and track types. getDialogCategory sorts layer dialogs into two
 * groups: 1 for filter, adjustment, effect and matting dialogs, and 0 for blend, transparency,
 * mask and z-order dialogs.
 */
package unnamed

import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.widget.dialog.EditorDialogType

/**
 * Returns -1 for any dialog outside those eleven types, such as an unrelated panel type.
 */
fun getDialogCategory(dialogType: EditorDialogType): Int {
    return when (dialogType) {
        EditorDialogType.TRACK_AUDIO_FILTER, EditorDialogType.FILTER, EditorDialogType.PICTURE_ADJUSTMENT, EditorDialogType.CHROMA_MATTING, EditorDialogType.TRACK_EFFECT, EditorDialogType.STICKER_EFFECT, EditorDialogType.INTELLIGENT_MATTING -> 1
        EditorDialogType.BLEND_MODE, EditorDialogType.TRANSPARENT, EditorDialogType.MASK, EditorDialogType.Z_ORDER -> 0
        else -> -1
    }
}

/**
 * Accepts exactly the eleven types that getDialogCategory maps to 0 or 1, so this equals
 * getDialogCategory(t) != -1. Both lists must change together.
 */
fun isLayerDialog(dialogType: EditorDialogType): Boolean {
    return (dialogType == EditorDialogType.TRACK_AUDIO_FILTER
            || dialogType == EditorDialogType.BLEND_MODE
            || dialogType == EditorDialogType.FILTER
            || dialogType == EditorDialogType.TRANSPARENT
            || dialogType == EditorDialogType.MASK
            || dialogType == EditorDialogType.PICTURE_ADJUSTMENT
            || dialogType == EditorDialogType.TRACK_EFFECT
            || dialogType == EditorDialogType.STICKER_EFFECT
            || dialogType == EditorDialogType.CHROMA_MATTING
            || dialogType == EditorDialogType.Z_ORDER
            || dialogType == EditorDialogType.INTELLIGENT_MATTING)
}

/**
 * A null type matches neither constant and gives false.
 */
fun isOverlayTrack(type: TrackType?): Boolean {
    return (type == TrackType.PICTURE_IN_PICTURE
            || type == TrackType.STICKER)
}

/**
 * Matches raw ids 0, 2, 3, 4 and 19 only; any other id, including negatives, gives false.
 */
fun isSpecialTrackType(trackTypeId: Int): Boolean {
    return (trackTypeId == 0
            || trackTypeId == 4
            || trackTypeId == 2
            || trackTypeId == 3
            || trackTypeId == 19)
}
