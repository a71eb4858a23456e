/*
 * Hosts a web page in a fragment and sets its look from string arguments: background colour, top
 * margin, top bar, share icon, title and whether common request headers are sent.
 * onActivityCreated configures the web view, applies the arguments, installs a chrome client and
 * then loads webUrl. When that client gets a file-chooser request from a page that
 * FileChooserUtil.isTrustedUrl accepts, openFileChooser asks for permission and launches a capture
 * intent with freshly named image and video paths. onActivityResult then matches requestCode and
 * answers the page's callback through handleFileChoiceResult. Back presses walk the web history
 * before the host handles them.
 */
package com.kwai.videoeditor.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.mvpModel.entity.webview.WebFileChoiceCallBack
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.yoda.bridge.YodaWebChromeClient
import com.kwai.yoda.model.LaunchModel

import java.io.File

import kotlinx.android.synthetic.main.fragment_kwai_web.*

import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.FileChooserUtil
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.RetrofitManager
import unnamed.ShareEventReporter
import unnamed.WebViewConfigurator

open class KwaiWebFragment : ProtocolWebFragment(), BackPressListener {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True only at exactly 100, which WebView reports when loading ends; at 99 the loading bar
     * stays visible.
     */
    private fun checkFullProgress(newProgress: Int): Boolean {
        return (newProgress == 100)
    }

    /**
     * Pending chooser callback and capture paths, kept between launching the capture intent and
     * onActivityResult; null when nothing is pending, and cleared after one result.
     */
    private var fileChoiceCallBack: WebFileChoiceCallBack? = null
    /**
     * Incremented before each launch, so the first capture uses 1235; onActivityResult only acts
     * on the latest code, so a result for an older launch is ignored.
     */
    private var requestCode: Int = 1234
    /**
     * Incremented per capture, so each launch names distinct image and video files.
     */
    private var randomId = EditorSdk2Utils.getRandomID()

    /**
     * The "webMarginTop" string becomes the top margin, used as given, so "48" means 48 pixels; a
     * non-numeric value such as "abc" is logged and leaves the layout unchanged.
     */
    private fun applyWebMarginTop() {
        arguments?.let {
            it.getString("webMarginTop")?.let { marginTopString ->
                try {
                    val marginTopInt = marginTopString.toInt()
                    val layoutParams = swipe_refresh_layout.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = marginTopInt
                    swipe_refresh_layout.layoutParams = layoutParams
                } catch (nfe: NumberFormatException) {
                    Logger2.error("KwaiWebFragment", nfe)
                }
            }
        }
    }

    /**
     * The permission list holds CAMERA only when AbTestConfig.needCameraPermission is set,
     * otherwise it is empty. A denial answers null, so the page's request still gets a reply.
     */
    private fun openFileChooser(filePathCallback: ValueCallback<Array<Uri>>,
                                fileChooserParams: WebChromeClient.FileChooserParams) {

        val openCameraPermission = AbTestConfig.needCameraPermission
        // The host activity must be a BaseActivity; the cast throws otherwise.
        val activity = activity as BaseActivity<*>
        val permissions = mutableListOf<String>().apply {
            if (openCameraPermission) {
                add(android.Manifest.permission.CAMERA)
            }
        }
        val callback = object : PermissionHelper.PermissionCallback {
            override fun onStart() {
            }

            // Launches the capture whatever the success flag says.
            override fun onResult(success: Boolean) {
                launchCapture()
            }

            override fun onDenied(deniedPerms: List<String>) {
                filePathCallback.onReceiveValue(null)
            }

            // Each capture gets a new request code and new target files for image and video
            private fun launchCapture() {
                requestCode += 1
                randomId += 1
                val imageFilePath = FileChooserUtil.createImageFilePath(randomId)
                val videoFilePath = FileChooserUtil.createVideoFilePath(randomId)
                // Stores both paths so handleFileChoiceResult can tell which file the capture app
                // wrote.
                fileChoiceCallBack = WebFileChoiceCallBack(filePathCallback, imageFilePath, videoFilePath)
                val imageUri = Uri.fromFile(File(imageFilePath))
                val videoUri = Uri.fromFile(File(videoFilePath))

                try {
                    val intent = fileChooserParams.run {
                        FileChooserUtil.createCaptureIntent(isCaptureEnabled, fileChooserParams, imageUri, videoUri)
                    }
                    // Sent through the fragment, so the result comes back to this fragment's
                    // onActivityResult; if no app handles the intent, the catch answers null.
                    startActivityForResult(intent, requestCode)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    filePathCallback.onReceiveValue(null)
                }
            }
        }

        PermissionHelper.requestPermissions(activity, callback, getString(R.string.camera_permission_tips),
                permissions.toTypedArray())
    }

