// Stand-in for the album SDK's preview page view binder, which is not served: holds the page's views for the custom binder that finds them.
package com.velbeno.gifshow.album.viewbinder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbeno.gifshow.album.preview.MediaPreviewViewModel
import com.velbeno.gifshow.album.preview.PreviewViewPager

abstract class AbsPreviewFragmentViewBinder(private val host: Fragment, val viewType: Int) {
    private var choiceCircle: TextView? = null
    private var choiceCircleLayout: View? = null
    private var choiceText: View? = null
    private var closeBack: View? = null
    private var viewPager: PreviewViewPager? = null
    private var previewMediaDetails: ImageView? = null
    private var mediaDetailsContainer: FrameLayout? = null

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract fun bindViews(rootView: View)

    /** Returns whether the binder handles the page's taps itself. */
    abstract fun onInterceptUserEvent(mediaPreviewViewModel: MediaPreviewViewModel?): Boolean

    abstract fun onDestroy()

    fun getFragment(): Fragment = host

    fun getChoiceCircle(): TextView? = choiceCircle
    fun setChoiceCircle(view: TextView?) { choiceCircle = view }

    fun getChoiceCircleLayout(): View? = choiceCircleLayout
    fun setChoiceCircleLayout(view: View?) { choiceCircleLayout = view }

    fun getChoiceText(): View? = choiceText
    fun setChoiceText(view: View?) { choiceText = view }

    fun getCloseBack(): View? = closeBack
    fun setCloseBack(view: View?) { closeBack = view }

    fun getViewPager(): PreviewViewPager? = viewPager
    fun setViewPager(view: PreviewViewPager?) { viewPager = view }

    fun getPreviewMediaDetails(): ImageView? = previewMediaDetails
    fun setPreviewMediaDetails(view: ImageView?) { previewMediaDetails = view }

    fun getMediaDetailsContainer(): FrameLayout? = mediaDetailsContainer
    fun setMediaDetailsContainer(view: FrameLayout?) { mediaDetailsContainer = view }
}
