/*
 * Immutable, serializable holder of a code, a display name and the matching Locale.
 */
package com.kwai.videoeditor.international.language

import java.io.Serializable
import java.util.Locale

data class LocaleBean(val code: String, val name: String, val locale: Locale) :
    Serializable
