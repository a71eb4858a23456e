package unnamed

/** The dialog extras under their other name: the same object the dialog hands to every presenter. */
typealias ExtraInfo = ExtraInfo2
