/*
 * Answers whether one feature is switched on.
 */
package unnamed

interface FeatureChecker {
    fun isFeatureEnabled(): Boolean
}
