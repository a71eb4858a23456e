package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import java.io.File

/**
 * Tells whether a text resource (template, flower word, background) is on the device: its
 * unpacked folder exists and holds files. Resources come unpacked with the app's resources.
 */
class TextResourceDownloader {
    fun isDownloaded(resourcePath: String?): Boolean {
        val dir = resourcePath?.takeIf { it.isNotEmpty() }?.let { File(it) } ?: return false
        return dir.isDirectory && (dir.list()?.isNotEmpty() == true)
    }
}
