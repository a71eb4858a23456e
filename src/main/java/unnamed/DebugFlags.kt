package unnamed

object DebugFlags {
    /** Self-checks run only when the JVM has assertions on. */
    fun assertionsEnabled(): Boolean = DebugFlags::class.java.desiredAssertionStatus()
}
