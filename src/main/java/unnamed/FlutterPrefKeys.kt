package unnamed

object FlutterPrefKeys {
    fun getUserIdKey(): String = "flutter.user_id"
}
