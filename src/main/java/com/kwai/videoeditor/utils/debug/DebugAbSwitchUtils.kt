package com.kwai.videoeditor.utils.debug

import android.app.FragmentManager
import unnamed.AbTestConfig
import unnamed.AppContext
import unnamed.Logger2

/**
 * A/B switch overrides are a debug tool: only a non-release package lists them on the home screen.
 */
object DebugAbSwitchUtils {
    fun showDebugSwitches(fragmentManager: FragmentManager) {
        if (AbTestConfig.getReleasePackageName() == AppContext.getContext().packageName) {
            return
        }
        Logger2.info("DebugAbSwitchUtils", "debug package, A/B switches can be changed in DebugSwitchABActivity")
    }
}
