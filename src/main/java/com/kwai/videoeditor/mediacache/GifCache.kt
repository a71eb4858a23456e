/*
 * An ImageCache singleton whose isGifOnly override makes loadMedia accept only .gif paths among
 * non-excluded files.
 */
package com.kwai.videoeditor.mediacache

class GifCache : ImageCache() {
    override val isGifOnly: Boolean
        get() = true

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GifCache() }

        val instance: ImageCache
            get() = instanceLazy.value
    }
}
