package com.kwai.videoeditor.mvpModel.manager.datamanager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.RecoListBean
import io.reactivex.Observable
import unnamed.FlowerWord
import unnamed.PickTab
import unnamed.RetrofitService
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

    private fun toTab(category: CategoryBean, tabType: String): PickTab = PickTab().apply {
        id = category.id
        name = category.name
        title = category.name
        category.resources.orEmpty().mapNotNullTo(items) { toItem(it, category, tabType) }
    }

    private fun toItem(resource: CategoryBean.Resource, category: CategoryBean, tabType: String): Any? = when (tabType) {
        "tab_type_flowerword" -> FlowerWord().apply {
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
