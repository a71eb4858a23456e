package unnamed

/** A text background of the background panel: the same entry as a flower word. */
typealias TextBgItem = FlowerWord
