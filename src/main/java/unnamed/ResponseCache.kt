package unnamed

/** The cached answer of a resource request, read by its cache key. */
typealias ResponseCache = LocalDataReader
