/*
 * Holds a language entry: a display name, its locale and a selection flag, and can be serialized.
 */
package com.kwai.videoeditor.international.language

import com.velbeno.utility.TextUtils

import java.io.Serializable
import java.util.Locale

data class LanguageBean(var name: String, var locale: Locale, var selected: Boolean = false) :
    Serializable {

  /**
   * Equality and hashing use only name, so beans that differ only in locale or selected compare
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other is LanguageBean) {
      return TextUtils.equals(name, other.name)
    }
    return false
  }

  override fun hashCode(): Int {
    return name.hashCode()
  }
}
