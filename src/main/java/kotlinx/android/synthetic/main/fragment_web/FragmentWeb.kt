/*
 * Reads the web view and its top bar by id on each access; either is null while the fragment has
 * no view.
 */
package kotlinx.android.synthetic.main.fragment_web

import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KYYodaWebView
import kotlinx.android.synthetic.main.fragment_webview.FragmentViews

val Fragment.fg_webview
    get() = FragmentViews.find<KYYodaWebView>(this, R.id.fg_webview)

val Fragment.fg_webview_topbar
    get() = FragmentViews.find<RelativeLayout>(this, R.id.fg_webview_topbar)