    /**
     * Reports the current page URL; the top bar's right icon calls it, and subclasses may override
     * it.
     */
    open fun share() {
        ShareEventReporter.reportShare(context, fg_webview.getUrl())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyBackgroundColor()
    }

    /**
     * Color.parseColor takes values like "#FF0000"; an unparseable value throws
     * IllegalArgumentException. A missing "bgColor" gives white, and with no arguments nothing
     * changes.
     */
    open fun applyBackgroundColor() {
        arguments?.let {
            it.getString("bgColor")?.let { bgColor ->
                fg_webview.setBackgroundColor(Color.parseColor(bgColor))
                fg_web_view_parent.setBackgroundColor(Color.parseColor(bgColor))
            }
            if (it.getString("bgColor") == null) {
                context?.let { context ->
                    val color = ContextCompat.getColor(context, R.color.white)
                    fg_webview.setBackgroundColor(color)
                    fg_web_view_parent.setBackgroundColor(color)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The chrome client is installed before loadUrl, so it sees the first page's progress and
     * title. The header flag is true only for "true" in any case; a missing or different value
     * sends an empty header map.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWebView()
        initViews()
        setupWebChromeClient()
        val openWithCommonHeader = (arguments?.getString("openWithCommonHeader") ?: "").toBoolean()
        Logger2.debug("KwaiWebFragment", "openWithCommonHeader:" + openWithCommonHeader)
        val header = if (openWithCommonHeader) {
            RetrofitManager.getCommonHeaders()
        } else {
            (HashMap<String, String>())
        }
        // This runs after onViewCreated's applyBackgroundColor, so in dark mode black replaces any
        // "bgColor" on the web view, while the parent keeps it.
        if (AbTestConfig.isDarkMode) {
            fg_webview.setBackgroundColor(resources.getColor(R.color.black))
        }
        fg_webview.loadUrl(webUrl, header)

        fg_webview.launchModel = LaunchModel.Builder(webUrl).build().apply {
            this.hyId = "kuaiying.popular"
            this.setBizId("kuaiying.popular")
            this.setEnableProgress(false)
        }
    }
    /**
     * Acts only while a capture is pending and the code matches the latest launch, then clears the
     * pending state so the same callback is never answered twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fileChoiceCallBack?.let {
            if (requestCode == this.requestCode) {
                handleFileChoiceResult(it, resultCode, data)
                fileChoiceCallBack = null
            }
        }

    }

    /**
     * A result other than RESULT_OK gives null. A returned intent gives its data URI, or null,
     * without checking the files. Otherwise the image path wins if MediaFileUtils.isValidPath
     * accepts it, then the video path. The chosen file is sent to the media scanner and returned
     * as a one-element array. If neither path passes, the answer is null.
     */
    private fun handleFileChoiceResult(fileChoiceCallBack: WebFileChoiceCallBack, resultCode: Int, data: Intent?) {
        val valueCallback = fileChoiceCallBack.callBack
        if (Activity.RESULT_OK == resultCode) {

            if (data != null) {
                val dataUri = data.data
                if (dataUri != null) {
                    valueCallback.onReceiveValue(arrayOf(dataUri))
                } else {
                    valueCallback.onReceiveValue(null)
                }
                return
            }

            val imageFilePath = fileChoiceCallBack.imageValueCallBackPath
            val videoFilePath = fileChoiceCallBack.videoValueCallBackPath
            if (MediaFileUtils.isValidPath(imageFilePath)) {
                val imageUri = Uri.fromFile(File(imageFilePath))
                activity!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$imageFilePath")))
                val uris = arrayOf(imageUri)
                valueCallback.onReceiveValue(uris)
                return
            }

            if (MediaFileUtils.isValidPath(videoFilePath)) {
                val videoUri = Uri.fromFile(File(videoFilePath))
                activity!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$videoFilePath")))
                val uris = arrayOf(videoUri)
                valueCallback.onReceiveValue(uris)
                return
            }

            valueCallback.onReceiveValue(null)
        } else {
            valueCallback.onReceiveValue(null)
        }
    }

    /**
     * Runs top bar, margin and title setup, in that order, before the page loads.
     */
    private fun initViews() {
        setupTopBar()
        applyWebMarginTop()
        setTitleFromArguments()
    }

    private fun setTitleFromArguments() {
        // Unlike the other argument readers, this one throws when the fragment has no arguments at
        // all.
        arguments!!.getString("title")?.let {
            web_activity_title.text = it
        }
    }

    private fun setupWebChromeClient() {

        fg_webview.webChromeClient = object : YodaWebChromeClient(fg_webview) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (checkFullProgress(newProgress) && fg_web_loading != null) {
                    (fg_web_loading as ProgressBar).visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A title the URL already contains is not shown; for example, a page whose title
                // is its own URL keeps the previous text.
                if (web_activity_title != null && title != null && !view.url.contains(title)) {
                    (web_activity_title as TextView).text = title
                }
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: WebChromeClient.FileChooserParams): Boolean {

                // Returning true tells WebView that this fragment will answer filePathCallback
                // itself; other pages get the default behaviour.
                return if (webView.url != null && Uri.parse(webView.url).let { FileChooserUtil.isTrustedUrl(it) }) {
                    openFileChooser(filePathCallback, fileChooserParams)
                    true
                } else {
                    super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
            }
        }
    }

    private fun setupWebView() {
        WebViewConfigurator.configure(fg_webview)
    }

    /**
     * A flag is on only for "true" in any case; a missing value turns it off. A hidden top bar is
     * GONE and frees its space, while a hidden share icon is INVISIBLE and keeps its place. The
     * click listener is attached either way.
     */
    open fun setupTopBar() {
        val arguments = arguments ?: return
        val showTopBar = arguments.getString("showTopBar")?.toBoolean() ?: false
        if (showTopBar)
            fg_webview_topbar.visibility = View.VISIBLE
        else
            fg_webview_topbar.visibility = View.GONE
        val showShareIcon = arguments.getString("showShareIcon")?.toBoolean() ?: false
        if (showShareIcon)
            web_activity_topbar_right_icon.visibility = View.VISIBLE
        else
            web_activity_topbar_right_icon.visibility = View.INVISIBLE
        web_activity_topbar_right_icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                share()
            }
        })
    }

    /**
     * Returns true when it stepped back in history. Otherwise it logs the guide back event when
     * the URL passes isTrustedUrl with path "/guide/index", then returns false so the host handles
     * the back press.
     */
    override fun onBackPressed(): Boolean {
        if (fg_webview.canGoBack()) {
            fg_webview.goBack()
            return true
        }

        if (!TextUtils.isEmpty(fg_webview.url)) {
            val uri = Uri.parse(fg_webview.url)
            if (uri != null && FileChooserUtil.isTrustedUrl(uri) && "/guide/index" == uri.path) {
                Analytics.logEvent("KY_guide_entrance_back")
            }
        }

        return false
    }
}
