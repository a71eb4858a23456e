package unnamed

/** How a KRN page preload is set up. */
class PreloadConfig
