/*
 * Base presenter for the camera effect panels: it closes the beauty panel on a close click or a
 * back press and places the value label over a seek bar's thumb. hideBeautyPanel detaches this
 * presenter from the shared back-press listener list, hides the value layout and asks the camera
 * controller to hide the effect container. onBackPressed always returns true, reporting the back
 * press as handled.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import unnamed.BoundView as BindView
import butterknife.OnClick

import com.kwai.videoeditor.widget.KwaiVideoSeekBar

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.EffectParams

open class BaseCameraEffectPresenter : BasePresenter(), BackPressListener {

    @BindView
    var effectContent: ViewGroup? = null

    @BindView
    var closeBtn: ImageView? = null

    @BindView
    var magicContent: ViewGroup? = null

    @BindView
    var mvContent: ViewGroup? = null

    @BindView
    var cameraBeautyListView: RecyclerView? = null

    @BindView
    var beautyValueLayout: View? = null

    @BindView
    var beautyValueSeekBar: KwaiVideoSeekBar? = null

    @BindView
    var filterValueSeekBar: KwaiVideoSeekBar? = null

    @BindView
    var beautyValueTV: TextView? = null

    @BindView
    var resetTv: TextView? = null

    var cameraController: CameraViewController? = null

    var effectParams: EffectParams? = null

    var listeners: ArrayList<BackPressListener>? = null

    companion object {}

    open fun hideBeautyPanel() {
        // Removing this presenter stops later back presses from reaching it; a null list is
        // skipped.
        listeners?.run {
            if (contains(this@BaseCameraEffectPresenter))
                remove(this@BaseCameraEffectPresenter)
        }
        beautyValueLayout?.visibility = View.GONE
        cameraController?.setEffectContainerVisibility(View.GONE)
    }

    // Places the value label above the seek bar thumb for the given value
    fun positionValueLabel(value: Int, maxValue: Int) {
        // Posting defers the work until the views are laid out and have real widths; if any view
        // is null, the block returns without moving the label.
        beautyValueSeekBar?.post {
            val labelWidth = beautyValueTV?.width ?: return@post
            val seekLeft = beautyValueSeekBar?.left ?: return@post
            val paddingLeft = DensityUtils.dpToPx(getActivity(), 8f)
            val seekWidth = ((beautyValueSeekBar?.width ?: return@post) - paddingLeft * 2).toFloat()
            val widthPerValue = seekWidth / maxValue
            // With a 400 px seek bar at left 20, an 8 dp padding of 16 px, a 40 px label, maxValue
            // 100 and value 50, the track is 368 px and each unit is 3.68 px, so x is 20 - 20 + 16
            // + 184 = 200.
            val trueLeft = seekLeft - labelWidth / 2 + paddingLeft + (widthPerValue * value)
            beautyValueTV?.x = trueLeft.toFloat()
        }
    }

    fun positionFilterLabel(value: Int) {
        positionValueLabel(value, 100)
    }

    fun positionBeautyLabel(value: Int) {
        // Beauty values use a 0 to 9 scale, while filter values use 0 to 100.
        positionValueLabel(value, 9)
    }

    override fun onBackPressed(): Boolean {
        hideBeautyPanel()
        return true
    }

    @OnClick
    fun onCloseClicked() {
        hideBeautyPanel()
    }

}
