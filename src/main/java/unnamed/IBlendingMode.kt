/*
 * Exposes one integer state that implementers let callers read and write.
 */
package unnamed

interface IBlendingMode {
    var state: Int
}
