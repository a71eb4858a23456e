/*
 * Shows a speed dialog whose MarkerSeekBar starts at a default speed of 1.0. The presenter
 * registers itself in the shared back-press list on bind and removes itself on unbind. Confirm and
 * back both just dismiss the dialog, and the SpeedSeekListener installed on the seek bar has empty
 * callbacks.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.tts

import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.seekbar.MarkerSeekBar

import java.util.ArrayList

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.SeekBarListener

class TTSSpeedDialogPresenter : BasePresenter(), BackPressListener {

    /**
     * List shared with the host; this presenter adds itself in initView and removes itself in
     * onUnbind.
     */
    lateinit var mBackPressListeners: ArrayList<BackPressListener>
    @BindView(R.id.title)
    lateinit var dialogTitle: TextView
    @BindView(R.id.pop_editor_speedset_ruleview)
    lateinit var seekBar: MarkerSeekBar

    lateinit var editorDialog: EditorDialog

    override fun onBind() {
        super.onBind()
        initView()
    }

    override fun onUnbind() {
        super.onUnbind()
        mBackPressListeners.remove(this)
    }

    private fun initView() {
        dialogTitle.setText(R.string.editor_changespeed)
        seekBar.setSeekBarListener(SpeedSeekListener())
        //set the default speed to 1.0
        seekBar.setDefaultSpeed(1.0)
        mBackPressListeners.add(this)
    }

    /**
     * Returning true tells the caller the back press was consumed by closing the dialog.
     */
    override fun onBackPressed(): Boolean {
        editorDialog.dismiss()
        return true
    }

    @OnClick(R.id.confirm)
    fun onConfirm(view: View) {
        // Rapid repeat taps are ignored before the dialog is dismissed.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        editorDialog.dismiss()
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the presenter.
     */
    class SpeedSeekListener : SeekBarListener {

        override fun onSpeedChanged(speed: Double) {

        }

        override fun onStartSeek() {

        }

        override fun onStopSeek() {

        }
    }
}
