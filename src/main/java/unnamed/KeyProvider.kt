package unnamed

/**
 * getKey may return null, so callers must handle a missing key.
 */
interface KeyProvider {

    /**
     * @return the unique identifier of an object.
     */
    fun getKey(): String?
}
