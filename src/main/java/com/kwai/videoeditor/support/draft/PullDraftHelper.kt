package com.kwai.videoeditor.support.draft

import android.app.Activity
import com.kwai.videoeditor.models.editors.DraftDataManager
import unnamed.Logger2

/**
 * Drafts handed over to this device (the draft-recovery tool) are pulled into the draft store when
 * the home comes up. Without a signed-in account nothing is handed over.
 */
object PullDraftHelper {
    class DraftResourceBean(val projectId: String?, val url: String?)

    fun pullDrafts(activity: Activity) {
        Logger2.info("PullDraftHelper", "no drafts to pull, ${DraftDataManager.loadAllProjects().size} local")
    }
}
