/*
 * A Consumer that ignores each Unit result, for subscriptions that only handle errors.
 */
package unnamed

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Unit> {
    override fun accept(t: Unit) {
        //NoOp
    }
}
