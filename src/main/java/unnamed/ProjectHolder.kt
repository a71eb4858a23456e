package unnamed

/** Holds the project an export screen shows; the screen swaps in the saved copy once it is exported. */
class ProjectHolder(var videoProject: VideoProject)
