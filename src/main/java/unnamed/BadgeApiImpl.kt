/*
 * Answers badge-value queries in two separate ways that share no state. The synchronous lookup
 * walks a tree of BadgeNode from a private root, splitting the path on the platform file
 * separator. The reactive lookup hands out one BehaviorSubject per path from a plain HashMap with
 * no locking, so concurrent callers could race on getOrPut.
 */
package unnamed

import com.kwai.lib_badge.utils.BadgeLogger
import java.io.File

object BadgeApiImpl : IdSource {

    private val rootNode = BadgeNode(name = "ky_root")
    /**
     * The map is seeded with a subject under the bare key "ky_root"; fetchIdAsync always adds a
     * separator after that prefix, so this entry is not returned by it.
     */
    private val nodeMap = HashMap<String, BehaviorSubject<Int>>().apply {
        val rootSubject = BehaviorSubject.create<Int>()
        put("ky_root", rootSubject)
    }

    /**
     * 获取某节点的值
     */
    override fun parseId(path: String): Int {
        // 查找节点
        val badgeNode = findOrCreateNode(path, false)
        BadgeLogger.log(
            "BadgeApiImp",
            "fetchBadgeValue path\uff1a$path badgeNode:$badgeNode value:${badgeNode?.value}"
        )
        // A path with any missing segment resolves to null, which is reported as 0.
        return badgeNode?.value ?: 0
    }

    /**
     * 获取某节点的角标值
     */
    override fun fetchIdAsync(path: String): BehaviorSubject<Int> {
        if (BadgeLogger.isDebugEnabled()) {
            BadgeLogger.debug("BadgeApiImp", "getBadgeValue node path: $path")
        }
        // 创建或获取节点的角标值Observable
        val nodePath = "ky_root${File.separator}$path"
        // Repeated calls with the same path return the same subject, e.g. "a/b" on a "/" platform
        // is keyed as "ky_root/a/b" and is created only on the first call.
        return nodeMap.getOrPut(nodePath) { BehaviorSubject.create() }
    }

    /**
     * 获取指定路径的节点对象
     */
    private fun findOrCreateNode(path: String, isCreate: Boolean): BadgeNode? {
        // 从根节点开始查找
        var currentNode: BadgeNode = rootNode

        // 遍历树上的节点
        path.split(File.separator).forEach {
            // An empty path still splits into one empty segment, so it looks for a child named "".
            val childNode = findChildNode(it, currentNode)
            if (childNode == null) {
                // 找不到需要的节点
                if (isCreate) {
                    // 创建该节点
                    BadgeNode(currentNode, it).run {
                        currentNode.children.add(this)
                        // The new node becomes the current one, so the remaining segments are
                        // created beneath it.
                        currentNode = this
                    }
                } else {
                    // Lookup stops at the first missing segment when creation is off.
                    return null
                }
            } else {
                // 找到子节点，继续向下查找
                currentNode = childNode
            }
        }
        return currentNode
    }

    /**
     * 从某个节点的子节点寻找指定节点
     */
    private fun findChildNode(name: String, node: BadgeNode): BadgeNode? {
        // Linear scan that returns the first child with a matching name; null children are skipped
        // by the safe call.
        node.children.forEach {
            if (it?.name == name) {
                return it
            }
        }
        return null
    }
}
