package com.kwai.videoeditor.kwai_favorite_plugin.entity

/** The favourites of one user sent to the server. */
class FavoriteRequestEntity(val userId: String, val materials: List<Material>)
