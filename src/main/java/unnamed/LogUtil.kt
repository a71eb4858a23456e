/*
 * Forwards tagged log calls to Logger at debug, info, warn or error level. logger exposes a
 * variant that takes the message before the tag.
 */
package unnamed

object LogUtil {
    /** Takes the message first and the tag second. */
    object MessageFirstLogger {
        fun error(msg: Any?, tag: String?) = Logger.error(tag, msg)
    }

    /**
     * A plain static field pointing at the message-first object, read from Java as LogUtil.logger.
     */
    @JvmField
    val logger = MessageFirstLogger

    @JvmStatic
    fun d(tag: String?, msg: Any?) = Logger.debug(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = Logger.info(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: Any?) = Logger.warn(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = Logger.error(tag, msg)

    @JvmStatic
    fun logError(tag: String?, msg: Any?) = Logger.error(tag, msg)

    @JvmStatic
    fun logException(tag: String?, msg: String?, e: Throwable?) = Logger.error(tag, msg, e)
}
