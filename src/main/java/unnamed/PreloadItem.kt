package unnamed

/** One resource a KRN page preload fetches. */
class PreloadItem
