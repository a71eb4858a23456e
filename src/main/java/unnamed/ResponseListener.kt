package unnamed

/** Hears what the text page answered: its layout as JSON, or the script's error. */
interface ResponseListener {
    fun onResponse(response: String)

    fun onResponseError(response: String)
}
