package unnamed

/** Reports how an overlay was edited; the same report as [PositionReporter]. */
object EditTracker {
    fun track(mode: String, assetType: String, property: String) = PositionReporter.report(mode, assetType, property)
}
