package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Shares the scroll state of the template feeds: 0 while a feed sits at its top, 1 once it has been
 * moved away from it (the home page folds its header then).
 */
object FeedsScrollTracker {
    private val scrollState = MutableLiveData<Int>().apply { value = 0 }

    fun getInstance(): MutableLiveData<Int> = scrollState

    fun clearScrollState() {
        scrollState.value = 0
    }

    /** A feed jumped to another position without a scroll. */
    fun onPositionChanged() {
        scrollState.value = 1
    }
}
