/*
 * Gives ResultCallback and UserProfileProto the names RequestObserver and QueryProfileResponse.
 */
package unnamed

typealias RequestObserver<T> = ResultCallback<T>
typealias QueryProfileResponse = UserProfileProto
