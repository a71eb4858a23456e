/*
 * Groups one social account's identifiers; it is Serializable because SnsProfile holds it as a
 * field.
 */
package com.kwai.account.bean

import java.io.Serializable

data class SnsId(
    val extType: String,
    val openId: String,
    val unionId: String
): Serializable
