/*
 * Reshapes the editor layout around pop-up dialogs and text input by observing
 * EditorActivityViewModel and TextStickerViewModel. The pop window observer animates the bottom
 * menu and top title between two heights and turns preview touch and child selection on or off by
 * dialog type. For the export quality dialog it also shows the top mask and overlays a stroke
 * frame. The text sticker observers shift the player view vertically during input, and the
 * selection observer and mask click keep the top mask in step with track selection.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.preview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AnimationHelper
import unnamed.BasePresenter

class PreviewResponseDialogPresenter : BasePresenter() {

    @BindView(R.id.preview_operation_view_container)
    lateinit var previewContainer: EditorPreviewLayout

    @BindView(R.id.edit_playerview)
    lateinit var playerView: View

    @BindView(R.id.activity_editor_child_playerview)
    lateinit var playLayout: View

    @BindView(R.id.activity_editor_child_topcontrol)
    lateinit var mTopTitleLayout: View

    @BindView(R.id.activity_edito_editmenu_bottom)
    lateinit var bottomView: ViewGroup

    @BindView(R.id.preview_top_mask)
    lateinit var topMaskView: View

    @BindView(R.id.operation_view_parent)
    lateinit var operationViewParent: FrameLayout

    lateinit var editorActivityViewModel: EditorActivityViewModel
    private lateinit var textStickerViewModel: TextStickerViewModel
    private lateinit var strokeView: View

    override fun onBind() {
        super.onBind()
        // strokeView is built only when an activity is present. It fills its parent, draws the
        // stroke drawable as its background, and is attached only while the export quality dialog
        // is open.
        activity?.let {
            strokeView = FrameLayout(it).apply {
                layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                background = resources.getDrawable(R.drawable.preview_texture_stroke, context.theme)
            }
        }
        observeViewModels()
        // Tapping the mask clears the selection only when no pop window is open; a null state
        // counts as closed.
        topMaskView.setOnClickListener {
            val state = editorActivityViewModel.popWindowState.value
            if (state?.isOpen != true) {
                editorActivityViewModel.unSelectCurrentTrackData()
            }
        }
    }

    private fun observeViewModels() {
        editorActivityViewModel.popWindowState.observe(bindContext, Observer { state ->
            state.let {
                // Opening a visible dialog grows the bottom menu by the title height and collapses
                // the title to 0, both with duration 250. For example, a title of 48 and a core
                // view of 200 animate the bottom from 200 to 248. Closing reverses both and also
                // returns the player view to translationY 0.
                if (it.isVisible) {
                    if (it.isOpen) {
                        // If resources is missing, both heights fall back to 0.
                        val tabHeight = (resources?.getDimension(R.dimen.activity_editor_child_topcontrol) ?: 0f).toInt()
                        val bottomHeight = (resources?.getDimension(R.dimen.core_view_height) ?: 0f).toInt()
                        AnimationHelper.animateHeight(bottomView, bottomHeight, bottomHeight + tabHeight, 250)
                        AnimationHelper.animateHeight(mTopTitleLayout, tabHeight, 0, 250)
                    } else if (it.isVisible) {
                        val tabHeight = (resources?.getDimension(R.dimen.activity_editor_child_topcontrol) ?: 0f).toInt()
                        val bottomHeight = (resources?.getDimension(R.dimen.core_view_height) ?: 0f).toInt()
                        AnimationHelper.animateHeight(bottomView, bottomHeight + tabHeight, bottomHeight, 250)
                        AnimationHelper.animateHeight(mTopTitleLayout, 0, tabHeight, 250)
                        AnimationHelper.animateTranslation(playerView, playerView.translationY, 0f)
                    }
                }

                // Sticker and background dialogs skip all of the touch and overlay handling below.
                if (it.dialogType != EditorDialogType.STICKER && it.dialogType != EditorDialogType.BACKGROUND) {
                    // Mask and chroma matting block every touch on the preview while open. Other
                    // dialogs, except subtitle, only block selecting children, and subtitle
                    // changes neither setting.
                    if (it.dialogType == EditorDialogType.MASK || it.dialogType == EditorDialogType.CHROMA_MATTING) {
                        previewContainer.setIsTouchAble(!it.isOpen)
                    } else if (it.dialogType != EditorDialogType.SUBTITLE) {
                        previewContainer.setAlllowSelectChild(!it.isOpen)
                    }

                    if (it.dialogType == EditorDialogType.EXPORT_QUALITY) {
                        if (it.isOpen) {
                            topMaskView.visibility = View.VISIBLE
                            // The view is detached from any earlier parent first, because Android
                            // refuses to add a view that already has a parent.
                            if (strokeView.parent != null) {
                                (strokeView.parent as ViewGroup).removeView(strokeView)
                            }
                            operationViewParent.addView(strokeView)
                        } else {
                            topMaskView.visibility = View.GONE
                            operationViewParent.removeView(strokeView)
                        }
                    }
                }
            }
        })

        // 按文字输入时的滚动偏移移动预览，重置时回到原位
        textStickerViewModel.scrollPreview.observe(bindContext, Observer {
            // Each non-reset event adds offsetY to the current translation, so offsets accumulate
            // until a reset animates the view back to 0.
            val yTrans = playerView.translationY
            if (it.isReset == true) {
                AnimationHelper.animateTranslation(playerView, yTrans, 0f)
            } else {
                AnimationHelper.animateTranslation(playerView, yTrans, yTrans + it.offsetY)
            }
        })

        textStickerViewModel.inputLocationY.observe(bindContext, Observer {
            val location = IntArray(2)
            // The input Y is compared with the layout's top in screen coordinates. For example, a
            // layout top of 300 and an input Y of 250 give translationY -50, while any Y at or
            // below 300 gives 0.
            playLayout.getLocationOnScreen(location)
            // 距离上方还有多少距离，改变当前view位置
            val h = if (it!! - location[1] < 0) {
                (it - location[1]).toFloat()
            } else {
                0f
            }
            playerView.translationY = h
        })

        editorActivityViewModel.selectTrackData.observe(bindContext, Observer {
            // An unselect keeps the mask visible when isSwitch is set; only a plain unselect hides
            // it.
            if (it.isSelect) {
                topMaskView.visibility = View.VISIBLE
            } else {
                if (!it.isSwitch) {
                    topMaskView.visibility = View.GONE
                }
            }
        })
    }
}
