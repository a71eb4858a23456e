/*
 * Forwards each throwable it receives to ErrorReporter, as an error callback.
 */
package com.kwai.videoeditor.ui.adapter

import unnamed.Consumer
import unnamed.ErrorReporter

object ErrorLogConsumer : Consumer<Throwable> {

  override fun accept(t: Throwable) {
    ErrorReporter.report("", 80, t)
  }
}
