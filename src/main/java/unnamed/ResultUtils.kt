package unnamed

/** The servers answer result 1 for success. */
object ResultUtils {
    const val RESULT_OK = 1

    fun isSuccess(result: Int?): Boolean = result == RESULT_OK
}
