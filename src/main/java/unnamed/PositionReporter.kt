package unnamed

/** Reports how an overlay was positioned ("auto" after the editor placed it, ...), per asset type and property. */
object PositionReporter {
    fun report(mode: String, assetType: String, property: String) {
        Analytics.logEvent("edit_position_adjust", mapOf("mode" to mode, "type" to assetType, "property" to property))
    }
}
