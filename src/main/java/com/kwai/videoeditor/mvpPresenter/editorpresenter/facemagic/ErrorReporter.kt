/*
 * Error consumer for the presenter's seek subscription, forwarding each throwable to
 * SchedulerFactory.report with a fixed tag and 164.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import unnamed.Consumer
import unnamed.ErrorReporter.SchedulerFactory

object ErrorReporter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        SchedulerFactory.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5mYWNlbWFnaWMuRWRpdG9yRmFjZU1hZ2ljUHJlc2VudGVyJGFkZFNlZWtMaXN0ZW5lciQy",
                164, t)
    }
}
