/*
 * Lets code in this package refer to RxJava's Observable type as RxObservable.
 */
package unnamed

typealias RxObservable<T> = io.reactivex.Observable<T>
