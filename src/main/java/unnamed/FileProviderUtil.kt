package unnamed

/** The file helpers called under this name are FileUtil's. */
typealias FileProviderUtil = FileUtil
