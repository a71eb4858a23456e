/*
 * Shows a full-screen dialog with a close button and a "go wechat" button, and reports which one
 * was used to whichever parent fragment or activity implements UnlockFreeTrailerInterface. Each
 * button stores a result code, calls its own callback, then dismisses the dialog. onDismiss then
 * passes the stored code to onDismissed, so the host gets the button callback first and the
 * dismissal second. Any other dismissal reports the initial code 3.
 */
package com.kwai.videoeditor.dialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.BaseDialogFragment
import com.kwai.videoeditor.R
import unnamed.DialogFragmentUtils

class UnlockFreeTrailerFragment : BaseDialogFragment(){
    interface UnlockFreeTrailerInterface{
        fun onGoWechat(dialog: UnlockFreeTrailerFragment)
        fun onClose(dialog: UnlockFreeTrailerFragment)
        fun onDismissed(dialog: UnlockFreeTrailerFragment, result: Int)
    }
    /**
     * Adapter whose defaults forward go-wechat to onTrailerUnlockShare, close to enableTrailer,
     * and dismissal to onUnlockResult with the same result code.
     */
    interface UnlockCallback : UnlockFreeTrailerInterface {
        fun onTrailerUnlockShare(dialog: UnlockFreeTrailerFragment)
        fun onUnlockResult(dialog: UnlockFreeTrailerFragment, result: Int)
        fun enableTrailer(dialog: UnlockFreeTrailerFragment)
        override fun onGoWechat(dialog: UnlockFreeTrailerFragment) = onTrailerUnlockShare(dialog)
        override fun onClose(dialog: UnlockFreeTrailerFragment) = enableTrailer(dialog)
        override fun onDismissed(dialog: UnlockFreeTrailerFragment, result: Int) = onUnlockResult(dialog, result)
    }
    /**
     * 3 is reported when the dialog closes by any path other than the two buttons; the close
     * button overwrites it with 1 and the go-wechat button with 2, before dismissing.
     */
    private var result = 3
    /**
     * The parent fragment is checked before the activity; the value is null when neither
     * implements the interface, in which case every callback is skipped.
     */
    private val dialogInterface by lazy {
        parentFragment as? UnlockFreeTrailerInterface ?: activity as? UnlockFreeTrailerInterface
    }

    companion object{

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogFragmentUtils.run {
            setStyle(this@UnlockFreeTrailerFragment, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
            setWindowSize(this@UnlockFreeTrailerFragment,  WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_unlock_free_trailer_dialog, container)
    }

    /**
     * Runs for every dismissal, including those started by the buttons, so a button tap produces
     * its own callback followed by onDismissed carrying that button's code.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogInterface?.onDismissed(this@UnlockFreeTrailerFragment, result)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.unlock_free_trailer_close).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                result = 1
                dialogInterface?.onClose(this@UnlockFreeTrailerFragment)
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.unlock_free_trailer_go_wechat).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                result = 2
                dialogInterface?.onGoWechat(this@UnlockFreeTrailerFragment)
                dismissAllowingStateLoss()
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
