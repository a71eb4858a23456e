package unnamed

/** How an export task ended, under the name the template encoder uses. */
typealias ExportResult = TaskResult
