package unnamed

import com.github.aakira.napier.Napier

/**
 * Napier 로거. 로그를 원하는 곳으로 redirect 합니다.
 */
abstract class AbstractLogger {

    /**
     * 로그를 작성합니다.
     *
     * @param priority - 로그 레벨
     * @param tag
     * @param throwable
     * @param message
     */
    fun log(priority: Napier.Level, tag: String?, throwable: Throwable?, message: String?) {
        // isLoggable is not checked here, so callers that want filtering must check it before
        // calling log.
        write(priority, tag, throwable, message)
    }

    /**
     * 로그를 작성합니다.
     *
     * @param priority - 로그 레벨
     * @param tag
     * @param throwable
     * @param message
     */
    abstract fun write(priority: Napier.Level, tag: String?, throwable: Throwable?, message: String?)

    /**
     * 로깅 가능 상태인지를 반환합니다.
     *
     * @param priority - 로그 레벨
     * @param tag
     * @return 현재 레벨에서 이 로거가 로그를 작성할 수 있으면 `true`
     */
    open fun isLoggable(priority: Napier.Level, tag: String?): Boolean = true
}
