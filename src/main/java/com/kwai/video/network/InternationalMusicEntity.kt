/*
 * Serializable data holder for one music item: its ids, lyrics, icon, duration, artist, name,
 * chorus and resource file. All fields are nullable.
 */
package com.kwai.video.network

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

data class InternationalMusicEntity(
    var musicId: String?,
    var lrc: String?,
    var icon: String?,
    var duration: String?,
    var artist: String?,
    var name: String?,

    var resourceId: String?,
    var chorus: String?,
    var resourceFile: ResFileInfo?
) : Serializable {

}
