/*
 * Names RxJava's Predicate in this package, so users here need no io.reactivex import.
 */
package unnamed

typealias Predicate<T> = io.reactivex.functions.Predicate<T>
