/*
 * Abstract source of one shark ReferencePattern, supplied by each subclass.
 */
package unnamed

import shark.ReferencePattern

internal abstract class ReferencePatternProvider {
    abstract fun getReferencePattern(): ReferencePattern
}
