/*
 * Looks up the web view and its parent frame on each read, and gives null while the fragment has
 * no view.
 */
package kotlinx.android.synthetic.main.fragment_webview

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KYYodaWebView

val Fragment.fg_webview
    get() = FragmentViews.find<KYYodaWebView>(this, R.id.fg_webview)

val Fragment.fg_web_view_parent
    get() = FragmentViews.find<FrameLayout>(this, R.id.fg_web_view_parent)
