package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.R
import io.reactivex.Observable
import java.io.File
import java.lang.reflect.Type

/**
 * The face magics used lately (newest first, at most [MAX_COUNT]), kept as JSON in the app's
 * files under the given name; they make the panel's first page.
 */
open class MagicFaceCache<T : EffectItem>(name: String) {
    private val gson = Gson()
    private val file = File(AppContext.getContext().filesDir, "$name.json")
    private val recent = ArrayList<T>()

    fun loadFromCache(type: Type): Observable<List<T>> = Observable.fromCallable {
        val loaded: List<T> = if (file.isFile) gson.fromJson<List<T>>(file.readText(), type) ?: emptyList() else emptyList()
        synchronized(recent) {
            recent.clear()
            recent.addAll(loaded)
            ArrayList(recent)
        }
    }

    fun createEffectGroup(list: List<T>): EffectGroup = EffectGroup().apply {
        title = AppContext.getContext().getString(R.string.all_recent)
        items = list.onEach { it.isSelected = false }
    }

    /** Puts the item first in the recent list and writes the list. */
    fun saveCache(item: T) {
        synchronized(recent) {
            recent.removeAll { it.id == item.id }
            recent.add(0, item)
            while (recent.size > MAX_COUNT) {
                recent.removeAt(recent.size - 1)
            }
            write()
        }
    }

    /** Drops the recent face magics whose downloaded files are gone, and writes the list. */
    fun clearUselessCache(): Observable<Boolean> = Observable.fromCallable {
        val manager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
        synchronized(recent) {
            recent.removeAll { !manager.isResFileDownloaded(it.coverZip) }
            write()
        }
        true
    }

    protected fun write() {
        file.parentFile?.mkdirs()
        file.writeText(gson.toJson(recent))
    }

    companion object {
        private const val MAX_COUNT = 20
    }
}
