package unnamed

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 1. 스케줄링 정책이 적용될 원하는 지점에서 호출 할 수 있습니다.
 * 2. 양보 되기 전에 이 함수는 Potentially Expensive 한 연산을 수행하기 이전에
 * 코루틴이 아직 Active 한 상태인지 여부를 확인합니다.
 *
 * 일시 정지 후 현재 디스패처에 양보합니다.
 */
suspend fun awaitYield(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
    val context = uCont.context
    // Cancellation is checked first, so a cancelled coroutine throws instead of yielding.
    checkJob(context)
    // Without a DispatchingContinuation there is nothing to yield to, so the call returns at once.
    val cont = uCont.intercepted() as? DispatchingContinuation<Unit> ?: return@sc Unit
    if (cont.dispatcher.isDispatchNeeded(context)) {
        // The resumption is queued on the dispatcher and the coroutine suspends.
        cont.dispatchYield(context, Unit)
    } else {
        // 디스패처가 실제로 디스패치했는지 표시를 통해 확인
        val yieldContext = YieldMarker()
        cont.dispatchYield(context + yieldContext, Unit)
        // If yieldUndispatched queued the continuation, the coroutine suspends; otherwise it
        // returns at once.
        if (yieldContext.wasUnconfined) {
            return@sc if (cont.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
        }
    }
    COROUTINE_SUSPENDED
}

internal fun checkJob(context: CoroutineContext) {
    context[Job]?.let {
        if (!it.isActive) throw it.getCancellationException()
    }
}
