package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** The recommended text resources, one entry per text panel (its tabType says which). */
class RecoListBean : Serializable {
    var recommendations: List<CategoryBean>? = null
}
