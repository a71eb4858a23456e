package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.facemagic.EffectResultJsonBean
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity

/** Reads the beauty and face magic lists the server answers. */
object BeautyDataRepository {
    private val gson = Gson()

    /** The filter list, from the server. */
    val effectCategories = FilterCategoryRepository()

    /**
     * The face magic categories of the face magic list ({"resourceList":[{categoryName, effects}]}),
     * each face magic with where its downloaded files are; empty when the reply has none.
     */
    fun parseFaceMagicCategories(json: String): List<FaceMagicCategoryEntity?> {
        val reply = gson.fromJson(json, EffectResultJsonBean::class.java) ?: return emptyList()
        return reply.resourceList.orEmpty().map { category ->
            val items = FaceMagicConverter.converFaceMagic(listOf(category)).firstOrNull()?.items.orEmpty()
            FaceMagicCategoryEntity(
                stickerEntities = ArrayList<FaceMagicEntity>(items.filterIsInstance<FaceMagicItem>().map { FaceMagicConverter.toFaceMagicEntity(it) }),
                name = category.categoryName
            )
        }
    }
}
