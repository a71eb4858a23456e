package com.kwai.videoeditor.mvpModel.manager

import android.content.Context
import com.kwai.videoeditor.R
import unnamed.AppContext

/** The voice-changer label for a clip: the chosen voice's title, or "original sound" for none. */
fun getVideoChangeText(context: Context?, audioChangeType: Int?): String {
    val ctx = context ?: AppContext.getContext()
    if (audioChangeType == null || audioChangeType == 0) {
        return ctx.getString(R.string.video_orgsound_text)
    }
    val item = AppContext.getInstance().singleInstanceManager.soundChangeDataManager
        .getSoundChangeEntities().find { it.audioChangeType == audioChangeType }
    return item?.title ?: ctx.getString(R.string.video_orgsound_text)
}
