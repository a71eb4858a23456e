/*
 * Holds an optional result string and text list, each null unless given.
 */
package com.kwai.videoeditor.mvpModel.entity

class ConversionTextResultData(val result: String? = null, val text: List<String>? = null)
