package com.kwai.videoeditor.proto.kn

/**
 * The version of the template (spark) project format this app reads and writes; sent to the
 * template server and used as the template database's schema version.
 */
sealed class SparkTemplateVersion(val value: Int) {
    object Current : SparkTemplateVersion(1)

    object kProject {
        @JvmField
        val version: SparkTemplateVersion = Current
    }

    companion object {
        // Read on use: a value stored here would be read while Current itself is still being set up.
        val CURRENT: SparkTemplateVersion get() = Current

        val version: Int get() = Current.value
    }
}
