package unnamed

import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.widget.dialog.EditorDialogType

object DialogTypeUtils {
    /** Dialogs that edit the selected track's layer (filter, mask, blend ...). */
    @JvmStatic
    fun isTrackDialog(type: EditorDialogType?): Boolean = type != null && isLayerDialog(type)

    @JvmStatic
    fun isEditableTrackType(type: TrackType?): Boolean = type == TrackType.VIDEOTRACK || isOverlayTrack(type)

    /** The dialog's category: 1 effect-like, 0 layer property, -1 other. */
    @JvmStatic
    fun getEditMode(type: EditorDialogType?): Int = if (type == null) -1 else getDialogCategory(type)
}
