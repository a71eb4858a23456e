package com.kwai.videoeditor.kwai_favorite_plugin.entity

import java.io.Serializable

/**
 * A material the user marked as a favourite: its id and kind ([type]), its resource file's
 * [hash] and extension [ext], and a display [name]. [favorite] is false once it was unmarked,
 * [synced] tells whether the server knows of it.
 */
class Material(
    var id: String = "",
    var type: Int = 0,
    var hash: String? = null,
    var ext: String? = null,
    var name: String? = null
) : Serializable {
    var favorite: Boolean = true
    var synced: Boolean = false
}
