package unnamed

/** ExportService's name for the export listener binder interface. */
typealias IExportListener = IExportTaskListener
