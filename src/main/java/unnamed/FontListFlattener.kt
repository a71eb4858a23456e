/*
 * Flattens typeface categories into one list of fonts. It keeps the category order and each
 * category's font order, and it skips categories whose list is null, so an empty input gives an
 * empty list. TypefaceResourceManager.fetchFontList maps its fetched lists through it.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.TypefaceCatagoryResourceBean
import io.reactivex.functions.Function

/**
 * Typeface列表到Font列表的转换器
 */
object FontListFlattener : Function<List<TypefaceCatagoryResourceBean>, List<FontResourceBean>> {
    override fun apply(t: List<TypefaceCatagoryResourceBean>): List<FontResourceBean> {
        val fontList = arrayListOf<FontResourceBean>()
        t.forEach { typefaceItem ->
            typefaceItem.list?.let { fontList.addAll(it) }
        }
        return fontList
    }
}
