package unnamed

/** An edit applied to the whole project at a time on its timeline (seconds). */
class ProjectAction private constructor(val time: Double) {
    companion object {
        @JvmStatic
        fun create(time: Double) = ProjectAction(time)
    }
}
