package com.kwai.videoeditor.mvpModel.entity.favorite

import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity

/** The favourite as a song of the music picker (favourite type 2: its file is found by hash and extension). */
fun changeToMusic(material: Material): MusicEntity = MusicEntity().apply {
    encryptId = material.id
    name = material.name
    hash = material.hash
    ext = material.ext
    favoriteType = 2
}
