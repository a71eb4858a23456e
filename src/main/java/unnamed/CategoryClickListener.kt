package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity

interface CategoryClickListener {
    fun onCategoryClick(category: EffectCategoryEntity<FilterEntity>)
}
