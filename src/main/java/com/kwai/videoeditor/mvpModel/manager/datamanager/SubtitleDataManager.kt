package com.kwai.videoeditor.mvpModel.manager.datamanager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.RecoListBean
import io.reactivex.Observable
import com.kwai.videoeditor.mvpModel.entity.subtitlesticker.TextThumbnailEntity
import unnamed.FlowerWord
import unnamed.PickTab
import unnamed.RecentThumbnailItem
import unnamed.RetrofitService
import unnamed.TemplateGroup
import unnamed.TemplateItem
import unnamed.TextBgSection
import unnamed.TextRecentlyBean
import java.io.IOException

/**
 * The text panels' resource lists: the recommended resources ([RECO_LIST_PATH]) and the categories
 * ([CATEGORY_LIST_PATH]), both read from the resource server at NetworkConfig.baseUrl, and the pick tabs
 * built from them for one panel (its tab type: "tab_type_template", "tab_type_flowerword", "tab_type_text_bg").
 */
object SubtitleDataManager {
    const val RECO_LIST_PATH = "subtitle/recoList"
    const val CATEGORY_LIST_PATH = "subtitle/categoryList"

    private val gson = Gson()

    @JvmStatic
    fun recoList(): Observable<RecoListBean> = fetch(RECO_LIST_PATH) { gson.fromJson(it, RecoListBean::class.java) }

    @JvmStatic
    fun categoryList(): Observable<List<CategoryBean>> =
        fetch(CATEGORY_LIST_PATH) { gson.fromJson<List<CategoryBean>>(it, object : TypeToken<List<CategoryBean>>() {}.type) }

    @JvmStatic
    fun getRecoList(): Observable<RecoListBean> = recoList()

    @JvmStatic
    fun observeRecoList(): Observable<RecoListBean> = recoList()

    @JvmStatic
    fun getCategoryList(): Observable<List<CategoryBean>> = categoryList()

    @JvmStatic
    fun observeCategoryList(): Observable<List<CategoryBean>> = categoryList()

    /** The recommended tab of the panel [tabType], or null when the server recommends nothing for it. */
    @JvmStatic
    fun recoTab(recoList: RecoListBean, tabType: String): PickTab? =
        recoList.recommendations?.firstOrNull { it.tabType == tabType }?.let { toTab(it, tabType) }

    /** One tab per category of the panel [tabType], in the server's order. */
    @JvmStatic
    fun categoryTabs(categoryList: List<CategoryBean>, tabType: String): List<PickTab> =
        categoryList.filter { it.tabType == tabType }.map { toTab(it, tabType) }

    /** Index of the tab of category [classificationId], or 0 (the first tab) when there is none. */
    @JvmStatic
    fun findTabIndex(tabs: List<PickTab>, classificationId: Int): Int =
        tabs.indexOfFirst { it.id == classificationId.toString() }.coerceAtLeast(0)

    /** The recommended page of the template panel, or null when the server recommends no template. */
    @JvmStatic
    fun findCategory(recoList: RecoListBean, tabType: String): TemplateGroup? =
        recoList.recommendations?.firstOrNull { it.tabType == tabType }?.let { toTemplateGroup(it) }

    /** One template page per category of the panel [tabType], in the server's order. */
    @JvmStatic
    fun buildCategories(categoryList: List<CategoryBean>, tabType: String): List<TemplateGroup> =
        categoryList.filter { it.tabType == tabType }.map { toTemplateGroup(it) }

    /** Index of the template page of category [classificationId], or 0 when there is none. */
    @JvmStatic
    fun indexOfCategory(groups: List<TemplateGroup>, classificationId: String): Int =
        groups.indexOfFirst { it.id == classificationId }.coerceAtLeast(0)

    /** The recent row's entries for the thumbnails of [type] (0 styles, 1 templates). */
    @JvmStatic
    fun toItems(thumbnails: List<TextThumbnailEntity>, type: Int): List<TextRecentlyBean> =
        thumbnails.filter { it.type == type }.map { thumbnail ->
            RecentThumbnailItem().apply {
                thumbnailId = thumbnail.id ?: 0L
                id = thumbnail.id?.toString()
                iconUrl = thumbnail.path
            }
        }

    /** The recommended page of the background panel, or null when the server recommends none. */
    @JvmStatic
    fun createRecoSection(recoList: RecoListBean, tabType: String): TextBgSection? =
        recoTab(recoList, tabType)?.let { toSection(it) }

    @JvmStatic
    fun createCategorySections(categoryList: List<CategoryBean>, tabType: String): List<TextBgSection> =
        categoryTabs(categoryList, tabType).map { toSection(it) }

    @JvmStatic
    fun findPageIndex(sections: List<TextBgSection>, classificationId: Int): Int = findTabIndex(sections, classificationId)

    private fun toSection(tab: PickTab): TextBgSection = TextBgSection().apply {
        id = tab.id
        name = tab.name
        title = tab.title
        items.addAll(tab.items)
    }

    private fun toTemplateGroup(category: CategoryBean): TemplateGroup = TemplateGroup().apply {
        id = category.id
        name = category.name ?: ""
        category.resources.orEmpty().mapTo(items) { resource ->
            TemplateItem().apply {
                id = resource.id?.toIntOrNull() ?: 0
                name = resource.name
                iconUrl = resource.iconUrl
                coverZip = resource.coverZip
                type = resource.type
                isWebp = resource.isWebp
                viewType = resource.viewType
                classificationId = resource.classificationId ?: category.id
                this.category = resource.category ?: category.name
            }
        }
    }

    private fun toTab(category: CategoryBean, tabType: String): PickTab = PickTab().apply {
        id = category.id
        name = category.name
        title = category.name
        category.resources.orEmpty().mapNotNullTo(items) { toItem(it, category, tabType) }
    }

    private fun toItem(resource: CategoryBean.Resource, category: CategoryBean, tabType: String): Any? = when (tabType) {
        "tab_type_flowerword", "tab_type_text_bg" -> FlowerWord().apply {
            id = resource.id
            name = resource.name
            iconUrl = resource.iconUrl
            coverZip = resource.coverZip
            type = resource.type
            isWebp = resource.isWebp
            viewType = resource.viewType
            classificationId = resource.classificationId ?: category.id
            this.category = resource.category ?: category.name
        }
        else -> null
    }

    private fun <T> fetch(path: String, parse: (String) -> T): Observable<T> =
        RetrofitService.getResourceService().requestResource(path, "no-cache", emptyMap()).map { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("$path answered ${response.code()}")
            }
            body.use { parse(it.string()) }
        }
}
