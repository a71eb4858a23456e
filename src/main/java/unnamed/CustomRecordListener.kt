package unnamed

/** Told when a press on the record button starts and ends a recording. */
interface CustomRecordListener {
    fun onRecordStart()

    fun onRecordStop()
}

typealias RecordViewListener = CustomRecordListener
