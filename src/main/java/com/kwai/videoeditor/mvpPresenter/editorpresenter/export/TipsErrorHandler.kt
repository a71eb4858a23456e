/*
 * Reports a failed export-tips request and prints the stack trace; the tips switcher keeps
 * whatever tips it already holds.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import unnamed.Consumer
import unnamed.ErrorReporter

object TipsErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ErrorReporter.reportError("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5leHBvcnQuRXhwb3J0RnJhZ21lbnRQcmVzZW50ZXIkaW5pdEFiVGVzdFZpZXckMg==", 673, e)
        e.printStackTrace()
    }
}
