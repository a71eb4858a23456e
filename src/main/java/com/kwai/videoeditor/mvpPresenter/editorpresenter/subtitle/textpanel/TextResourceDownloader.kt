package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import com.kwai.videoeditor.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.AppContext
import unnamed.ResourceItem
import unnamed.ResourceSuccess
import unnamed.TemplateItem
import unnamed.ToastUtils

/**
 * Tells whether a text resource (template, flower word, background) is on the device, and fetches
 * a served one (its coverZip) through the app's download manager, which unpacks it.
 */
class TextResourceDownloader {
    fun isDownloaded(resourcePath: String?): Boolean {
        val dir = resourcePath?.takeIf { it.isNotEmpty() }?.let { File(it) } ?: return false
        return dir.isDirectory && (dir.list()?.isNotEmpty() == true)
    }

    /**
     * Runs [onReady] on the main thread once [item]'s files are on the device: a served item is
     * downloaded and unpacked first (unless it already is) and its resourcePath set to that folder.
     * When the server doesn't serve them, the failure toast shows instead.
     */
    fun fetch(item: Any?, onReady: Runnable) {
        val zip = (item as? ResourceItem)?.coverZip ?: (item as? TemplateItem)?.coverZip
        if (zip == null) {
            onReady.run()
            return
        }
        AppContext.getInstance().singleInstanceManager.resourceOnlineManager.fetchResource(zip, "TEXT")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val folder = (result as? ResourceSuccess)?.file?.absolutePath
                if (folder == null) {
                    ToastUtils.show(R.string.network_failed_toast)
                    return@subscribe
                }
                (item as? ResourceItem)?.resourcePath = folder
                (item as? TemplateItem)?.resourcePath = folder
                onReady.run()
            }, { ToastUtils.show(R.string.network_failed_toast) })
    }
}
