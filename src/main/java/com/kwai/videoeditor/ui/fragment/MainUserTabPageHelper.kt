package com.kwai.videoeditor.ui.fragment

import unnamed.AppContext
import unnamed.PreferenceStore

/** Whether this install counts as a new user for the home user tab: installed at version 204000 or later. */
object MainUserTabPageHelper {
    private const val NEW_USER_VERSION_CODE = 204000

    @JvmStatic
    fun isNewInstallUser(): Boolean =
        PreferenceStore(AppContext.getContext()).getInt("sp_key_install_version_code", 0) >= NEW_USER_VERSION_CODE
}
