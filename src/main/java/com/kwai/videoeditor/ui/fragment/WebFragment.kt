/*
 * Hosts a web page in a fragment and ties the web view's load, error, download and link callbacks
 * to a loading bar, a swipe-to-refresh layout, an error panel and analytics events.
 * onActivityCreated reads the start URI from the arguments, then installs the click listeners, the
 * download listener and the web view client. After that, everything runs through those callbacks.
 * Views are looked up by id on each use, so callbacks check view?. before requireView(), which
 * throws once the view is gone. handleUrl decides which links are intercepted instead of loaded,
 * and errors switch the error panel on and re-enable refresh so the user can retry.
 */
package com.kwai.videoeditor.ui.fragment

import android.annotation.TargetApi
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.WebJsonBuilderUtils
import com.kwai.videoeditor.widget.KYYodaWebView
import com.kwai.videoeditor.widget.KwaiSwipeRefreshLayout
import com.kwai.yoda.YodaWebView

import java.util.regex.Pattern

import unnamed.AppInstallUtil
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.BaseWebViewClient
import unnamed.ExceptionReporter
import unnamed.Logger
import unnamed.NetworkUtils
import unnamed.WebUrlChecker

/**
 * Web容器
 */
open class WebFragment : BaseWebFragment() {

    companion object {
        /**
         * Tag used for every Logger and ExceptionReporter call in this class.
         */
        private val TAG: String by lazy { "WebFragment" }
    }

    /**
     * Set from the "param_web_uri" argument and null when there are no arguments or no such key;
     * it is read only as the "from" field of page reports.
     */
    var webUri: String? = null

