package unnamed

/** A list item that can be played: its id and the urls of its video. */
interface VideoData : ListItem, VideoUrlProvider
