package com.kwai.videoeditor.mvpModel.entity.main

import java.io.Serializable

/** The new-features guide: its version and its pages. */
class MainGuideEntity(val data: Data? = null) : Serializable {
    class Data(val guidVersionId: Int = 0, val pages: List<Page>? = null) : Serializable

    class Page(val title: String? = null, val description: String? = null, val imageUrl: String? = null) : Serializable
}
