package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity

interface CategoryClickListener {
    fun onCategoryClick(category: EffectCategoryEntity<FilterEntity>)

    /** Fills the filter list and starts following the view models; run when the presenter binds. */
    fun initDataList()

    /** Stops following the view models; run when the presenter unbinds. */
    fun removeObservers()
}
