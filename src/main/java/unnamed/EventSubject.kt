package unnamed

/** The editor's event bus, under the name the picture-in-picture code uses. */
typealias EventSubject<T> = Subject<T>
