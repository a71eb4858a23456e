package unnamed

/** A page host that takes calls from its page's script bridge and answers them. */
interface WebJsCallBack {
    fun onJsCall(method: String, param: String)

    fun sendToWeb(method: String, param: String)

    /** Answers the page's [callback] with [result] (a JSON text). */
    fun invokeCallback(callback: String, result: String) = sendToWeb(callback, result)
}
