/*
 * Forwards every call to Logger. debug and d go to debug; info, i and log go to info; warn and w
 * go to warn; all the rest go to error.
 */
package unnamed

object Logger2 {
    @JvmStatic
    fun debug(tag: String?, msg: Any?) = Logger.debug(tag, msg)

    @JvmStatic
    fun d(tag: String?, msg: Any?) = Logger.debug(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: Any?) = Logger.info(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = Logger.info(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: Any?) = Logger.info(tag, msg)

    @JvmStatic
    fun warn(tag: String?, msg: Any?) = Logger.warn(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: Any?) = Logger.warn(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?) = Logger.error(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?, throwable: Throwable?) = Logger.error(tag, msg, throwable)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = Logger.error(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?, throwable: Throwable?) = Logger.error(tag, msg, throwable)

    @JvmStatic
    fun logError(tag: String?, msg: Any?) = Logger.error(tag, msg)

    /**
     * The throwable is passed as the message, so Logger writes only its stack trace; exception and
     * logThrowable below do the same.
     */
    @JvmStatic
    fun logException(tag: String?, throwable: Throwable?) = Logger.error(tag, throwable)

    @JvmStatic
    fun exception(tag: String?, throwable: Throwable?) = Logger.error(tag, throwable)

    @JvmStatic
    fun logThrowable(tag: String?, throwable: Throwable?) = Logger.error(tag, throwable)
}
