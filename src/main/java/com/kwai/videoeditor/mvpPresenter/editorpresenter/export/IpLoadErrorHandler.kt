/*
 * Reports a failed IP tag request, logs it under the presenter's tag and prints the stack trace.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.Logger2

object IpLoadErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ErrorReporter.reportError("", 244, e)
        Logger2.error("ExportFragmentPresenter", "loadIpData data = $e")
        e.printStackTrace()
    }

}
