package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.kwai.videoeditor.ui.fragment.KwaiWebFragment
import com.zone.max.R
import unnamed.ActivityPresenter

/**
 * Shows one web page in the app's web page host, [KwaiWebFragment]. It is started with the page
 * address, or with an app link whose "url" parameter holds it (kwaiying://web?url=...); the link's
 * other parameters (showTopBar, title, bgColor, ...) are handed to the page as its arguments.
 */
open class WebActivity : BaseActivity<ActivityPresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initViews(savedInstanceState: Bundle?) {
        val data = intent.data
        val url = pageUrl(data)
        if (url == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            val page = createPage()
            page.arguments = Bundle().apply {
                if (data!!.isHierarchical) {
                    data.queryParameterNames.forEach { putString(it, data.getQueryParameter(it)) }
                }
                putString("url", url)
                putString("param_web_uri", data.toString())
            }
            supportFragmentManager.beginTransaction().add(R.id.web_page_container, page, PAGE_TAG).commitNow()
        }
    }

    override fun initData() {
    }

    /** The page host this screen shows. */
    open fun createPage(): KwaiWebFragment = KwaiWebFragment()

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentByTag(PAGE_TAG) as? KwaiWebFragment
        if (page?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val PAGE_TAG = "web_page"

        fun pageUrl(data: Uri?): String? = when {
            data == null -> null
            data.scheme == "http" || data.scheme == "https" -> data.toString()
            else -> data.getQueryParameter("url")
        }

        @JvmStatic
        fun launch(data: Uri?, context: Context) = launch(data, context, WebActivity::class.java)

        fun launch(data: Uri?, context: Context, screen: Class<out WebActivity>) {
            val intent = Intent(context, screen).setData(data)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(uri: Uri, activity: Activity) = launch(uri, activity)

        @JvmStatic
        fun startWithUri(uri: Uri, activity: Activity) = start(uri, activity)
    }
}
