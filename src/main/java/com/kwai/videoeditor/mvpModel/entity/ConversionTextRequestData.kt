/*
 * Pairs a type string with its list of texts; data-class equality compares both.
 */
package com.kwai.videoeditor.mvpModel.entity

data class ConversionTextRequestData(val type: String, val texts: List<String>)
