package com.kwai.videoeditor.utils

import unnamed.LogCallback

/** Holds where the AE2 converter module's log lines go. */
class ConverterLog {
    companion object {
        @Volatile
        var logCallback: LogCallback? = null
    }
}
