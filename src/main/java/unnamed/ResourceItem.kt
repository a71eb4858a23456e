package unnamed

import com.kwai.videoeditor.download.resource.ResFileInfo

/**
 * An item of a resource pick panel (effect, font, speaker ...): what it is and where its files are.
 */
open class ResourceItem {
    open var id: String? = null
    open var name: String? = null
    open var iconUrl: String? = null
    open var category: String? = null
    open var coverZip: ResFileInfo? = null
    open var resourcePath: String? = null
    open var downloadPath: String? = null
}
