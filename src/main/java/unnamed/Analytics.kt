package unnamed

import android.app.Activity
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Usage events. Each is written to the log and kept in memory ([getEvents], [observe]); nothing
 * is sent anywhere. Every call name hands on to [logEvent].
 */
object Analytics {
    data class Event(val name: String, val params: Map<String, String>, val value: String? = null)

    private const val TAG = "Analytics"
    private const val MAX_EVENTS = 1000
    private val events = CopyOnWriteArrayList<Event>()
    private val subject = PublishSubject.create<Event>().toSerialized()
    private val commonParams = LinkedHashMap<String, String>()

    @Volatile
    private var initialized = false

    @Volatile
    var currentPage: String? = null
        private set

    @JvmStatic
    fun getEvents(): List<Event> = ArrayList(events)

    @JvmStatic
    fun observe(): Observable<Event> = subject

    @JvmStatic
    fun clear() = synchronized(events) { events.clear() }

    @JvmStatic
    fun init() {
        initialized = true
    }

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun flush() {
        Logger.debug(TAG, "${events.size} events kept")
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, params: Map<String, *>? = null, value: Any? = null) {
        val values = LinkedHashMap<String, String>()
        synchronized(commonParams) { values.putAll(commonParams) }
        params?.forEach { (k, v) -> if (k != null) values[k.toString()] = v?.toString() ?: "" }
        val event = Event(name, values, value?.toString())
        synchronized(events) {
            if (events.size >= MAX_EVENTS) events.removeAt(0)
            events.add(event)
        }
        Logger.info(TAG, if (event.value == null) "$name $values" else "$name $values value=${event.value}")
        subject.onNext(event)
    }

    @JvmStatic
    fun logEvent(name: String, params: Bundle?) = logEvent(name, params.toParams())

    @JvmStatic
    fun logEvent(name: String, params: Map<String, *>?, value: Int) = logEvent(name, params, value as Any)

    private fun Bundle?.toParams(): Map<String, String>? =
        this?.keySet()?.associateWith { key -> get(key)?.toString() ?: "" }

    @JvmStatic
    fun setParams(params: Bundle?) {
        val values = params.toParams() ?: return
        synchronized(commonParams) { commonParams.putAll(values) }
    }

    @JvmStatic
    @JvmOverloads
    fun track(name: String, params: Map<String, *>? = null) = logEvent(name, params)

    @JvmStatic
    fun track(name: String, params: Bundle?) = logEvent(name, params)

    @JvmStatic
    @JvmOverloads
    fun report(name: String, params: Map<String, *>? = null) = logEvent(name, params)

    @JvmStatic
    @JvmOverloads
    fun onEvent(name: String, params: Map<String, *>? = null) = logEvent(name, params)

    @JvmStatic
    @JvmOverloads
    fun reportEvent(name: String, params: Map<String, *>? = null) = logEvent(name, params)

    fun reportEvent(name: String, value: String?) = logEvent(name, null, value)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, params: Map<String, *>? = null) = logEvent(name, params)

    @JvmStatic
    fun trackEventWithParams(name: String, params: Map<String, *>?) = logEvent(name, params)

    @JvmStatic
    fun reportWithParams(name: String, params: Map<String, *>?) = logEvent(name, params)

    @JvmStatic
    fun logEventWithParams(name: String, params: Map<String, *>?) = logEvent(name, params)

    @JvmStatic
    fun onEventWithParams(name: String, params: Map<String, *>?) = logEvent(name, params)

    @JvmStatic
    fun reportEventWithParams(name: String, params: Map<String, *>?) = logEvent(name, params)

    @JvmStatic
    fun reportRealtime(name: String, params: Map<String, *>?, realtime: Boolean) = logEvent(name, params)

    @JvmStatic
    fun reportWithValue(name: String, params: Map<String, *>?, value: Int) = logEvent(name, params, value)

    @JvmStatic
    fun logValue(name: String, value: String?) = logEvent(name, null, value)

    @JvmStatic
    fun logEventValue(name: String, value: String?) = logEvent(name, null, value)

    @JvmStatic
    fun trackEventValue(name: String, value: String?) = logEvent(name, null, value)

    @JvmStatic
    fun onErrorEvent(name: String, value: String?) = logEvent(name, null, value)

    @JvmStatic
    fun logCustomEvent(name: String?, value: String?) = logEvent(name.orEmpty(), null, value)

    @JvmStatic
    fun logJsEvent(name: String?, value: String?) = logEvent(name.orEmpty(), null, value)

    @JvmStatic
    fun reportSimpleEvent(name: String) = logEvent(name)

    @JvmStatic
    fun logSimpleEvent(name: String) = logEvent(name)

    @JvmStatic
    fun trackPage(page: String) = reportPage(page, null)

    @JvmStatic
    fun trackPageShow(page: String) = reportPage(page, null)

    @JvmStatic
    fun logPage(page: String) = reportPage(page, null)

    @JvmStatic
    fun reportPage(page: String?, params: Bundle?) {
        currentPage = page
        logEvent(page.orEmpty(), params)
    }

    @JvmStatic
    fun onPageResume(activity: Activity) {
        currentPage = activity.javaClass.simpleName
    }

    @JvmStatic
    fun onPagePause(activity: Activity) {
        if (currentPage == activity.javaClass.simpleName) currentPage = null
    }

    /** A tab click; the bundle names the tab. */
    @JvmStatic
    fun reportTabEvent(params: Bundle?) = logEvent("tab_click", params)

    /** A recommendation feedback event (a protobuf message); kept as its text form. */
    @JvmStatic
    fun reportRecoEvent(event: Any?) = logEvent("reco_event", null, event)
}
