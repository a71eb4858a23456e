package com.kwai.videoeditor.mvpModel.entity.favorite

import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import com.kwai.videoeditor.mvpModel.entity.gallery.Media

/** The first row of the favourite materials' list: a hint spanning the whole row. */
class FavoriteHeadItem(val title: String)

/** A row naming the group of materials that follows it. */
class FavoritePhotoLabel(val title: String, val type: Int)

/** The answer of the recommended materials' request. */
class RecommendEntity(val result: Int = 0, val data: RecommendData? = null)

class RecommendData(val recommend: List<RecommendCategory>? = null)

/** One group of recommended materials. */
class RecommendCategory(val name: String? = null, val materials: List<RecommendMaterial>? = null)

/** [type] 0 picture, 1 video; [duration] in seconds. */
class RecommendMaterial(
    val id: String = "",
    val type: Int = 0,
    val hash: String? = null,
    val ext: String? = null,
    val name: String? = null,
    val url: String? = null,
    val duration: Double = 0.0
)

class RecommendMediaCategory(val categoryTitle: String, var mediaList: MutableList<Media>)

/** A favourite as a pickable media; its path is found once its file is downloaded. */
fun Material.changeToMedia(): Media = Media().setId(id).setName(name).apply {
    type = this@changeToMedia.type
    hash = this@changeToMedia.hash
    ext = this@changeToMedia.ext
}

/** Until its file is downloaded, a recommended material's path is its URL. */
fun RecommendMaterial.changeToMedia(): Media = Media().setId(id).setName(name).setMediaUrl(url).setPath(url ?: "").setDuration(duration).apply {
    type = this@changeToMedia.type
    hash = this@changeToMedia.hash
    ext = this@changeToMedia.ext
}

fun RecommendCategory.changeToMediaCategory(): RecommendMediaCategory =
    RecommendMediaCategory(name ?: "", materials?.map { it.changeToMedia() }?.toMutableList() ?: mutableListOf())
