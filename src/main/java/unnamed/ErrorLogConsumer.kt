/*
 * RxJava error consumer that reports the throwable through ErrorReporter and logs its message; a
 * null throwable logs the text "null".
 */
package unnamed

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ErrorReporter.instance.report("", 94, t)
        Logger2.error("TypefaceResourceManager", "load typeface List failed ${t?.message}")
    }
}
