package unnamed

typealias m5a<T> = kotlin.reflect.KClass<T>
