package unnamed

import android.content.Context

/** Handles an error raised while working on a project. */
interface ErrorHandler {
    fun handle(throwable: Throwable)

    fun handle(throwable: Throwable, context: Context)
}
