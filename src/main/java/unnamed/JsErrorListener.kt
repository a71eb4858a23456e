package unnamed

/** Hears that the script laying out a cover's text failed, with its message. */
interface JsErrorListener {
    fun onJsError(msg: String)

    fun onError(msg: String) = onJsError(msg)
}
