package unnamed

/** Reports key frames added (by a click, or automatically by an edit) and deleted: how, on which asset kind, for which property. */
object KeyFrameReporter {
    fun reportAdd(how: String, assetType: String, property: String) =
        Analytics.track("edit_keyframe_add", hashMapOf("from" to how, "type" to assetType, "property" to property))

    fun reportDelete(how: String, assetType: String, property: String) =
        Analytics.track("edit_keyframe_delete", hashMapOf("from" to how, "type" to assetType, "property" to property))

    fun report(how: String, assetType: String, property: String) = reportAdd(how, assetType, property)
}
