package unnamed

import java.nio.ByteBuffer

class DirectBufferPool(val bufferSize: Int, initialSize: Int): wl9<ByteBuffer>(initialSize) {
    override fun b(): ByteBuffer = ByteBuffer.allocateDirect(bufferSize)

    override fun a(instance: ByteBuffer): ByteBuffer {
        instance.clear()
        return instance
    }

    override fun e(instance: ByteBuffer) {
        require(instance.isDirect)
        require(instance.capacity() == bufferSize)
    }
}
