package unnamed

import android.view.View
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity

/** Told when a face magic of the list is tapped, or the selected one is tapped again to remove it. */
interface FaceMagicItemClickListener {
    fun onItemClick(entity: FaceMagicEntity, view: View)

    fun onDelete()
}
