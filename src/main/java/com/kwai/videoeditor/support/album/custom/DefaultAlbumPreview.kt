/*
 * Binds the full-screen media preview's views and handles its buttons through
 * MediaPreviewViewModel. createView inflates the preview layout, and bindViews passes each child
 * view to the base binder's setters. onInterceptUserEvent then attaches listeners. The choice
 * circle and choice text both run handleSelection, the back button closes the preview, and the
 * details button sets the view model's detail state. handleSelection toggles selection and then
 * calls updateIndexLabel, which shows the item's 1-based order in the selection.
 */
package com.kwai.videoeditor.support.album.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.velbeno.gifshow.album.preview.MediaPreviewViewModel
import com.velbeno.gifshow.album.preview.PreviewViewPager
import com.velbeno.gifshow.album.viewbinder.AbsPreviewFragmentViewBinder
import unnamed.MediaFileUtils

class DefaultAlbumPreview(fragment: Fragment, type: Int) : AbsPreviewFragmentViewBinder(fragment, type) {
    override fun onDestroy() {
        //do nothing
    }

    override fun bindViews(rootView: View) {
        setChoiceCircle(rootView.findViewById<TextView>(R.id.choice_circle))
        setChoiceCircleLayout(rootView.findViewById(R.id.choice_circle_layout))
        setChoiceText(rootView.findViewById(R.id.choice_text))
        setCloseBack(rootView.findViewById(R.id.close_back))
        setViewPager(rootView.findViewById<PreviewViewPager>(R.id.view_pager))
        setPreviewMediaDetails(rootView.findViewById<ImageView>(R.id.preview_media_details))
        setMediaDetailsContainer(rootView.findViewById<FrameLayout>(R.id.media_details_container))

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onInterceptUserEvent(mediaPreviewViewModel: MediaPreviewViewModel?): Boolean {
        // Without a view model, no listeners are attached, yet the method still returns true.
        if (mediaPreviewViewModel == null) return true
        // The circle and the text share one handler, so tapping either has the same effect.
        getChoiceCircleLayout()?.setOnClickListener {
            handleSelection(mediaPreviewViewModel)
        }
        getChoiceText()?.setOnClickListener {
            handleSelection(mediaPreviewViewModel)
        }
        getCloseBack()?.setOnClickListener {
            mediaPreviewViewModel.close(true)
        }
        getPreviewMediaDetails()?.setOnClickListener {
            // Only ever set to true here; nothing in this class sets it back to false.
            val showDetailContainer = mediaPreviewViewModel.detailDisplayState
            showDetailContainer.setValue(true)
        }
        return true
    }

    private fun handleSelection(mediaPreviewViewModel: MediaPreviewViewModel) {
        // Deselecting is always allowed; selecting first requires valid media.
        if (mediaPreviewViewModel.isSelected()) {
            mediaPreviewViewModel.toggleSelect()
        } else {
            if (!MediaFileUtils.isValidMedia(
                    mediaPreviewViewModel.getCurrentItem().media.path,
                    mediaPreviewViewModel.getCurrentItem().media.width,
                    mediaPreviewViewModel.getCurrentItem().media.height
                )
            ) {
                // Invalid media returns before the label update, so the circle keeps its current
                // state.
                return
            }
            mediaPreviewViewModel.toggleSelect()
        }
        updateIndexLabel(mediaPreviewViewModel)
    }

    private fun updateIndexLabel(mediaPreviewViewModel: MediaPreviewViewModel) {
        if (!mediaPreviewViewModel.isSelected()) {
            // INVISIBLE rather than GONE, so the hidden circle keeps its space in the layout.
            getChoiceCircle()?.text = ""
            getChoiceCircle()?.visibility = View.INVISIBLE
        } else {
            // The selected index is zero-based and shown plus one; for example, index 0 is shown
            // as "1".
            getChoiceCircle()?.text = (mediaPreviewViewModel.getSelectedIndex() + 1).toString()
            getChoiceCircle()?.visibility = View.VISIBLE
        }
    }


    @LayoutRes
    private fun getLayoutRes(): Int {
        return R.layout.ksa_media_preview_fragment
    }
}
