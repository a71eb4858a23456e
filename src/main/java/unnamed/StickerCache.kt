package unnamed

import io.reactivex.Observable
import java.lang.reflect.Type

/** The stickers used lately, kept like [MagicFaceCache]; picks are written when the panel closes. */
class StickerCache<T : EffectItem>(name: String) : MagicFaceCache<T>(name) {
    private val picked = ArrayList<T>()

    fun loadRecently(type: Type): Observable<List<T>> = loadFromCache(type)

    fun createRecentGroup(list: List<T>): EffectGroup = createEffectGroup(list)

    fun add(item: T) {
        synchronized(picked) { picked.add(item) }
    }

    /** Writes the picks since the last save into the recent list. */
    fun save(): Observable<Boolean> = Observable.fromCallable {
        val items = synchronized(picked) { ArrayList(picked).also { picked.clear() } }
        items.forEach { saveCache(it) }
        true
    }
}
