/*
 * Merges the recently used flower words, the recommendation list and the category list into the
 * ordered tab list for the flower-word picker. When SubtitleDataManager builds a recommended tab,
 * that tab comes first and gets the recent words as one leading entry. Category tabs follow in the
 * order the manager returns them.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.RecoListBean
import com.kwai.videoeditor.mvpModel.manager.datamanager.SubtitleDataManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import unnamed.FlowerWord
import unnamed.Function3
import unnamed.PickItem
import unnamed.PickTab
import unnamed.RecentFlowerWord

/**
 * 聚合花字数据
 */
object FlowerWordZipper : Function3<List<FlowerWord>, RecoListBean, List<CategoryBean>, ArrayList<PickTab>> {
  /**
   * Zip callback. The argument order matches the three zipped sources, with the recent list first.
   */
  override fun apply(t1: List<FlowerWord>, t2: RecoListBean, t3: List<CategoryBean>): ArrayList<PickTab> {
    return buildFlowerWordTabs(t1, t2, t3)
  }


  /**
   * 构建一套完整的花字Tab
   */
  private fun buildFlowerWordTabs(recentlyList: List<FlowerWord>,
      recoList: RecoListBean,
      categoryList: List<CategoryBean>): ArrayList<PickTab> {
    val tabs = ArrayList<PickTab>()
    // 推荐的Tab
    val recommendTab = SubtitleDataManager.recoTab(recoList, "tab_type_flowerword")
    recommendTab?.let {
      // 最近使用list不为空的时候才添加到推荐list里面
      if (!recentlyList.isNullOrEmpty()) {
        val recentFlowerWord = TextRecentlyListBean()
        // viewType 2 marks this bundle; applyFlowerWord checks it to pick the clicked word out of
        // recentlyList by index.
        recentFlowerWord.viewType = 2
        // Each cached FlowerWord is copied field by field into a RecentFlowerWord, the type
        // selectCurrentItem casts recent entries back to.
        recentFlowerWord.recentlyList = recentlyList.map {
          RecentFlowerWord().apply {
            this.setId(it.id)
            this.setResourcePath(it.resourcePath)
            this.setIconUrl(it.iconUrl)
            this.setCoverZip(it.coverZip)
            this.setType(it.type)
            this.setName(it.name)
            this.setCategory(it.category)
            this.setClassificationId(it.classificationId)
            this.setWebp(it.isWebp)
          }
        }.toMutableList()
        (recommendTab.items() as ArrayList<PickItem>).add(0, recentFlowerWord)
      }
      // When the manager returns no recommended tab, it is skipped and the first tab is a category
      // tab.
      tabs.add(recommendTab)
    }

    // 其它分类Tab
    tabs.addAll(SubtitleDataManager.categoryTabs(categoryList, "tab_type_flowerword"))

    return tabs
  }

}
