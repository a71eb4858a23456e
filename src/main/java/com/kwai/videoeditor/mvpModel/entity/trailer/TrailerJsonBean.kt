package com.kwai.videoeditor.mvpModel.entity.trailer

import com.kwai.videoeditor.download.resource.ResFileInfo

/** One end trailer from the trailer list: id, author icon, name and the zip of its template. */
class TrailerJsonBean(
    val id: String?,
    val iconUrl: String?,
    val name: String?,
    val coverZip: ResFileInfo?
) {
    /** The template zip to download. */
    val resInfo: ResFileInfo?
        get() = coverZip

    /** A trailer can be used only with an id and a template to download. */
    val isValid: Boolean
        get() = !id.isNullOrEmpty() && coverZip != null
}
