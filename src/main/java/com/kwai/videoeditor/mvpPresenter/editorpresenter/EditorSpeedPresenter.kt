/*
 * Opens the speed editor dialog when the speed menu item is clicked, passing it the activity view
 * model. Both context and activityViewModel must be set before the click, or the non-null
 * assertions throw.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog

class EditorSpeedPresenter : BasePresenter() {

    @JvmField
    var activityViewModel : EditorActivityViewModel? = null

    @OnClick(R.id.eq)
    fun clickMenuSpeed(v:View) {
        showSpeedDialog()
    }


    fun showSpeedDialog() {
        EditorDialog.createDialog(context!!, fragmentManager, activityViewModel!!, EditorDialogType.SPEED).show(activity)
    }

}
