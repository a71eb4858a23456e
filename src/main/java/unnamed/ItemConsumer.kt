/*
 * Gives RxJava's Consumer, a one-value callback, a shorter local name.
 */
package unnamed

typealias ItemConsumer<T> = io.reactivex.functions.Consumer<T>
