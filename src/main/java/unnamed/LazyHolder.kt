package unnamed

/**
 * value yields the single instance, and isInitialized reports whether value has already been read.
 */
interface LazyHolder<out T : Any> {
    /**
     * 是否已赋值
     * @return 将返回 true, 如果已经调用 [value]
     */
    val isInitialized: Boolean

    /**
     * 获取延迟持有者的实例
     * @return 延迟持有者的唯一实例
     */
    val value: T
}
