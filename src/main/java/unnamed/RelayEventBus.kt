package unnamed

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import java.util.concurrent.ConcurrentHashMap

object RelayEventBus {

    /**
     * Serialized so post may be called from any thread. A PublishRelay keeps no history, so
     * subscribers see only later events.
     */
    private val bus: Relay<Any> = PublishRelay.create<Any>().toSerialized()


    /**
     * 이벤트를 발행한다.
     *
     * @param event 이벤트
     */
    fun post(event: BusEvent) {
        bus.accept(event)
    }

    /**
     * [eventType] 타입의 [BusEvent]를 수신한다.
     *
     * @param eventType 이벤트 타입
     * @return 이벤트 소스를 순차로 방출하는 [Observable]
     */
    fun <T : BusEvent> observe(eventType: Class<T>): Observable<T> {
        // ofType also passes subclasses of eventType.
        return bus.ofType(eventType)
    }

    private val observers: MutableMap<Any, Any> = ConcurrentHashMap()

}
