package unnamed

import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import io.reactivex.Observable
import retrofit2.converter.gson.GsonConverterFactory

/** RxLifecycle under its short name: a(lifecycle, event) is bindUntilEvent. */
object e78 {
    @JvmStatic
    fun <T, R : Any> a(lifecycle: Observable<R>, event: R): LifecycleTransformer<T> = RxLifecycle.bindUntilEvent(lifecycle, event)
}

/** GsonConverterFactory under its short name: a() is create(). */
object p2b {
    @JvmStatic
    fun a(): GsonConverterFactory = GsonConverterFactory.create()
}

/** The two kotlin.text helpers callers name by their short $default names. */
object h7a {
    @JvmStatic
    fun c(text: String, prefix: String, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean =
        text.startsWith(prefix, if (mask and 2 != 0) false else ignoreCase)

    @JvmStatic
    fun b(a: String?, b: String?, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean =
        a.equals(b, if (mask and 2 != 0) false else ignoreCase)
}
