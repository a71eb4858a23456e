package unnamed

/** A timeline item the editor can select (sticker, text, effect ...). */
typealias Track = ClipTrack
