package unnamed

object TimeRangeUtils {
    /** Where the asset plays in the project. */
    fun getTimeRange(project: VideoProject, asset: ISpeed): TimeRange = FadeCalculator.calculate(asset, project)
}
