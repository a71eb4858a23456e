package unnamed

/** What the timeline's ruler shows: the total duration (seconds) and the clip boundaries (fractions). */
class TimeLineRuleModel(val totalDuration: Double, val clipPositions: List<Double>)
