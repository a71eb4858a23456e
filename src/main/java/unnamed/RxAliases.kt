/*
 * Short names in this package for RxJava 2 types and the coroutines DisposableHandle, usable here
 * without imports.
 */
package unnamed

typealias Observable<T> = io.reactivex.Observable<T>
typealias ObservableEmitter<T> = io.reactivex.ObservableEmitter<T>
typealias ObservableOnSubscribe<T> = io.reactivex.ObservableOnSubscribe<T>

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
typealias Function<T, R> = io.reactivex.functions.Function<T, R>
typealias BiFunction<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
typealias Function3<T1, T2, T3, R> = io.reactivex.functions.Function3<T1, T2, T3, R>

/**
 * Disposable is RxJava's type; DisposableHandle is the unrelated kotlinx.coroutines handle.
 */
typealias Disposable = io.reactivex.disposables.Disposable
typealias DisposableHandle = kotlinx.coroutines.DisposableHandle

typealias BehaviorSubject<T> = io.reactivex.subjects.BehaviorSubject<T>
