package unnamed

import com.kwai.videoeditor.mvpModel.entity.facemagic.EffectCategoryBean
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity
import java.io.File

/** Turns the server's face magic list into pick panel pages, and a picked face magic into what the editor adds. */
object FaceMagicConverter {
    fun converFaceMagic(categories: List<EffectCategoryBean>): ArrayList<EffectGroup> {
        val groups = ArrayList<EffectGroup>()
        categories.forEach { bean ->
            groups.add(EffectGroup().apply {
                id = bean.categoryId?.toString()
                title = bean.categoryName
                items = bean.effects.orEmpty().map { effect ->
                    FaceMagicItem().apply {
                        id = effect.id?.toString()
                        name = effect.name
                        iconUrl = effect.iconUrl
                        coverUrl = effect.iconUrl
                        coverZip = effect.resInfo
                        category = bean.categoryName
                        dependencies = effect.depModeles
                        duration = effect.duration ?: 0.0
                    }
                }
            })
        }
        return groups
    }

    /**
     * The downloaded face magic: its unpacked folder and the index files in it (the one whose name
     * has "720" is for 720p output).
     */
    fun toFaceMagicEntity(item: FaceMagicItem): FaceMagicEntity {
        val folder = item.coverZip?.let { AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResFilePath(it) } ?: ""
        val indexFiles = File(folder).listFiles()?.filter { it.isFile && it.name.startsWith("index") }.orEmpty()
        val index720 = indexFiles.firstOrNull { it.name.contains("720") }
        val index = indexFiles.firstOrNull { it != index720 } ?: index720
        return FaceMagicEntity(
            id = item.id ?: "",
            name = item.name ?: "",
            iconPath = item.iconUrl,
            resInfo = item.coverZip,
            disPlayRange = TimeRange(0.0, item.duration),
            assetDirPath = folder,
            indexFilePath = index?.absolutePath ?: "",
            indexFile720Path = (index720 ?: index)?.absolutePath ?: ""
        )
    }
}
