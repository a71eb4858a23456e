/*
 * Hosts a web view whose pages call into the app through a JavaScript bridge, and sends each call
 * by method name to a handler. Most handlers parse a JSON parameter with Gson and answer by
 * invoking a JavaScript callback whose name came in that parameter. The lazily built presenter,
 * with a share presenter added, is bound in onViewCreated, attached in onActivityCreated and
 * destroyed after the view goes away. The bridges are added after attachment and removed before
 * the base class tears down the view. Bridge calls are moved onto the UI thread and ignored unless
 * the current page URL passes WebUrlChecker.isTrustedUrl. Share requests publish to a live-data
 * model that is created with the view.
 */
package com.kwai.videoeditor.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.support.webview.WebStorage
import com.kwai.videoeditor.R
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareDataEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareFrom
import com.kwai.videoeditor.mvpModel.entity.webview.EntityKwaiInfo
import com.kwai.videoeditor.mvpModel.entity.webview.EntityRegisterCallbackMsg
import com.kwai.videoeditor.mvpModel.entity.webview.EntityShareKwai
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebApp
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebNet
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebOpen
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebShare
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebTopBar
import com.kwai.videoeditor.mvpModel.entity.webview.WebLiveDataModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.web.ShareWebPresenter
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.utils.WebJsonBuilderUtils
import kotlinx.android.synthetic.main.fragment_web.*
import org.json.JSONObject
import unnamed.CookieHelper
import unnamed.DeviceIdProvider
import unnamed.DownloadCallback
import unnamed.DensityUtils
import unnamed.EditorResManager
import unnamed.ErrorReporter
import unnamed.FileDownloadCallback
import unnamed.LoginFacade
import unnamed.LoadingDialog2
import unnamed.LoginCallback
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.ResultObserver
import unnamed.ShareEventReporter
import unnamed.SnapcutJsInterface
import unnamed.TaskParams
import unnamed.UnbindResult
import unnamed.UserInfoHolder
import unnamed.WebJsCallBack
import unnamed.WebPresenter
import unnamed.WebUrlChecker
import unnamed.invokeCallback

/**
 * Open for subclassing; as a WebJsCallBack, onJsCall and sendToWeb are the entry points for bridge
 * traffic in both directions.
 */
open class ProtocolWebFragment : WebFragment(), WebJsCallBack {

    /**
     * A new model is made in each onViewCreated and it is null before that, so the share handlers'
     * ?. chains do nothing until a view exists.
     */
    private var liveDataModel: WebLiveDataModel? = null

    /**
     * Replaced on each shareMedia download and dismissed on both success and error.
     */
    private var downloadDialog: LoadingDialog2? = null

    /**
     * Built on first access, with this fragment as owner and the share presenter already added, so
     * bindView in onViewCreated sees the child presenter.
     */
    val presenter: WebPresenter by lazy {
        WebPresenter(this).apply {
            addPresenter(ShareWebPresenter())
        }
    }


    /**
     * Maps an event name to the callback name a page registered; a second registration for the
     * same event replaces the first.
     */
    val webCallbackMap: HashMap<String, String> by lazy { HashMap<String, String>() }


    @JvmName("finishActivity")
    fun finishActivity() {
        activity?.finish()
    }

    fun getLiveDataModel(): WebLiveDataModel? {
        return liveDataModel
    }

    /**
     * Moves back in web history while there is any, so the back press goes to the activity only
     * from the first page.
     */
    @JvmName("goBack2")
    fun goBack2() {
        if (fg_webview.canGoBack())
            fg_webview.goBack()
        else
            activity?.onBackPressed()
    }





    /**
     * The "snapcut" bridge is added for every page, but "snapcutStorage" only when webUrl parses
     * to a URI that WebUrlChecker.isTrustedUrl accepts; the check runs once here against the
     * starting URL, not on later navigation.
     */
    fun addJavascriptInterfaces(){
        val zs = SnapcutJsInterface(this)
        fg_webview.addJavascriptInterface(zs, "snapcut")
        //we need to add a web storage interface to read/write values, only for trusted urls
        if (webUrl != null) {
            val uri = Uri.parse(webUrl)
            if (WebUrlChecker.isTrustedUrl(uri)) {
                val storage = WebStorage(this@ProtocolWebFragment)
                fg_webview.addJavascriptInterface(storage, "snapcutStorage")
            }
        }
    }

