/*
 * Coalesces events on the looper this Handler is bound to: setData stores the newest event and
 * schedules a single run that forwards it to the subject.
 */
package unnamed

import android.os.Handler
import io.reactivex.subjects.PublishSubject

class DataPostHandler(subject: PublishSubject<PostEvent>) : Handler() {
    private val subject: PublishSubject<PostEvent>
    private var data: PostEvent? = null
    /**
     * Reads data when it runs, not when posted, so several setData calls before the looper runs
     * deliver only the last event.
     */
    private val postRunnable = Runnable {
        val event = data
        if (event != null) {
            getSubject().onNext(event)
        }
    }

    init {
        this.subject = subject
    }

    fun setData(t: PostEvent) {
        this.data = t
        // 移除尚未执行的投递，只发送最新的数据
        removeCallbacks(postRunnable)
        post(postRunnable)
    }

    fun getSubject(): PublishSubject<PostEvent> {
        return subject
    }
}
