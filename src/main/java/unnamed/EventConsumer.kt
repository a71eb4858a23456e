/*
 * Gives RxJava's Consumer a second name in this package.
 */
package unnamed

typealias EventConsumer<T> = io.reactivex.functions.Consumer<T>
