// Stand-in for the vendor's Dva plugin loader SDK, which is not served: the callback it reports a module load through.
package unnamed

interface DvaLoader {
    interface Callback<T> {
        fun onProgress(progress: Float)

        fun onError(e: Exception?)

        fun onSuccess(result: T)
    }
}
