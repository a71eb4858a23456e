package unnamed

/** Analytics of the text panel's resources. */
object ReportUtil {
    /** A resource (flower word, template, background) applied to a text or a label. */
    fun reportApply(item: ResourceItem, type: String) {
        Analytics.report("subtitle_style_apply", mapOf("id" to (item.id ?: ""), "name" to (item.name ?: ""), "type" to type))
    }
}
