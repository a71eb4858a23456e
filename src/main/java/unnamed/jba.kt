/*
 * Completion handler that resumes continuation with the final state: a failure carrying state.a
 * when the state is a w8a, and otherwise a success cast to T.
 */
package unnamed

import kotlin.Result

class jba<T>(
    job: yaa,
    private val continuation: k8a<T>
) : xaa<yaa>(job) {
    override fun invoke(cause: Throwable?) {
        val state = d.w()
        // When j9a.a() is true, a maa state throws AssertionError before anything is resumed.
        if (j9a.a() && state is maa) {
            throw AssertionError()
        }
        if (state is w8a) {
            continuation.resumeWith(Result.failure(state.a))
        } else {
            @Suppress("UNCHECKED_CAST")
            continuation.resumeWith(Result.success(zaa.b(state) as T))
        }
    }

    override fun toString(): String {
        return "ResumeAwaitOnCompletion[$continuation]"
    }
}
