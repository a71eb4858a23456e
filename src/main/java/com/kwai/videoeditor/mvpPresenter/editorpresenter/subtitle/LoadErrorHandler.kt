/*
 * Error consumer for the picker data load; it reports the throwable, then prints its stack trace.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import unnamed.ErrorReporter
import unnamed.Consumer

object LoadErrorHandler : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    ErrorReporter.report("", 115, t)
    t.printStackTrace()
  }

}
