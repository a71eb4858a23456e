package unnamed

/** A spark template read from its project folder [resFile]: its replaceable assets and the project's size and timeline. */
class SparkTemplateInfo(val templateProject: ProjectParser.TemplateProject) {
    var replaceableAssets: List<ReplaceableAssetInfo> = emptyList()
    var resFile: String = ""
    var width = 0
    var height = 0
    var timeline: VideoProject? = null
}
