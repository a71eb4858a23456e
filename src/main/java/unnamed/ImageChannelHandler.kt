package unnamed

/** Handler of the Flutter pages' image channel (mv.ImageChannel); with no Flutter engine no call reaches it. */
class ImageChannelHandler
