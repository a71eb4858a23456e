package unnamed

import io.reactivex.Observable
import java.lang.reflect.Type

/** The resources of one panel the user applied lately, kept under [key] as [FlowerWordCache] keeps them. */
class ResourceCache<T : ResourceItem>(key: String) {
    private val cache = FlowerWordCache<T>(key)

    fun getRecentList(type: Type): Observable<List<T>> = cache.loadList(type)

    fun add(item: T) = cache.save(item)

    fun release() = cache.release()
}
