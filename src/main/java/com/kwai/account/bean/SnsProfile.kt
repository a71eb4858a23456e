/*
 * Carries one user's social profile as read-only values; because it implements Serializable, every
 * field type, including the nested SnsId, must itself stay serializable.
 */
package com.kwai.account.bean

import java.io.Serializable

data class SnsProfile(
    val name: String,
    val gender: String,
    val modifyTime: Int,
    val birthday: String,
    val school: String,
    val icon: String,
    val email: String,
    val locale: String,
    val sUid: String,
    val ksPhone:String,
    val ksUserId: Int,
    val eAccessToken: String,
    val ksIntroduce: String,
    val snsExtType: String,
    val snsId: SnsId,
    val accessToken: String,
    val appId: String
): Serializable
