/*
 * Serializable value holding a resource file's hash, url and extension, any of which may be null.
 */
package com.kwai.videoeditor.download.resource

import java.io.Serializable

data class ResFileInfo (
    val hash: String?,
    val url: String?,
    val ext: String?
) : Serializable
