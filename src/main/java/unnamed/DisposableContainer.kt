/*
 * Another name for CompositeDisposable; both names denote the same type.
 */
package unnamed

typealias DisposableContainer = CompositeDisposable
