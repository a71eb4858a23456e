/*
 * Forwards to ResultUtils, so the result is true only for 1.
 */
package unnamed

object ResponseUtils {
    fun isSuccess(result: Int?): Boolean = ResultUtils.isSuccess(result)
}
