/*
 * Opens the recording dialog from the editor menu once the user grants microphone access. Clicking
 * the music-voice menu item calls requestRecordPermission, which asks PermissionHelper for
 * RECORD_AUDIO with a tip string and request code 124. Only a grant builds an EditorDialog of the
 * RECORD type, using the presenter's publishSubject and activityViewModel, and shows it on the
 * current activity.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.record

import android.Manifest
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog

class EditorRecordPresenter : BasePresenter() {
    var activityViewModel: EditorActivityViewModel? = null

    override fun onAttach() {
        super.onAttach()

        val context = context()
        assert(context != null)
    }

    @OnClick(R.id.menu_music_voice)
    fun clickMenuMusicVoice() {
        requestRecordPermission()
    }

    fun requestRecordPermission() {
        var context = context()!!
        // The permission request runs only when the presenter's context is a BaseActivity; any
        // other context makes the click do nothing.
        if (context is BaseActivity<*>) {
            context = context()!!
            PermissionHelper.requestPermissions(context as BaseActivity<*>, object : PermissionHelper.PermissionCallback {
                override fun onStart() {
                }

                override fun onGranted(permGranted: Boolean) {
                    val context = context()!!
                    // activityViewModel is passed as is and may still be null if it was never
                    // assigned.
                    EditorDialog.create(context, publishSubject, activityViewModel, EditorDialogType.RECORD)
                            .show(currentActivity)
                }

                // A denial shows no dialog and no message.
                override fun onDenied(deniedPerms: List<String>) {

                }
            }, context()!!.getString(R.string.record_permission_tips), arrayOf(Manifest.permission.RECORD_AUDIO), 124)
        }
    }
}
