/*
 * Interface for list items that report a string id.
 */
package unnamed

interface VegaItem {
    fun id(): String
}
