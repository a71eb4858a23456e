/*
 * Error consumer for the text panel tab-action stream; it reports, then prints the stack trace.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import unnamed.ErrorReporter
import unnamed.Consumer

object TabErrorHandler : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    ErrorReporter.report("", 125, t)
    t.printStackTrace()
  }
}
