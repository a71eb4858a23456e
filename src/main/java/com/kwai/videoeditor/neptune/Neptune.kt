package com.kwai.videoeditor.neptune

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import unnamed.ActivityLauncher
import unnamed.AppContext
import unnamed.DefaultPageOpener
import unnamed.Logger2
import unnamed.PageOpener
import unnamed.PlayerController2
import unnamed.NeptuneRouteCallback
import unnamed.NeptunePlugin

/**
 * Router of the Flutter pages (templates, profiles, favourites...). It keeps the stack of opened
 * page URIs and hands each route to the Flutter side through its NeptunePlugin, which opens the
 * native host page that Flutter asks for.
 */
object Neptune {
    private const val TAG = "Neptune"
    private val pageStack = ArrayList<String>()

    @get:JvmName("loggerInstance")
    val logger = Logger2

    fun getLogger(): Logger2 = logger

    /** The app that hosts the Flutter pages. */
    class Host(val name: String, val context: Context)

    val host: Host?
        get() = AppContext.getContext().let { Host(it.packageName, it) }

    private val messageChannel = BasicMessageChannel<Any?>("neptune")
    private val hostPages = HashMap<Int, PlayerController2>()
    private val pathToHostPageId = HashMap<String, Int>()
    private val pageOpeners = HashMap<String, PageOpener>()

    fun getMessageChannel(): BasicMessageChannel<Any?> = messageChannel

    fun findByPageId(pageId: Int): PlayerController2? = hostPages[pageId]

    /** A native host page opened for the Flutter page [pageId]. */
    fun addHostPage(pageId: Int, page: PlayerController2) {
        hostPages[pageId] = page
    }

    /** The host page of [pageId] closed. */
    fun removeHostPage(pageId: Int) {
        hostPages.remove(pageId)
    }

    /** The host page ids Flutter made for its first routes, by route path. */
    fun setPathToHostPageId(map: Map<String, Int>) {
        pathToHostPageId.clear()
        pathToHostPageId.putAll(map)
    }

    fun registerPageOpener(taskId: String, opener: PageOpener) {
        pageOpeners[taskId] = opener
    }

    fun getPageOpener(taskId: String): PageOpener? = pageOpeners[taskId]

    fun getDefaultPageOpener(path: String): PageOpener = DefaultPageOpener()

    sealed class BackgroundColor {
        object Black : BackgroundColor()
    }

    fun getPageStack(): List<String> = ArrayList(pageStack)

    fun openUri(uri: String, callback: NeptuneRouteCallback?) {
        pageStack.add(uri)
        plugin.startPage(uri, "")
        callback?.onRouteResult(uri, true)
    }

    private val plugin = NeptunePlugin()

    /** The engine that runs the Flutter pages. */
    val flutterEngine: FlutterEngine? = run {
        messageChannel.setMessageHandler(plugin)
        FlutterEngine().also { it.plugins.add(plugin) }
    }

    /** Opens [uri] in the native host that [launcher] starts; without a launcher as [openUri] does. */
    fun open(uri: String, launcher: ActivityLauncher?) {
        if (launcher == null) return openUri(uri, null)
        pageStack.add(uri)
        launcher.launch(uri, 0)
    }

    fun clearPageStack() {
        pageStack.clear()
    }

    /** The home's create tab came to the front: no Flutter page is open over it any more. */
    fun onCreateTabSelected() = clearPageStack()

    /**
     * An MV export finished: the MV pages opened for it are done.
     */
    fun handleExportDone() {
        pageStack.removeAll { it.contains("://mv") }
    }
}
