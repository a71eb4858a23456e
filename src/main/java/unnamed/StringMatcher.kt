/*
 * Contract for testing a path string, returning true when it matches.
 */
package unnamed

interface StringMatcher {
    fun matches(path: String): Boolean
}
