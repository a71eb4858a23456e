/*
 * Shows the add-face-magic button only when AbTestConfig.isFaceMagicEnabled() is true. A tap loads
 * the "ykit_module" module, and the magic dialog opens only when that load succeeds. Progress and
 * error callbacks do nothing.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.support.init.module.DvaInitModule
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AbTestConfig
import unnamed.BasePresenter
import unnamed.DvaLoader
import unnamed.EditorDialog
import unnamed.StickerReporter
import unnamed.ViewUtils

class EditorFaceMagicListPresenter : BasePresenter() {
    @BindView(R.id.bc3)
    @JvmField
    var addMagicFace: View? = null

    var activityViewModel: EditorActivityViewModel? = null

    override fun onBind() {
        super.onBind()
        initAddButton()
    }

    fun initAddButton() {
        addMagicFace?.apply {
            ViewUtils.visibility(this, AbTestConfig.isFaceMagicEnabled())
        }

        addMagicFace?.setOnClickListener {
            // The load is tied to lifecycleProvider, and the dialog is opened from the success
            // callback, so it appears only after the module is loaded.
            DvaInitModule.loadModule("ykit_module", lifecycleProvider, object : DvaLoader.Callback<String> {
                override fun onProgress(progress: Float) {
                }

                override fun onError(e: Exception?) {
                }

                override fun onSuccess(result: String) {
                    showMagicDialog()
                }
            }, true, true)

            // The click is reported as soon as the load starts, whether or not the load later
            // succeeds.
            StickerReporter.reportAddMagicClick()
        }
    }

    fun showMagicDialog() {
        // context is force-unwrapped, so it must be non-null by the time the load succeeds.
        EditorDialog.create(context!!, fragmentManager, activityViewModel, EditorDialogType.MAGIC).show(lifecycleProvider)
    }
}
