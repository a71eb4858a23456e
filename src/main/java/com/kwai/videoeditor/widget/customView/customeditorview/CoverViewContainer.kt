/*
 * Shows one cover view built from a sticker model and tells a listener when it has loaded.
 * bindCover removes the previous child, then handles two cases. Views that need no loading get
 * load start and finish reported at once. Lottie and image-text views receive the listener and
 * report on their own. In every case the model is passed to the view last.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel

import unnamed.DensityUtils

class CoverViewContainer : RelativeLayout {
    /**
     * Side in dp of the custom-drawn cover, converted to px for a 125 by 125 dp square. Other
     * cover views get default layout params.
     */
    val size = 125f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bindCover(videoCover: VideoCoverStickerModel, loadListener: CoverLoadListener) {
        // Built before the old child is removed. A null result leaves the container empty, and the
        // listener is never called.
        val coverView = CoverFactory.createCoverView(context, videoCover.coverId)
        removeAllViews()
        if (coverView != null) {
            if (coverView is CustomCoverVIew) {
                val params = LayoutParams(DensityUtils.dp2px(size), DensityUtils.dp2px(size))
                addView(coverView as View, params)
                loadListener.onLoadStart()
                loadListener.onLoadFinished(videoCover)
            } else if (coverView is LottieCoverView) {
                coverView.setLoadCoverListener(loadListener)
                addView(coverView as View)
            } else if (coverView is ImageTextCoverView){
                coverView.setLoadCoverListener(loadListener)
                addView(coverView as View)
            } else {
                addView(coverView as View)
                loadListener.onLoadStart()
                loadListener.onLoadFinished(videoCover)
            }
            // Runs after the view is attached. For immediately loaded views it runs after
            // onLoadFinished, so the listener fires before the model is applied.
            coverView.onCoverStickerChanged(videoCover)
        }
    }

    interface CoverLoadListener {
        fun onLoadStart()
        fun onLoadFinished(videoCover: VideoCoverStickerModel)
    }
}
