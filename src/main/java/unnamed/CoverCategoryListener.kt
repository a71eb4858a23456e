package unnamed

import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory

/** Hears the cover tabs, the recently used covers first. */
interface CoverCategoryListener {
    fun onCategoriesLoaded(categories: List<CoverCategory>)
}
