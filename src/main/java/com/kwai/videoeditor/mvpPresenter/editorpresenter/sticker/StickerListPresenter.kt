/*
 * Wires the sticker panel's two buttons to dialogs and click reports. The add button opens a
 * STICKER dialog. The custom button first sets the view model's picked album to a QAlbum named by
 * the photopick_album string, then opens a CUSTOM_STICKER dialog. editorActivityViewModel must be
 * assigned before either click.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker

import android.view.View

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.StickerReporter

class StickerListPresenter : BasePresenter() {

    @BindView(R.id.add_sticker_btn)
    @JvmField
    var addStickerBtn: View? = null

    @BindView(R.id.custom_sticker_btn)
    @JvmField
    var customStickerBtn: View? = null

    lateinit var editorActivityViewModel: EditorActivityViewModel

    override fun onBind() {
        super.onBind()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        addStickerBtn?.setOnClickListener {
            showDialog(EditorDialogType.STICKER)
            StickerReporter.reportAddStickerClick()
        }

        customStickerBtn?.setOnClickListener {
            // The album is set before showDialog, so it is already in the view model that the
            // dialog is created with.
            editorActivityViewModel.pickedAlbum.value = QAlbum(getString(R.string.photopick_album), "")
            showDialog(EditorDialogType.CUSTOM_STICKER)
            StickerReporter.reportCustomStickerClick()
        }
    }

    private fun showDialog(type: EditorDialogType) {
        // getContext()!! throws if the presenter has no context at click time.
        EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, type)
            .show(getActivity())
    }
}
