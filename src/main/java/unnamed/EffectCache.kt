package unnamed

import java.lang.reflect.Type

/** The effects used lately, kept like the face magics' (MagicFaceCache) under its own name. */
class EffectCache<T : EffectItem>(name: String) : MagicFaceCache<T>(name) {
    fun getCached(type: Type) = loadFromCache(type)

    fun toEffectGroup(list: List<T>) = createEffectGroup(list)

    fun store(item: T) = saveCache(item)

    fun clearCache() = clearUselessCache()
}
