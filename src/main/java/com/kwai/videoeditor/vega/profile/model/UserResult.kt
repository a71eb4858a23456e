/*
 * Wraps one UserInfo with an integer result code, serializable whole.
 */
package com.kwai.videoeditor.vega.profile.model

import java.io.Serializable

data class UserResult(
    val data: UserInfo,
    val result: Int
): Serializable
