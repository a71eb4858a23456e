/*
 * Reports each throwable passed to accept through ErrorReporter with a fixed tag string and code,
 * then prints its stack trace; the shared instance is used as the error callback for
 * subscriptions.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import unnamed.Consumer
import unnamed.ErrorReporter

class ErrorLogger<T>: Consumer<Throwable> {
    companion object {
        val instance = ErrorLogger<Any>()
    }
    override fun accept(t: Throwable) {
        ErrorReporter.report(
                "Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5UZXh0QmF0Y2hEaWFsb2dQcmVzZW50ZXIkaW5pdExpc3RlbmVyJDI=",
            307,
            t)
        t.printStackTrace()
    }
}
