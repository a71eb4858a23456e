package unnamed

/** The project as the home's draft actions and the MV pages hand it around. */
typealias Timeline = VideoProject
