/*
 * Another name for RxJava's BiFunction, which combines two values into one.
 */
package unnamed

typealias CombineFunction<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
