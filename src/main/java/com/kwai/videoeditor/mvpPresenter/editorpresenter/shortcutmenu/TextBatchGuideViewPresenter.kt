/*
 * Shows two onboarding guides in the text editor: an arrow guide when the project's text tracks
 * use at least two different colors, and a batch-manage guide anchored on the matching shortcut
 * menu entry. Selecting a subtitle or text sticker track, or any pop-window state change while the
 * subtitle dialog type is active, runs showDiffColorGuide. If the arrow guide is not shown, or
 * once it hides, a 300 ms delayed retry tries the batch guide instead. Each guide writes a false
 * preference flag after showing, so later checks skip it, and both need that no popup is showing.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.DialogTypeChecker
import unnamed.GuideArrowCallback
import unnamed.GuideConfig
import unnamed.GuideShape
import unnamed.GuideView2
import unnamed.PopWindowState
import unnamed.PopupUtils
import unnamed.PreferenceStore
import unnamed.ResourceGuideShape
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.getTextColor

/**
 * The lateinit fields are read by the observers and helpers below, so they must be assigned before
 * onBind runs or Kotlin throws UninitializedPropertyAccessException.
 */
class TextBatchGuideViewPresenter : BasePresenter(), GuideArrowCallback {
    @BindView(2131298230)
    public lateinit var container: RelativeLayout
    @BindView(2131300663)
    public lateinit var menuView: RecyclerView
    private lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    private lateinit var textStickerViewModel: TextStickerViewModel
    private lateinit var shortCutMenuViewModel: ShortcutMenuViewModel
    /**
     * Created in onBind and reused for the arrow guide, while the batch guide builds a fresh
     * GuideView2 each time.
     */
    private var guideView: GuideView2? = null
    /**
     * Scratch set for counting distinct colors, emptied after every count so results do not carry
     * over between calls.
     */
    private val textColorSet = HashSet<Int>()

    override fun onBind() {
        super.onBind()
        guideView = GuideView2(activity)
        // Reacts only when a subtitle or text sticker track becomes selected; deselection and
        // other track types are ignored.
        editorActivityViewModel.getSelectTrackData().observe(activity, Observer { selectTrackData ->
            if (selectTrackData != null && ((selectTrackData.getType() == TrackType.STICKER_SUBTITLE || selectTrackData.getType() == TrackType.STICKER_TEXT) && selectTrackData.isSelect())) {
                showDiffColorGuide()
            }
        })
        // The emitted state itself is ignored; only the current dialog type decides whether to run
        // the guide.
        editorActivityViewModel.getPopWindowState().observe(activity, Observer { _ ->
            if (DialogTypeChecker.isDialogType(editorActivityViewModel, EditorDialogType.SUBTITLE)) {
                showDiffColorGuide()
            }
        })
    }

    companion object

    /**
     * A missing pop-window state counts as no popup showing.
     */
    private fun isNoPopupShowing(): Boolean {
        val popWindowState = editorActivityViewModel.getPopWindowState().getValue() as PopWindowState?
        return popWindowState == null || !popWindowState.isPopupShowing()
    }

    private fun tryShowBatchGuide() {
        if (isNoPopupShowing()) {
            // With one or zero text tracks there is nothing to batch-manage, so no guide is
            // attempted.
            if (videoEditor.getVideoProject().getTextTracks().size > 1) {
                showBatchManageGuide()
            }
        }
    }

    /**
     * Schedules a single attempt; tryShowBatchGuide does not reschedule itself, so a failed
     * attempt waits for the next trigger.
     */
    private fun postGuideRetry() {
        menuView.postDelayed({
            tryShowBatchGuide()
        }, 300L)
    }

    private fun showBatchManageGuide() {
        if (activity.isFinishing()) {
            return
        }
        val preferenceStore = PreferenceStore.getInstance()
        // Defaults to true, so a guide that has never been stored counts as not yet seen.
        val showBatchGuide = preferenceStore.getBoolean("key_guide_subtitle_batch_handle", true)
        val selectTrackData = editorActivityViewModel.getSelectTrackData().getValue() as SelectTrackData?
        if (selectTrackData != null) {
            val isSelect = selectTrackData.isSelect()
            if (showBatchGuide && isSelect) {
                val shortCutMenuConfig = shortCutMenuViewModel.getShortcutMenuItems().getValue() as ShortcutMenuViewModel.ShortCutMenuConfig?
                var indexOf = -1
                val value = if (shortCutMenuConfig != null) shortCutMenuConfig.getItemList() else null
                if (shortCutMenuConfig != null && value != null) {
                    val indexOfFirst = value.indexOfFirst { shortcutMenuItem ->
                        shortcutMenuItem.title == activity.getString(R.string.batch_manage)
                    }
                    indexOf = indexOfFirst
                }
                if (indexOf != -1) {
                    // findViewByPosition looks up the adapter position, and a null result means no
                    // guide is shown this time.
                    val childAt = menuView.layoutManager?.findViewByPosition(indexOf)
                    if (childAt != null) {
                        // Builds and shows the guide from a runnable posted to the anchor view,
                        // which runs on a later message-loop pass rather than immediately.
                        childAt.post {
                            val builder = GuideConfig.Builder()
                            builder.setAnchorView(childAt)
                            builder.setDirection(33)
                            val shape: GuideShape = ResourceGuideShape(R.drawable.text_batch_guide_1)
                            shape.radius(DensityUtils.dpToPx(9.0f).toFloat())
                            builder.addShape(shape)
                            val config = builder.build()
                            val batchGuideView = GuideView2(activity)
                            batchGuideView.setConfig(config)
                            batchGuideView.show()
                            // The flag is cleared only inside the posted block, so if the view
                            // lookup fails the guide can still appear later.
                            preferenceStore.putBoolean("key_guide_subtitle_batch_handle", false)
                        }
                    }
                }
            }
        }
    }

    private fun showDiffColorGuide() {
        // When the diff-color guide was already seen, control falls through to the batch-guide
        // retry instead.
        if (PreferenceStore.getInstance().getBoolean("key_guide_subtitle_diff_color", true)) {
            // Collect the distinct text colors; two or more trigger the diff-color guide
            videoEditor.getVideoProject().getTextTracks().map { textTrackItem ->
                textColorSet.add(textTrackItem.getTextColor())
            }
            if (textColorSet.size >= 2) {
                container.postDelayed({
                    showArrowGuide(container)
                }, 300L)
            } else {
                postGuideRetry()
            }
            // The count has already been taken and the delayed block never reads the set, so it is
            // emptied right away.
            textColorSet.clear()
        } else {
            postGuideRetry()
        }
    }

    private fun showArrowGuide(view: View) {
        if (isNoPopupShowing()) {
            val currentGuideView = guideView
            if (currentGuideView != null) {
                // Passing this as the callback routes the guide's hide event to onGuideHidden,
                // which chains on to the batch guide.
                PopupUtils.showArrowGuide(currentGuideView, view, -59.0f, this)
                PreferenceStore.getInstance().putBoolean("key_guide_subtitle_diff_color", false)
            }
        }
    }

    override fun shouldShowArrow(): Boolean {
        return true
    }

    /**
     * Once the arrow guide hides, the batch guide gets its chance after the usual delay.
     */
    override fun onGuideHidden() {
        postGuideRetry()
    }
}
