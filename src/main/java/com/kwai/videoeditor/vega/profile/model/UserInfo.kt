/*
 * Serializable profile of one user, with several icon URLs.
 */
package com.kwai.videoeditor.vega.profile.model

import java.io.Serializable

data class UserInfo(
    val userId: String,
    val nickName: String,
    val iconUrlList:  List<String>,
    val userCode: String,
): Serializable