    /**
     * The model is created before the presenter binds the view, and a recreated view gets a fresh
     * model with no earlier share state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveDataModel = WebLiveDataModel()
        presenter.bindView(view)
    }

    /**
     * The bridges are added only after the presenter is attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.attach(this)

        addJavascriptInterfaces()
    }

    /**
     * Both bridge names are removed while fg_webview is still reachable, and the presenter is
     * destroyed only after the base class has handled the view.
     */
    override fun onDestroyView() {
        fg_webview.removeJavascriptInterface("snapcut")
        fg_webview.removeJavascriptInterface("snapcutStorage")
        super.onDestroyView()
        presenter.destroy()
    }

    /**
     * js调用android
     */
    override fun onJsCall(method: String, param: String) {
        // JavaScript interface methods run off the main thread, so the work is posted to the UI
        // thread; when the fragment is detached, activity is null and the call is dropped.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // The synthetic view accessor yields null once the view is gone, so a call that
                // arrives late is reported and skipped.
                if (fg_webview == null) {
                    ErrorReporter.instance.report("exception on ProtocolWebFragment fg_webView = null", TAG)
                    return
                }
                val uri = Uri.parse(fg_webview.url)
                // The first matching branch wins. The URL check comes first, so no handler runs
                // for a rejected page, and unknown method names fall through and do nothing.
                when {
                    // if not a trusted url, all webview js calling will be disabled
                    !WebUrlChecker.isTrustedUrl(uri) -> return
                    method == "call_login_ky" -> Neptune.openUri("kwaiying://login?from=3", null)
                    method == "call_go_back" -> goBack2()
                    method == "call_bind_kuaishou" -> bindAccount(param)
                    method == "call_downloadkwai" -> downloadApp(param)
                    method == "call_open" -> openPage(param)
                    method == "call_app_version" -> getAppVersion(param)
                    method == "call_close_page" -> finishActivity()
                    method == "call_network" -> getNetworkInfo(param)
                    // The activity is told to finish before the stored user info is cleared, both
                    // in the same UI-thread run.
                    method == "call_signout" -> {
                        finishActivity()
                        UserInfoHolder.instance.clear()
                    }
                    method == "call_update_cookie" -> CookieHelper.shared.syncCookie()
                    method == "call_sharekwai" -> shareMedia(param)
                    method == "call_register_callback" -> registerCallback(param)
                    method == "call_app_install" -> isAppInstall(param)
                    method == "call_getInfo_fraom_kwaiying" -> getAppInfo(param)
                    method == "call_download" -> WebUrlChecker.downloadFile(activity, param)
                    method == "call_show_top_bar" -> setTopBarVisible(param)
                    method == "call_share" -> shareWeb(param)
                }
            }
        })
    }

    /**
     * Invokes on the calling thread with no hop to the UI thread; when the view is gone, only a
     * report is made.
     */
    override fun sendToWeb(method: String, param: String) {
        if (fg_webview != null) {
            fg_webview.invokeCallback(method, param)
        } else {
            ErrorReporter.instance.report("mWebView = null, method = $method", TAG)
        }
    }

    /**
     * 处理网页-分享
     */
    fun shareWeb(params: String) {
        val share: EntityWebShare
        try {
            share = Gson().fromJson(params, EntityWebShare::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val shareMsg = share.msg
        // With no msg in the parameter, the current page URL is shared as the text instead.
        if (shareMsg == null) {
            ShareEventReporter.shareText(activity, fg_webview.url)
        } else {
            ShareEventReporter.shareText(activity, shareMsg)
        }
    }

    /**
     * 处理网页-注册事件的处理函数
     */
    fun registerCallback(params: String) {
        val callbackMsg: EntityRegisterCallbackMsg
        try {
            callbackMsg = Gson().fromJson(params, EntityRegisterCallbackMsg::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.info(TAG, "parse EntityRegisterCallbackMsg error")
            return
        }

        // Empty strings are rejected as well as nulls; for example
        // {"event":"resume","callback":""} is logged and dropped.
        if (TextUtils.isEmpty(callbackMsg.event) || TextUtils.isEmpty(callbackMsg.callback)) {
            Logger2.info(TAG, "EntityRegisterCallbackMsg field empty")
            return
        }

        // The nested lets narrow both nullable fields so that only non-null strings go into the
        // map.
        callbackMsg.event?.let { event ->
            callbackMsg.callback?.let { callback ->
                Logger2.info(TAG, "register callback $event,$callback")
                webCallbackMap.put(event, callback)
            }
        }
    }

    /**
     * 处理网页-is app install
     */
    fun isAppInstall(params: String) {
        val appMsg: EntityWebApp

        try {
            appMsg = Gson().fromJson(params, EntityWebApp::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        // Without a callback name no answer could be delivered, so the request is skipped.
        val callback = appMsg.callback ?: return
        //处理完成传送
        val app = appMsg.app
        // A missing or empty app name answers false without asking DeviceIdProvider.
        val result = WebJsonBuilderUtils.instance.buildResult(
                if (app.isNullOrEmpty()) false else DeviceIdProvider.isInstalled(activity, app))
        // A non-null view runs invokeCallback; a null view falls to the elvis branch and is
        // reported.
        fg_webview?.run { invokeCallback(callback, result) }
                ?: ErrorReporter.instance.report("exception on KwaiwebFragment , method = isAppInstall,mWebView = null", TAG)
    }

    /**
     * 处理网页-open 第三方app
     */
    fun openPage(params: String) {
        val openPage: EntityWebOpen

        try {
            openPage = Gson().fromJson(params, EntityWebOpen::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val realUrl = openPage.url ?: return
        // showTopBar defaults to true and bgColor to "#FFFFFF". For url "page" with neither given,
        // the built URI is "page?showTopBar=true&bgColor=%23FFFFFF", because appendQueryParameter
        // encodes '#'.
        val isShowTitle = openPage.showTopBar ?: true
        val bgColor = openPage.bgColor ?: "#FFFFFF"
        val builder = Uri.parse(realUrl).buildUpon()
        builder.appendQueryParameter("showTopBar", isShowTitle.toString())
        builder.appendQueryParameter("bgColor", bgColor)

        val uri = builder.build()
        // A scheme that starts with the checked prefix goes to openApp with the built URI,
        // including the added parameters; any other URL goes to openUrl as realUrl, without them.
        if (uri.scheme?.startsWith("kwai") == true) {
            DeviceIdProvider.openApp(activity, activity?.getString(R.string.toast_not_install), uri)
        } else {
            // If the fragment is detached, this returns before the task report.
            WebUrlChecker.openUrl(activity ?: return, realUrl)
        }

        // The task source is reported only when present and only after the page has been opened.
        openPage.taskFrom?.let { taskFrom ->
            TaskParams.instance.run {
                report(taskFrom, defaultFrom())
            }
        }
    }

    /**
     * 处理网页-检测网络
     */
    fun getNetworkInfo(params: String) {
        val entity: EntityWebNet

        try {
            entity = Gson().fromJson(params, EntityWebNet::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val callback = entity.callback ?: return
        val activity = activity ?: return
        // The network type comes from the activity captured above, which is non-null here.
        val result = WebJsonBuilderUtils.instance.buildResult(WebUrlChecker.getNetworkType(activity))
        fg_webview.invokeCallback(callback, result)
    }

    /**
     * 处理网页-获取应用信息
     */
    fun getAppInfo(params: String) {
        val infoEntity: EntityKwaiInfo
        try {
            infoEntity = Gson().fromJson(params, EntityKwaiInfo::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val callback = infoEntity.callback ?: return
        // The parsed entity itself is wrapped as the result, so the page gets back what it sent.
        val result = WebJsonBuilderUtils.instance.buildResult(infoEntity)
        fg_webview?.invokeCallback(callback, result)
                ?: ErrorReporter.instance.report("exception on KwaiwebFragment , method = getKwaiyingInfo ,mWebView = null", TAG)

    }

    /**
     * 处理网页-获取app版本
     */
    fun getAppVersion(params: String) {

        val entity: EntityWebApp
        try {
            entity = Gson().fromJson(params, EntityWebApp::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val callback = entity.callback ?: return
        val app = entity.app
        // A missing or empty app name passes null to buildResult instead of looking up a version.
        val version = if (app.isNullOrEmpty()) null else DeviceIdProvider.getVersion(app)
        val result = WebJsonBuilderUtils.instance.buildResult(version)

        fg_webview?.invokeCallback(callback, result)
                ?: ErrorReporter.instance.report("exception on KwaiwebFragment , method = getAPPVersion ,mWebView = null", TAG)
    }

    /**
     * 处理网页-下载应用
     */
    fun downloadApp(params: String) {
        // The raw parameter goes to downloadFile, and each completion passes its callback name,
        // result code and file path to sendShareResult.
        WebUrlChecker.downloadFile(activity, params, object : FileDownloadCallback {
            override fun onDownloaded(callback: String?, result: Int, filePath: String) {
                sendShareResult(callback, result, filePath)
            }
        })
    }

    /**
     * 处理网页-绑定账号
     */
    fun bindAccount(params: String) {
        // The callback name is parsed from params only once the unbind answers, and the page
        // receives {"result":bool,"errorMsg":string}.
        LoginFacade().cancelUnbind(object : ResultObserver<UnbindResult>() {
            override fun onNext(unbindResult: UnbindResult?) {
                var result = JSONObject()
                result.put("result", unbindResult?.isSuccess ?: false)
                result.put("errorMsg", unbindResult?.errorMsg ?: "")
                try {
                    val entity = Gson().fromJson(params, EntityWebNet::class.java)
                    val callback = entity?.callback
                    if (callback != null) fg_webview.invokeCallback(callback, result.toString())
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                // The token is cleared on success even if the callback name could not be parsed.
                if (unbindResult?.isSuccess == true) {
                    UserInfoHolder.instance.updateToken("")//token 清空
                }
            }

            override fun onError(e: Throwable?) {
                var result = JSONObject()
                result.put("result", false)
                // Failures always report false, with the exception message or the literal
                // "onError" when there is none.
                result.put("errorMsg", e?.message ?: "onError")
                try {
                    val entity = Gson().fromJson(params, EntityWebNet::class.java) ?: return
                    val callback = entity.callback ?: return
                    fg_webview.invokeCallback(callback, result.toString())
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 处理网页-打开分享界面
     */
    fun shareMedia(params: String) {
        val entity: EntityShareKwai
        try {
            entity = Gson().fromJson(params, EntityShareKwai::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }
        // Only VIDEO and IMAGE continue to the download below; every other type, including null,
        // publishes a web share at once and returns.
        when (entity.shareType) {
            ShareType.VIDEO.ordinal,
            ShareType.IMAGE.ordinal -> {
            }
            else -> {
                liveDataModel?.shareEntity?.value = ShareDataEntity(
                        ShareFrom.from_web,
                        ShareType.WEB.ordinal,
                        entity.shareMsg?.web_url,
                        entity.shareMsg?.file_url,
                        entity.shareMsg?.content,
                        entity.shareMsg?.title
                )
                liveDataModel?.show?.value = true
                return
            }
        }

        downloadDialog = DensityUtils.createLoadingDialog(getString(R.string.downloading), context)
        downloadDialog?.show()
        val file = entity.shareMsg?.file_url
        val extension = getFileExtension(entity.shareType)

        // A random ID serves as the hash, so each download gets a fresh temp name, for example
        // hash + ".mp4" for a video.
        val fileInfo = ResFileInfo(EditorSdk2Utils.getRandomID().toString(), file, extension)
        val downloadPath = MediaFileUtils.buildFilePath(EditorResManager.getTempDir(),
                fileInfo.hash + fileInfo.ext)
        val mime = WebUrlChecker.getMimeType(extension)
        // context!! throws if the fragment is detached when the download starts.
        WebUrlChecker.downloadResource(file, downloadPath, mime, context!!, fileInfo,
                object : DownloadCallback {
                    // The share is published with the local downloadPath as its file; if shareType
                    // is null, nothing is published, but the dialog is still dismissed.
                    override fun onSuccess() {
                        downloadDialog?.dismiss()
                        val shareFrom = ShareFrom.from_web
                        val shareType = entity.shareType
                        shareType
                                ?.run {
                                    val shareEntity = ShareDataEntity(shareFrom, this, downloadPath,
                                            entity.shareMsg?.file_url,
                                            entity.shareMsg?.content,
                                            entity.shareMsg?.title)
                                    getLiveDataModel()?.shareEntity?.value = shareEntity
                                    getLiveDataModel()?.show?.value = true
                                }
                    }

                    override fun onError() {
                        downloadDialog?.dismiss()
                    }
                }, null)
    }

    /**
     * Maps VIDEO to ".mp4" and IMAGE to ".jpg"; null and every other ordinal give ".png", though
     * shareMedia only calls it for VIDEO or IMAGE.
     */
    fun getFileExtension(ordinal: Int?): String {
        return when (ordinal) {
            ShareType.VIDEO.ordinal -> ".mp4"
            ShareType.IMAGE.ordinal -> ".jpg"
            else -> ".png"
        }
    }

    /**
     * A null callback sends nothing. Otherwise the page gets {"result":code,"path":path};
     * org.json's put with a null value removes the key, so a null path leaves "path" out.
     */
    fun sendShareResult(callback: String?, result: Int, path: String?) {
        callback?.run {
            val shareResult = JSONObject()
            shareResult.put("result", result)
            shareResult.put("path", path)
            fg_webview.invokeCallback(this, shareResult.toString())
        }
    }

    /**
     * 处理网页-显示与隐藏顶部
     */
    fun setTopBarVisible(param: String) {
        val entity: EntityWebTopBar
        try {
            entity = Gson().fromJson(param, EntityWebTopBar::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        // A missing show field leaves the bar unchanged; false uses GONE, so the bar takes no
        // layout space.
        if (entity.show != null) {
            if (entity.show == true) {
                fg_webview_topbar.visibility = View.VISIBLE
            } else {
                fg_webview_topbar.visibility = View.GONE
            }
        }
    }

    companion object {
        private val TAG by lazy { "ProtocolWebFragment" }
    }

}
