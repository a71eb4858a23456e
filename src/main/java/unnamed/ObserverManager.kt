package unnamed

/** The presenters' keeper of LiveData observers under its other names: the same [Subject]. */
typealias ObserverManager<T> = Subject<T>

typealias ActivityDataObserverManager<T> = Subject<T>
