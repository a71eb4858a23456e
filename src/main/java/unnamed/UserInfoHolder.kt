package unnamed

/** The signed-in user's info as saved at sign-in; null when nobody is signed in. */
object UserInfoHolder {
    var userInfo: UserInfo? = null

    val instance: UserInfoHolder
        get() = this

    /** Signs the user out: the saved info, the login flag every screen reads, the session's token and user id, the passport session. */
    fun clear() {
        userInfo = null
        AppContext.getContext().getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
            .edit().putBoolean("flutter.is_logged", false).remove("flutter.token").remove(FlutterPrefKeys.getUserIdKey()).apply()
        if (AppGlobals.isLoggedIn()) AppGlobals.currentUser.onLogout()
        PassportManager.getInstance().logout()
    }

    fun updateToken(token: String) {
        val info = userInfo ?: return
        val builder = UserInfo.newBuilder()
        builder.loginType = info.loginType
        builder.userId = info.userId
        builder.userName = info.userName
        builder.nickName = info.nickName
        builder.apiSt = token
        builder.newUser = info.newUser
        builder.deviceId = info.deviceId
        builder.avatarUrl = info.avatarUrl
        userInfo = builder.build()
    }
}
