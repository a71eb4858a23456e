package unnamed

/**
 * A text template of the template panel: [id] is the template's resource id (as a text model's
 * resources hold it), [resourcePath] the folder it was unpacked to; viewType 4 is a "more" entry
 * that leads to the category [classificationId].
 */
open class TemplateItem : BaseBean() {
    var id: Int = 0
    var name: String? = null
    var category: String? = null
    var classificationId: String? = null
    var type: String? = null
    var resourcePath: String? = null
    /** The template's files as the server serves them (a zip), fetched before it is applied. */
    var coverZip: com.kwai.videoeditor.download.resource.ResFileInfo? = null

    var selected: Boolean
        @JvmName("selectedValue") get() = isSelected
        @JvmName("selectedAssign") set(value) {
            isSelected = value
        }
}
