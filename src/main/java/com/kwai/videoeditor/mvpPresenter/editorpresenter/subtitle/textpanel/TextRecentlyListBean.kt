/*
 * A TemplateItem that is also Serializable and carries a mutable list of TextRecentlyBean, which
 * starts empty.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import java.io.Serializable

import unnamed.TextRecentlyBean
import unnamed.TemplateItem

class TextRecentlyListBean : TemplateItem(), Serializable {
    var recentlyList: MutableList<TextRecentlyBean> = mutableListOf()
}
