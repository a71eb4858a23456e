package unnamed

/** Something a KRN page preload is made of. */
interface PreloadElement
