/*
 * Builds a Ktor client engine after running a setup block on its engine config type.
 */
package unnamed

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineConfig

internal interface HttpEngineFactory<out T : HttpClientEngineConfig> {
    fun create(block: T.() -> Unit): HttpClientEngine
}
