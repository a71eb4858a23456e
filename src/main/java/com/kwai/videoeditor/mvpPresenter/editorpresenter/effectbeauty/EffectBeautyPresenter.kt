/*
 * Dims the beauty button when the clip under the playhead is an effect clip, and opens the beauty
 * dialog when the button is tapped. The button is first checked in onBind, and checked again after
 * every seek event from the player, which is observed on the main thread. updateEffectFromPlayer
 * finds the clip at the clamped playback time, and currentEffect remembers the last clip found so
 * the alpha only changes when the clip changes. videoPlayer and videoEditor are lateinit and must
 * be set before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty

import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AndroidSchedulers
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.EditorDialog
import unnamed.EditorTrackHelper
import unnamed.ErrorReporter

class EffectBeautyPresenter : BasePresenter() {

    @BindView(R.id.ak6)
    @JvmField
    var beautyBtn: View? = null

    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor
    var viewModel: EditorActivityViewModel? = null

    /**
     * Last clip found at the playhead; null until the first lookup returns a clip.
     */
    var currentEffect: Clip? = null

    override fun onBind() {
        super.onBind()

        assert(context != null)

        updateEffectFromPlayer(videoPlayer)

        subscribePlayerEvents()
    }

    fun subscribePlayerEvents() {
        val player = videoPlayer
        // The subscription is handed to addDisposable, so the presenter's own disposal ends it; a
        // stream error is reported instead of crashing.
        addDisposable(player.seekFlowable.observeOn(AndroidSchedulers.mainThread()).subscribe({
            updateEffectFromPlayer(player)
        }, {
            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5lZmZlY3RiZWF1dHkuRWZmZWN0QmVhdXR5UHJlc2VudGVyJGluaXRMaXN0ZW5lciQxJDI=", 59, it)
        }))
    }

    @OnClick(R.id.ak6)
    @JvmName("onBeautyBtnClick\$app_internationalRelease") internal fun onBeautyBtnClick() {
        showBeautyDialog()
    }

    fun showBeautyDialog() {
        // viewModel and context are force-unwrapped, so a tap before either is set throws.
        EditorDialog.create(context!!, fragmentManager, viewModel!!, EditorDialogType.BEAUTY).show(lifecycleProvider)
    }

    fun updateEffectFromPlayer(videoPlayer: VideoPlayer) {
        val playerTime = videoPlayer.clampedPlaybackTime

        val clip = EditorTrackHelper.findClipAtTime(videoEditor, playerTime)

        // When no clip lies at the playhead, the button's alpha and currentEffect keep their
        // previous values.
        if (clip != null && clip != currentEffect) {
            updateButtonAlpha(clip)
            currentEffect = clip
        }
    }

    fun updateButtonAlpha(clip: Clip?) {
        // An effect-track clip gives alpha 0.2, and any other clip gives full alpha.
        beautyBtn?.alpha = if (clip != null && clip.trackType == Clip.getEffectType()) 0.2f else 1f
    }
}
