package unnamed

/** One node of the red-dot tree: its count and its child nodes. */
class BadgeNode(val parent: BadgeNode? = null, val name: String) {
    val children = mutableListOf<BadgeNode>()
    var value: Int = 0
}
