/*
 * Accepts a throwable and ignores it, so calling it has no effect.
 */
package unnamed

fun checkThrowable(throwable: Throwable) {
    // 不对异常做任何处理
}
