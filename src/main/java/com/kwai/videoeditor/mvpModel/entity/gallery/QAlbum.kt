package com.kwai.videoeditor.mvpModel.entity.gallery

/** A folder of the device's photos and videos as the album lists it: its name, path, file count and newest file. */
class QAlbum(val name: String, val path: String) : Comparable<QAlbum> {
    var numOfFiles: Int = 0

    /** The file shown as the folder's cover. */
    var surface: String? = null

    override fun compareTo(other: QAlbum): Int = name.compareTo(other.name, ignoreCase = true)
}
