package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** A category of text resources (templates, flower words, text backgrounds) as the resource server lists it. */
class CategoryBean : Serializable {
    var id: String? = null
    var name: String? = null
    /** Which text panel the category belongs to: "tab_type_template", "tab_type_flowerword", "tab_type_text_bg". */
    var tabType: String? = null
    var resources: List<Resource>? = null

    class Resource : Serializable {
        var id: String? = null
        var name: String? = null
        var iconUrl: String? = null
        var coverZip: ResFileInfo? = null
        var type: String? = null
        var isWebp: Boolean = false
        /** 0 for a resource; 4 for a "more" entry that leads to the category [classificationId]. */
        var viewType: Int = 0
        /** The category the resource belongs to; unset inside a category, where it is that category. */
        var classificationId: String? = null
        var category: String? = null
    }
}
