package com.kwai.account.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 *
 * 账号数据
 *
 */
data class AccountResponse(
    @SerializedName("result")val result: Int,
    @SerializedName("snsProfile")val userProfile: SnsProfile,
    @SerializedName("ssecurity")val ssecurity: String,
    @SerializedName("passToken")val passToken: String,
    @SerializedName("snapcut.api.at")val apiAt: String,
    @SerializedName("isNewUser")val isNewUser: Boolean,
    @SerializedName("userId")val userId: Int,
    @SerializedName("snapcut.api_st")val apiSt: String
): Serializable
