/*
 * Opens the sound-effect editor dialog when the toolbar effects item is clicked, after setting
 * action 2 on the shared view model.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.soundeffect

import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog

class SoundEffectPresenter : BasePresenter() {
    var editorActivityViewModel: EditorActivityViewModel? = null

    override fun onBind() {
        super.onBind()
        // Kotlin's assert only throws when JVM assertions are enabled. The context!! in the click
        // handler is the check that always runs.
        assert(context != null)
    }

    @OnClick(R.id.toolbar_fx_item)
    fun clickMenuMusicEffect() {
        editorActivityViewModel?.setAction(2)
        EditorDialog.create(context!!, fragmentManager, editorActivityViewModel, EditorDialogType.SOUND_EFFECT).show(activity)
    }
}
