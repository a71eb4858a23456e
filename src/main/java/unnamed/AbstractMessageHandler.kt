/*
 * Combines LinkedNode with DefaultValueProvider; subclasses supply handle(msg), while onDefault
 * stays fixed unless overridden.
 */
package unnamed

abstract class AbstractMessageHandler<E : Any> : LinkedNode(),
        DefaultValueProvider<E> {
    /**
     * 默认情况下 [EmptyMessage]
     */
    override fun onDefault(): Any = EmptyMessage.getDefaultInstance()

    /**
     * 处理消息 [msg]。
     */
    abstract fun handle(msg: Message<*>)
}
