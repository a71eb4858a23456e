/*
 * Serializable page of music items with a result code and a paging cursor.
 */
package com.kwai.video.network

import java.io.Serializable

data class InternationalMusicsEntity (
    var result: Int = 0,
    var pcursor: String = "no_more",
    var list: List<InternationalMusicEntity>
): Serializable
