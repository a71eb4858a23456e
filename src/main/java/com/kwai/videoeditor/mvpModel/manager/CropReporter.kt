/*
 * Sends the crop editor's analytics events. Every public reporter goes through log, which tags the
 * event with the clip kind from Type and adds any extra parameters, such as the picked ratio for a
 * ratio selection.
 */
package com.kwai.videoeditor.mvpModel.manager

import unnamed.Analytics

/**
 * Analytics of the crop editor; [Type] tells a main-track clip from a picture-in-picture one.
 */
object CropReporter {

    enum class Type(val value: String) {
        VIDEO("video"),
        PIP("pip")
    }

    /**
     * The type entry comes first and extra is added after it with map plus, so an extra entry
     * keyed "type" would replace the clip kind.
     */
    private fun log(event: String, type: Type, extra: Map<String, String> = emptyMap()) =
        Analytics.logEvent(event, mapOf("type" to type.value) + extra)

    @JvmStatic fun report(type: Type) = log("edit_crop_show", type)
    @JvmStatic fun reportMenuClick(type: Type) = log("edit_crop_click", type)
    @JvmStatic fun reportRotateDegree(type: Type) = log("edit_crop_rotate_degree", type)
    @JvmStatic fun reportResetClick(type: Type) = log("edit_crop_reset_click", type)
    @JvmStatic fun reportResetConfirm(type: Type) = log("edit_crop_reset_confirm", type)
    @JvmStatic fun reportResetCancel(type: Type) = log("edit_crop_reset_cancel", type)
    @JvmStatic fun reportMirrorClick(type: Type) = log("edit_crop_mirror_click", type)
    @JvmStatic fun reportRotateClick(type: Type) = log("edit_crop_rotate_click", type)
    @JvmStatic fun reportRatioSelect(type: Type, ratio: String) = log("edit_crop_ratio_select", type, mapOf("ratio" to ratio))
}
