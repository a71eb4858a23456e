/*
 * Makes one EffectGroup for each category in the order the server lists them, and each group holds
 * one VideoEffectBean per effect.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.videoeffect.VideoEffectCategoryBean

/** Turns the server's video effect list into pick panel pages. */
object EffectGroupMapper {
    fun toEffectGroups(categories: List<VideoEffectCategoryBean>): ArrayList<EffectGroup> {
        val groups = ArrayList<EffectGroup>()
        categories.forEach { bean ->
            groups.add(EffectGroup().apply {
                // Ids become strings and stay null when the server gives none; a category with no
                // effect list gets a page with no items.
                id = bean.categoryId?.toString()
                title = bean.categoryName
                items = bean.effects.orEmpty().map { effect ->
                    VideoEffectBean().apply {
                        id = effect.id?.toString()
                        name = effect.name
                        iconUrl = effect.iconUrl
                        // The icon URL also serves as the cover, and the resource info becomes the
                        // cover zip.
                        coverUrl = effect.iconUrl
                        coverZip = effect.resInfo
                        category = bean.categoryName
                    }
                }
            })
        }
        return groups
    }
}
