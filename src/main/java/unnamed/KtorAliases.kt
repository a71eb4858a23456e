package unnamed

typealias Headers = io.ktor.http.Headers
typealias ResponseType = io.ktor.client.call.TypeInfo
typealias ia9 = io.ktor.client.engine.HttpClientEngineConfig
typealias wl9<T> = io.ktor.utils.io.pool.DefaultPool<T>
