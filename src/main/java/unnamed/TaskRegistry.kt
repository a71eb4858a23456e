/*
 * Keeps cancelable tasks under string keys, each paired with a keep-alive flag, and cancels them
 * on the main thread.
 */
package unnamed

import android.util.ArrayMap
import androidx.annotation.MainThread

class TaskRegistry {
    val tasks = ArrayMap<String, Pair<CancelableTask, Boolean>>() // <task, needKeepAlive>

    @MainThread
    fun cancelTasks(cancelFromUser: Boolean) {
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // A user cancel removes every task. Otherwise, tasks flagged keep-alive stay
            // registered. Removal goes through the iterator, so the map is never changed behind
            // the loop.
            if (cancelFromUser || !item.value.second) {
                item.value.first.cancel()
                iterator.remove()
            }
        }
    }
}
