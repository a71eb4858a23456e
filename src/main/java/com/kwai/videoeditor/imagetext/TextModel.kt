/*
 * Holds one text entry and optional font, serialized to JSON for the loader.
 */
package com.kwai.videoeditor.imagetext

import java.io.Serializable

data class TextModel(var text: String?, var fontFamily: String? = null, var fontUrl: String? = null) :
    Serializable
