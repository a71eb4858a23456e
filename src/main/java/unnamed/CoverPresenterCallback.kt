package unnamed

import android.content.Intent

/** What the cover template panel hears from its tabs and from the editor. */
interface CoverPresenterCallback {
    fun onViewCreated()
    fun onViewDestroyed()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun onBackPressed(): Boolean
    fun selectCategoryTab(position: Int)
}
