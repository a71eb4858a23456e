/*
 * Gives any Fragment typed access to the views of the fragment_kwai_web layout through extension
 * properties. Each getter looks its view up again on every read through FragmentViews.find.
 * Nothing is cached, and a read returns null while the fragment has no view, as before
 * onCreateView or after onDestroyView.
 */
package kotlinx.android.synthetic.main.fragment_kwai_web

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KYYodaWebView
import com.kwai.videoeditor.widget.KwaiSwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_webview.FragmentViews

/**
 * The inferred type is a Java platform type, so Kotlin does not make callers check for null.
 */
val Fragment.fg_webview
    get() = FragmentViews.find<KYYodaWebView>(this, R.id.fg_webview)

val Fragment.fg_web_view_parent
    get() = FragmentViews.find<FrameLayout>(this, R.id.fg_web_view_parent)

val Fragment.fg_webview_topbar
    get() = FragmentViews.find<RelativeLayout>(this, R.id.fg_webview_topbar)

val Fragment.fg_web_loading
    get() = FragmentViews.find<ProgressBar>(this, R.id.fg_web_loading)

val Fragment.swipe_refresh_layout
    get() = FragmentViews.find<KwaiSwipeRefreshLayout>(this, R.id.swipe_refresh_layout)

val Fragment.web_activity_title
    get() = FragmentViews.find<TextView>(this, R.id.web_activity_title)

val Fragment.web_activity_topbar_right_icon
    get() = FragmentViews.find<ImageView>(this, R.id.web_activity_topbar_right_icon)
