package unnamed

/** RxJava's Consumer under the name the editor code uses. */
typealias RxConsumer<T> = io.reactivex.functions.Consumer<T>
