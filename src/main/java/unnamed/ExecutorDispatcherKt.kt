/*
 * Turns an ExecutorService into a coroutine dispatcher by calling kotlinx's asCoroutineDispatcher.
 */
package unnamed

import java.util.concurrent.ExecutorService
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

fun ExecutorService.executorDispatcher(): ExecutorCoroutineDispatcher {
    return asCoroutineDispatcher()
}
