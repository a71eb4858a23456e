/*
 * Reports a failed banner request to ErrorReporter and prints the stack trace.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import unnamed.Consumer
import unnamed.ErrorReporter

object AdvLoadErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ErrorReporter.reportError("", 879, e)
        e.printStackTrace()
    }

}
