/*
 * One-time guide dialog. show() checks a stored boolean flag and, if it is unset, sets it before
 * displaying, so later calls do nothing even if this dialog is closed at once. The view clears the
 * window background, bolds the title and close texts, and closes when the close text is tapped.
 */
package com.kwai.videoeditor.vega.slideplay

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.BaseDialogFragment
import androidx.fragment.app.FragmentManager
import com.kwai.videoeditor.R
import unnamed.PreferenceStore

class LikeGuideDialog : BaseDialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager) {
            if (shouldShow()) {
                // Marked before display, so an interrupted show still counts as shown.
                markShown()
                // The state-loss-tolerant variant does not throw if the host has already saved its
                // state.
                LikeGuideDialog().showAllowingStateLoss(fragmentManager, "LikeGuideDialog")
            }
        }

        private fun markShown() {
            PreferenceStore.getInstance().putBoolean("LikeGuideDialog", true)
        }

        private fun shouldShow(): Boolean = !PreferenceStore.getInstance().getBoolean("LikeGuideDialog", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog may be null here. Colour 0 is fully transparent, which clears both the window
        // and decor backgrounds so only the inflated layout draws.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.decorView.setBackgroundColor(0)
        }
        return inflater.inflate(R.layout.like_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = view.findViewById<TextView>(R.id.like_guide_title)
        titleTv.paint.isFakeBoldText = true
        val closeTv = view.findViewById<TextView>(R.id.like_guide_close)
        closeTv.paint.isFakeBoldText = true
        closeTv.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
