package unnamed

/** A project type as stored with an export record: the ProjectType value in decimal. */
class ProjectTypeParam(val projectType: String)
