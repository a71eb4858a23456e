package com.kwai.videoeditor.neptune

import unnamed.Logger2
import unnamed.NeptuneRouteCallback

/**
 * Router of the Flutter pages (templates, profiles, favourites...). It keeps the stack of opened
 * page URIs. This build has no Flutter engine, so a page cannot be drawn and the callback hears
 * that the route failed.
 */
object Neptune {
    private const val TAG = "Neptune"
    private val pageStack = ArrayList<String>()

    sealed class BackgroundColor {
        object Black : BackgroundColor()
    }

    fun getPageStack(): List<String> = ArrayList(pageStack)

    fun openUri(uri: String, callback: NeptuneRouteCallback?) {
        pageStack.add(uri)
        Logger2.warn(TAG, "no Flutter engine to open $uri")
        callback?.onRouteResult(uri, false)
    }

    fun clearPageStack() {
        pageStack.clear()
    }

    /**
     * An MV export finished: the MV pages opened for it are done.
     */
    fun handleExportDone() {
        pageStack.removeAll { it.contains("://mv") }
    }
}
