/*
 * Declares how callers obtain a ByteBuffer by minimum size and id, and how they recycle it by id.
 */
package unnamed

import java.nio.ByteBuffer

interface ByteBufferProvider {

    fun obtainBuffer(minSize: Int, id: Int): ByteBuffer

    fun recycle(id: Int)
}
