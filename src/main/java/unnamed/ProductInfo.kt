package unnamed

/** What the React Native pages are told about the app and the user in every request. */
interface ProductInfo {
    val productName: String
    val platform: String
    val appVersion: String
    val userId: String
    val channel: String
    val deviceId: String
    fun isDarkMode(): Boolean
    fun egid(): String
    fun language(): String
}
