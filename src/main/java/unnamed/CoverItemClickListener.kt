/*
 * Callback for a tapped cover, giving its category index, the resource and the view holder that
 * shows it.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.ui.adapter.covercategory.CoverViewHolder

interface CoverItemClickListener {
    fun onItemClick(categoryIndex: Int, coverResource: CoverResourceBean, holder: CoverViewHolder)
}
