package unnamed

/** True when the project's clips keep their pitch when their speed changes. */
val VideoProject.isDraft: Boolean
    get() = getTrackAssets().any { it.isModifyTone() }
