/*
 * Adapts a ktor ByteReadChannel to a blocking java.io.InputStream through InputAdapter, optionally
 * tied to a JobKey, and declares two distinct sentinel objects.
 */
package unnamed

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.InputAdapter
import java.io.InputStream

internal val emptySentinel: Any = Any()

internal val closedSentinel: Any = Any()

public fun ByteReadChannel.toInputStream(jobKey: JobKey? = null): InputStream {
    return InputAdapter(jobKey, this)
}
