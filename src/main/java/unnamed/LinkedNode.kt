package unnamed

/** A node of a linked list of handlers. */
open class LinkedNode {
    var next: LinkedNode? = null
}
