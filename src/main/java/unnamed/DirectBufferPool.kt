/*
 * Pools direct ByteBuffers of one fixed capacity through ktor's DefaultPool. It allocates a new
 * buffer when the pool is empty and clears each buffer when it is recycled, so a reused buffer
 * starts at position zero with limit equal to capacity.
 */
package unnamed

import io.ktor.utils.io.pool.DefaultPool
import java.nio.ByteBuffer

class DirectBufferPool(val bufferSize: Int, initialSize: Int): DefaultPool<ByteBuffer>(initialSize) {
    override fun produceInstance(): ByteBuffer = ByteBuffer.allocateDirect(bufferSize)

    override fun clearInstance(instance: ByteBuffer): ByteBuffer {
        instance.clear()
        return instance
    }

    /**
     * Rejects a returned buffer that is heap-backed or has a different capacity by throwing
     * IllegalArgumentException through require.
     */
    override fun validateInstance(instance: ByteBuffer) {
        require(instance.isDirect)
        require(instance.capacity() == bufferSize)
    }
}
