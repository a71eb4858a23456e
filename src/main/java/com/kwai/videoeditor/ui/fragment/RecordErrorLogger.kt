/*
 * Reports each received throwable through ErrorReporter, then prints its stack trace.
 */
package com.kwai.videoeditor.ui.fragment

import unnamed.Consumer
import unnamed.ErrorReporter

object RecordErrorLogger : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    ErrorReporter.report("", 346, throwable)
    throwable.printStackTrace()
  }
}
