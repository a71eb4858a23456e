/*
 * Holds one constant, produced by passing its own name to hia.
 */
package unnamed

object ResumeTokens {
    val RESUME_TOKEN = hia("RESUME_TOKEN")
}
