package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.widget.kypick.KyPickHeader

/** Puts a text pick panel's header, with its "none" button, above the pick pages of groups [T] of items [I]. */
open class PickViewController<T, I>(context: Context) : KyPickHeader {
    val searchBar = ClearableHeaderView(context)

    fun getClearableView(): ClearableHeaderView = searchBar

    override fun createHeader(context: Context): View {
        (searchBar.parent as? ViewGroup)?.removeView(searchBar)
        return searchBar
    }
}
