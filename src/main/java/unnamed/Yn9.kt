package unnamed

typealias yn9<T1, T2, T3, R> = io.reactivex.functions.Function3<T1, T2, T3, R>
