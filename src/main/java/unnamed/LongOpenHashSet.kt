/*
 * Keeps a set of distinct long values in an open-addressing table with linear probing, where 0L in
 * keys marks an empty slot, so the key 0 is tracked by hasZeroKey instead. add and contains hash a
 * key, mask it into the table and step forward one slot at a time until they hit the key or an
 * empty slot. Growth goes through allocateBuffers, which swaps in a fresh array and resets maxFill
 * and mask, then rehash, which copies the old non-zero keys in; that order matters because rehash
 * writes into whatever keys holds when it runs.
 */
package unnamed

import java.util.Locale

class LongOpenHashSet {
    // 实际存储元素的数组
    var keys: LongArray = LongArray(0)
    /**
     * Counts only the non-zero keys held in keys; size() adds one when the zero key is present.
     */
    var size: Int = 0
    // 用于判断是否需要扩容
    val loadFactor = 0.75

    // 用于判断是否需要扩容
    var maxFill = 0
    // 用于哈希表查找，确保索引不越界
    var mask = 0
    var hasZeroKey = false

    init {
        ensureCapacity(4)
    }

    /**
     * Returns true only when the key was not already present; adding 0L a second time returns
     * false without touching the table.
     */
    fun add(key: Long): Boolean {
        if(key == 0L) {
            val result = !this.hasZeroKey
            this.hasZeroKey = true
            return result
        } else {
            val keys = this.keys
            val mask = this.mask
            var pos = hash(key) and mask
            var curr = keys[pos]
            while (curr != 0L) {
                if (curr == key) {
                    return false
                }
                // `and` binds looser than `+`, so this is (pos + 1) and mask, which wraps the
                // probe back to slot 0; with mask 7, slot 7 moves on to 0.
                pos = pos + 1 and mask
                curr = keys[pos]
            }

            // With size already at maxFill, adding this key would pass the fill limit, so the
            // table grows through insert instead of writing in place.
            if (size == maxFill) {
                insert(pos, key)
            } else {
                keys[pos] = key
            }

            ++size
            return true
        }
    }

    fun contains(key: Long): Boolean {
        if (key == 0L) {
            return this.hasZeroKey
        } else {
            val keys = this.keys
            val mask = this.mask
            var pos = hash(key) and mask
            var curr = keys[pos]
            while (curr != 0L) {
                if(curr == key){
                    return true
                }
                pos = pos + 1 and mask
                curr = keys[pos]
            }
            return false
        }
    }

    fun hash(key: Long): Int {
        return HashCommon.hash(key)
    }

    /**
     * 确保容器可以至少容纳[capacity]个元素
     *
     * @param capacity 期望的容量
     */
    fun ensureCapacity(capacity: Int) {
        // Grows only when the requested count exceeds maxFill, so a smaller request does nothing;
        // old keys are copied only when the set is non-empty.
        if (capacity > maxFill) {
            val oldKeys = keys
            val capacity = HashCommon.arraySize(capacity, loadFactor)
            // 先执行扩容
            allocateBuffers(capacity)
            // 如果容器为空，无需重新计算哈希
            if (size() != 0) {
                // 只需重新计算结构性元素的哈希
                rehash(oldKeys)
            }
        }
    }

    fun size(): Int {
        return this.size + (if (this.hasZeroKey) 1 else 0)
    }
    /**
     * 为包含[size]个结构性元素的哈希表重新计算哈希（所有的[null]元素都不算），**不执行扩容**
     *
     * @param keys 结构性元素的来源数组
     */
    fun rehash(keys: LongArray) {
        val newKeys = this.keys
        val mask = this.mask


        // 最后一个位置是预留位，不参与重新计算
        var i = keys.size - 1
        var pos: Int
        // Starts at keys.size - 2 because probing never reaches the extra last slot from
        // allocateBuffers: any index and mask stays within 0..mask.
        while(--i >= 0) {
            if (keys[i] != 0L) {
                pos = hash(keys[i]) and mask
                while(true) {
                    if (newKeys[pos] == 0L) {
                        newKeys[pos] = keys[i]
                        break
                    }
                    pos = pos + 1 and mask
                }
            }
        }
    }

    // 分配缓冲区，必须在rehash前完成
    fun allocateBuffers(capacity: Int) {
        // If allocation fails, keys is restored and maxFill and mask are still unchanged, so the
        // set keeps its old table when the RuntimeException propagates.
        val oldKeys = keys
        try {
            keys = LongArray(capacity + 1)
        } catch (e: OutOfMemoryError) {
            // 预备方案，如果扩容失败，保持原状
            keys = oldKeys
            throw RuntimeException(String.format(Locale.ROOT, "Not enough memory to allocate buffers for rehashing: %,d -> %,d", size(),capacity), e)
        }
        maxFill = HashCommon.maxFill(capacity, loadFactor)
        mask = capacity - 1
    }

    // 插入新元素，调用插入前原哈希表必须已满，不负责递增 [size]
    fun insert(index: Int, key: Long) {
        val oldKeys = keys
        allocateBuffers(HashCommon.growSize(mask + 1, size(), loadFactor))
        // The key goes into the empty old-array slot that add found, so the rehash below moves it
        // along with the others; size is left for add to increment.
        oldKeys[index] = key
        rehash(oldKeys)
    }
}
