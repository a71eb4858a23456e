/*
 * Customizes the shared web page screen for the editor's course pages. It sets up a top bar with a
 * close icon on the left and a list icon on the right, paints the page areas with course colours,
 * and picks which failure image to show. The list icon calls share(). share() does not share
 * anything here: it invokes the JavaScript callback the page registered under "menuClick". Every
 * view lookup goes through requireView(), so these methods may only run while the fragment's view
 * exists.
 */
package com.kwai.videoeditor.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KYYodaWebView
import com.kwai.videoeditor.widget.KwaiSwipeRefreshLayout
import unnamed.Logger2
import unnamed.NetworkUtils
import unnamed.WebViewJsUtils

/**
 * 编辑页-教程webView
 */
class EditorCourseFragment : KwaiWebFragment() {

    fun hideCloseButton() {
        requireView().findViewById<ImageView>(R.id.web_activity_close).visibility = View.GONE
    }

    override fun showNoNetworkIcon(isNoNetwork: Boolean) {
        context?.let {
            if (isNoNetwork) {
                // The image is only changed when isNoNetwork is true. If the device still has a
                // network, the page itself failed to load, so the content-failure image is used;
                // otherwise the no-network image is used.
                val icon = if (NetworkUtils.isNetworkAvailable(it)) {
                    R.drawable.no_web_content_black//web页面加载失败
                } else {
                    R.drawable.no_network_icon_black//无网络
                }
                requireView().findViewById<ImageView>(R.id.no_network_icon).setImageDrawable(it.getDrawable(icon))
            }
        }
    }

    companion object {
        private const val TAG = "EditorCourseFragment"
    }

    override fun share() {
        Logger2.log(TAG, "show course list")
        // webCallbackMap is inherited and holds JavaScript function names that the page
        // registered. A null or empty name means the page never registered one, so nothing is
        // called. Otherwise the function runs in the web view with an empty argument.
        val callbackMethod = webCallbackMap["menuClick"] as String?
        if (callbackMethod != null && callbackMethod.isNotEmpty()) {
            WebViewJsUtils.callJs(requireView().findViewById<KYYodaWebView>(R.id.fg_webview), callbackMethod, "")
        } else {
            Logger2.log(TAG, "has not register menu click")
        }
    }

    override fun applyBackgroundColor() {
        context?.let {
            // The refresh layout and the web view both get the same course background colour.
            // Nothing is painted when the fragment has no context.
            requireView().findViewById<KwaiSwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setBackgroundColor(ContextCompat.getColor(it, R.color.editor_course_background))
            requireView().findViewById<KYYodaWebView>(R.id.fg_webview)
                .setBackgroundColor(ContextCompat.getColor(it, R.color.editor_course_background))
        }
    }

    override fun setupTopBar() {
        //让topbar显示出来
        requireView().findViewById<RelativeLayout>(R.id.fg_webview_topbar).visibility = View.VISIBLE
        //设置topbar左icon
        requireView().findViewById<ImageView>(R.id.web_activity_back).setImageResource(R.drawable.universe_icon_close_white)
        //设置topbar右icon
        requireView().findViewById<ImageView>(R.id.web_activity_topbar_right_icon).setImageResource(R.drawable.universe_icon_list)
        requireView().findViewById<ImageView>(R.id.web_activity_topbar_right_icon).visibility = View.VISIBLE
        //隐藏split和close
        requireView().findViewById<TextView>(R.id.web_activity_topbar_split).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.web_activity_close).visibility = View.GONE
        //设置自定义的颜色
        context?.let {
            // The title colour and the top bar background are only applied while the fragment is
            // attached to a context. The icon and visibility changes above are applied in any
            // case.
            requireView().findViewById<TextView>(R.id.web_activity_title).setTextColor(ContextCompat.getColor(it, R.color.editor_course_title))
            requireView().findViewById<RelativeLayout>(R.id.fg_webview_topbar).setBackgroundColor(ContextCompat.getColor(it, R.color.editor_course_topbar_background))
        }

        //设置点击事件
        //左上角返回
        requireView().findViewById<ImageView>(R.id.web_activity_back).setOnClickListener {
            // The left icon closes the whole hosting activity instead of acting inside the web
            // view.
            requireActivity().finish()
        }
        //右上角列表
        requireView().findViewById<ImageView>(R.id.web_activity_topbar_right_icon).setOnClickListener {
            // The right list icon goes through share(), which forwards the click to the page's
            // "menuClick" callback.
            share()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