    /**
     * Shows the close button only while the web view has history to go back to, and hides it
     * otherwise; nothing happens if the view or button is absent. Subclasses may override it.
     */
    open fun updateBackButton() {
        view?.findViewById<ImageView>(R.id.web_activity_close)?.run {
            if (requireView().findViewById<KYYodaWebView>(R.id.fg_webview).canGoBack()) {
                requireView().findViewById<ImageView>(R.id.web_activity_close).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.web_activity_close).visibility = View.GONE
            }
        }
    }

    /**
     * Must run before any page finishes, since reportH5Page reads webUri.
     */
    private fun readArguments() {
        webUri = arguments?.run {
            this.getString("param_web_uri")
        }
    }

    private fun setupWebViewClient() {
        // Replaces the web view's client; the base client is given the same web view, and most
        // overrides call super before their own handling.
        requireView().findViewById<YodaWebView>(R.id.fg_webview).webViewClient = object :
            BaseWebViewClient(requireView().findViewById<KYYodaWebView>(R.id.fg_webview)) {
            // Reports the page, lets WebUrlChecker decide whether pull-to-refresh is allowed for
            // this URL, hides the loading bar, and then refreshes the close button because
            // navigation may have changed the back history.
            override fun onPageFinished(view: WebView, url: String) {
                reportH5Page(url)
                setRefreshEnabled(WebUrlChecker.isRefreshable(url))
                if (this@WebFragment.view?.findViewById<ProgressBar>(R.id.fg_web_loading) != null) {
                    requireView().findViewById<ProgressBar>(R.id.fg_web_loading).visibility = View.GONE
                } else {
                    ExceptionReporter.report("exception on BaseWebViewFragment, loadingProgress = null", TAG)
                }

                updateBackButton()

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loading bar is shown only while the fragment still has its web view.
                this@WebFragment.view?.findViewById<KYYodaWebView>(R.id.fg_webview)?.apply {
                    requireView().findViewById<ProgressBar>(R.id.fg_web_loading).visibility = View.VISIBLE
                }
            }

            // Returning true tells the WebView framework the app has handled the renderer loss, so
            // the app process is not killed. The error panel is shown with isNetworkError false,
            // which disables the retry button. On Android O and later the renderer priority is set
            // to bound, waived when not visible.
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                showErrorLayout(true, false)
                val url: String = requireView().findViewById<KYYodaWebView>(R.id.fg_webview).url ?: "null url"
                val userAgentString = requireView().findViewById<KYYodaWebView>(R.id.fg_webview).settings.userAgentString
                Analytics.track(
                    "web_on_process_gone", AnalyticsParams.ParamsBuilder.build(
                        "url" to url,
                        "id" to AppInstallUtil.getDeviceId(),
                        "web_ua" to userAgentString,
                        "version_name" to AppInstallUtil.getVersionName(),
                        "phone_info" to AppInstallUtil.getPhoneInfo()
                    )
                )
                Logger.log(TAG, "[onRenderProcessGone]")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireView().findViewById<KYYodaWebView>(R.id.fg_webview).setRendererPriorityPolicy(
                        WebView.RENDERER_PRIORITY_BOUND,
                        true
                    )
                }
                return true
            }


            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A link that handleUrl intercepts is consumed; otherwise, or when the request has
                // no URL, the base client decides.
                return request.url?.run {
                    (handleUrl(view, this)) || super.shouldOverrideUrlLoading(view, request)
                } ?: super.shouldOverrideUrlLoading(view, request)
            }

            // The string overload relies on handleUrl alone and does not fall back to the base
            // client.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(view, Uri.parse(url))
            }

            // The older error callback hides the loading bar, skips app-scheme URLs, then logs,
            // tracks "web_on_error", shows the error panel as a network error and enables refresh.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (this@WebFragment.view?.findViewById<ProgressBar>(R.id.fg_web_loading) != null) {
                    requireView().findViewById<ProgressBar>(R.id.fg_web_loading).visibility = View.GONE
                } else {
                    Analytics.track("web_activity_view_null")
                }
                //上面的ProgressBar多个地方用到，想办法统一下

                //阻止appScheme链接报错
                if (isAppScheme(failingUrl)) {
                    return
                }
                val log = " code = " + errorCode + "  msg = " + description
                Logger.log(TAG, log)
                Analytics.track(
                    "web_on_error", AnalyticsParams.ParamsBuilder.build(
                        "url" to failingUrl,
                        "id" to AppInstallUtil.getDeviceId(),
                        "error_message" to log,
                        "phone_info" to AppInstallUtil.getPhoneInfo()
                    )
                )
                showErrorLayout(true, true)
                setRefreshEnabled(true)
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                request.let {
                    if (it.isForMainFrame) {
                        if (this@WebFragment.view?.findViewById<ProgressBar>(R.id.fg_web_loading) != null) {
                            requireView().findViewById<ProgressBar>(R.id.fg_web_loading).visibility = View.GONE
                        }
                    } else {
                        Logger.log(TAG, "[onReceivedErrorV2]not the main frame error")
                        return
                    }

                    //阻止appScheme链接报错
                    if (isAppScheme(it.url.toString())) {
                        return
                    }
                    val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.errorCode else 66666
                    val msg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.description.toString() else "null"
                    // For code -2 and description "timeout" this builds " code = -2  msg =
                    // timeout,url=" followed by the request URL.
                    val log = " code = " + errorCode + "  msg = " + msg + "," + "url=" + it.url

                    Logger.log(TAG, "[onReceivedErrorV2]" + log)

                    Analytics.track(
                        "web_on_error", AnalyticsParams.ParamsBuilder.build(
                            "url" to view.url,
                            "error_message" to log,
                            "id" to AppInstallUtil.getDeviceId(),
                            "phone_info" to AppInstallUtil.getPhoneInfo()
                        )
                    )
                    setRefreshEnabled(true)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The URL is captured before super is called, and "null" is used when there is no
                // view or URL.
                val url = view?.url ?: "null"
                super.onReceivedSslError(view, handler, error)
                val eventName = "web_on_ssl_error"
                // Kotlin's toString on a nullable value gives "null" when error is null, so
                // tracking still happens.
                val errorLog = error.toString()
                Analytics.track(
                    eventName, AnalyticsParams.ParamsBuilder.build(
                        "url" to url,
                        "error_message" to errorLog,
                        "id" to AppInstallUtil.getDeviceId(),
                        "phone_info" to AppInstallUtil.getPhoneInfo()
                    )
                )
            }

            // HTTP errors are only logged and tracked and leave the UI unchanged; a missing
            // response logs "statueCode = null".
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, error)
                val log = "statueCode = ${error?.statusCode}"
                Logger.log(TAG, "[onReceivedHttpError]$log")

                Analytics.track(
                    "web_on_http_error", AnalyticsParams.ParamsBuilder.build(
                        "url" to view?.url,
                        "error_message" to log,
                        "id" to AppInstallUtil.getDeviceId(),
                        "phone_info" to AppInstallUtil.getPhoneInfo()
                    )
                )
            }
        }
    }

    private fun setupDownloadListener() {
        // A download hides the loading bar because the page load ends in a download; a null URL is
        // ignored and nothing is enqueued.
        requireView().findViewById<KYYodaWebView>(R.id.fg_webview).setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            if (view?.findViewById<ProgressBar>(R.id.fg_web_loading) != null) {
                requireView().findViewById<ProgressBar>(R.id.fg_web_loading).visibility = View.GONE
            } else {
                ExceptionReporter.report("exception on BaseWebViewFragment, loadingProgress = null", TAG)
            }
            //防止下载地址为空的异常
            url?.let { downloadFile(it, contentDisposition, mimetype) }
        }
    }

    private fun setupClickListeners() {

        requireView().findViewById<KwaiSwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
            // The spinner is cleared at once rather than when the reload finishes, so it never
            // reflects load progress.
            setOnRefreshListener {
                requireView().findViewById<KwaiSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                requireView().findViewById<KYYodaWebView>(R.id.fg_webview).reload()
            }
        }

        requireView().findViewById<TextView>(R.id.click_refresh).setOnClickListener {
            // With a connection, the panel is hidden and the web view's current URL is loaded
            // again. Without one, the failure is tracked and the panel stays up as a network
            // error.
            if (NetworkUtils.isNetworkConnected(context)) {
                showErrorLayout(false, true)
                requireView().findViewById<KYYodaWebView>(R.id.fg_webview).loadUrl(requireView().findViewById<KYYodaWebView>(R.id.fg_webview).url)
            } else {
                Analytics.track("web_on_error", AnalyticsParams.ParamsBuilder.build(
                        "url" to url,
                        "net_statues" to " net_work_error",
                        "id" to AppInstallUtil.getDeviceId(),
                        "phone_info" to AppInstallUtil.getPhoneInfo()
                ))
                Logger.log(TAG, "no network" + ",show error")
                showErrorLayout(true, true)
            }


        }
        requireView().findViewById<ImageView>(R.id.web_activity_back).setOnClickListener {
            // Walks the web view history first, and leaves through the activity's back handling
            // only when there is nothing to go back to.
            if (requireView().findViewById<KYYodaWebView>(R.id.fg_webview).canGoBack()) {
                requireView().findViewById<KYYodaWebView>(R.id.fg_webview).goBack()
            } else {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<ImageView>(R.id.web_activity_close).setOnClickListener {
            activity?.finish()
        }
    }

    //跳转到外部浏览器
    private fun openInBrowser(strUrl: String) {
        // BROWSABLE limits the targets to activities that accept links opened from a browser.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(strUrl)
        startActivity(intent)
    }

    //判断是否为接入方的appScheme
    private fun isAppScheme(url: String): Boolean {
        return (url.startsWith("kwaiying://")
                || url.startsWith("kwai://"))
    }

    private fun reportH5Page(url: String) {
        // Sends the finished URL together with the URI the fragment was opened with.
        Analytics.track(
            "native_h5_page", AnalyticsParams.ParamsBuilder.build(
                "url" to url,
                "from" to webUri
            )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Refresh stays off until the first finished page lets WebUrlChecker decide, and the
        // client is installed last, after the arguments and listeners are ready.
        setRefreshEnabled(false)
        readArguments()
        setupClickListeners()
        setupDownloadListener()
        setupWebViewClient()
    }

    open fun showNoNetworkIcon(visible: Boolean) {
        // Acts only when visible. When connected it shows the empty-content drawable, otherwise
        // the no-network one. Passing false leaves the current icon in place.
        if (visible) {
            if (context != null) {
                val resId = if (NetworkUtils.isNetworkConnected(context)) R.drawable.no_web_content_black else R.drawable.no_network_icon_black
                requireView().findViewById<ImageView>(R.id.no_network_icon).setImageDrawable(context?.getDrawable(resId))
            }
        }
    }

    private fun setRefreshEnabled(enable: Boolean) {
        // This does nothing once the view is destroyed, so late web callbacks can call it.
        view?.findViewById<KwaiSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.run {
            isEnabled = enable
        }
    }

    private fun handleUrl(view: WebView?, uri: Uri?): Boolean {
        if (uri == null) {
            return true
        } else if (!WebUrlChecker.isTrustedUri(uri)) {
            return false
        }

        val uriString = uri.toString()
        var openKYApp = false

        if (uriString.startsWith("kwaiying://isappinstalled")) {
            val cb = uri.getQueryParameter("cb")
            val isInstalled = AppInstallUtil.isAppInstalled(context, "com.smile.gifmaker")
            val json = WebJsonBuilderUtils.buildJson(isInstalled, "cb", uri)
            //回调函数名的合法性检测
            val regEx = "^[\\w-]+$"
            if (cb != null && Pattern.matches(regEx, cb)) {
                view?.loadUrl("javascript:$cb($json)")
                openKYApp = true
            }
        } else if (uri.scheme != null && uri.toString().startsWith("kwai")) {
            //本应用的scheme
            AppInstallUtil.openScheme(context, null, uri)
            openKYApp = true
        }
        return openKYApp
    }

    /**
     * 通过系统下载管理器下载文件
     */
    private fun downloadFile(url: String, contentDisposition: String, mimetype: String) {
        // The request is limited to Wi-Fi and non-metered networks, shows a notification on
        // completion, and saves into the public Downloads folder under a name guessed from the
        // URL, content disposition and MIME type.
        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedOverMetered(false)
        request.setVisibleInDownloadsUi(true)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)

        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val dm = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // If the download manager refuses the request with a SecurityException, the error is
        // reported and the URL is handed to an external browser.
        try {
            dm.enqueue(request)
        } catch (e: SecurityException) {
            e.printStackTrace()
            val errorMessage = e.toString()
            ExceptionReporter.report(errorMessage, TAG)
            openInBrowser(url)
        }
    }

    /**
     * 显示错误提示界面
     */
    fun showErrorLayout(visible: Boolean, isNetworkError: Boolean) {
        if (view?.findViewById<RelativeLayout>(R.id.web_error_layout) != null &&
            view?.findViewById<KYYodaWebView>(R.id.fg_webview) != null
        ) {
            //有网但webview的内容为空时
            if (NetworkUtils.isNetworkConnected(context)) {
                requireView().findViewById<TextView>(R.id.fg_web_error_tips).text = activity?.getString(R.string.web_content_gone)
                requireView().findViewById<TextView>(R.id.check_net_refresh).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.fg_web_error_tips).text = activity?.getString(R.string.network_unavailable)
                requireView().findViewById<TextView>(R.id.check_net_refresh).visibility = View.VISIBLE
            }
            showNoNetworkIcon(visible)
            requireView().findViewById<TextView>(R.id.click_refresh).isEnabled = isNetworkError
            if (visible) {
                requireView().findViewById<RelativeLayout>(R.id.web_error_layout).visibility = View.VISIBLE
                requireView().findViewById<KYYodaWebView>(R.id.fg_webview).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.web_error_layout).visibility = View.GONE
                requireView().findViewById<KYYodaWebView>(R.id.fg_webview).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
