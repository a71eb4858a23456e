package unnamed

/** Where a resource file is served and how it is checked. */
class ResourceFileInfo(val url: String?, val hash: String?, val ext: String?)
