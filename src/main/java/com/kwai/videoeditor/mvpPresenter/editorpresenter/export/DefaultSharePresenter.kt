package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import unnamed.BasePresenter

/**
 * The share sheet around the share buttons of a dialog: its cancel button closes the dialog.
 * [isDialog] tells that [fragment] is a dialog that the sheet may close.
 */
class DefaultSharePresenter(private val fragment: Fragment, private val isDialog: Boolean) : BasePresenter() {

    @JvmField
    var sharePopView: ViewGroup? = null
    @JvmField
    var mainShareViewGroup: ViewGroup? = null
    @JvmField
    var sharePopviewCancelBtn: View? = null
    @JvmField
    var shareLayout: ViewGroup? = null
    @JvmField
    var defaultShareLayout: ViewGroup? = null

    override fun onBind() {
        super.onBind()
        sharePopviewCancelBtn?.setOnClickListener {
            if (isDialog) {
                (fragment as? DialogFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        sharePopviewCancelBtn?.setOnClickListener(null)
    }
}
