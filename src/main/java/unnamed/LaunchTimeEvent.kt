package unnamed

/** Posted when the editor is started for a project; carries the project's timestamp. */
class LaunchTimeEvent(val timestamp: Long)
