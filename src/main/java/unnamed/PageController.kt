package unnamed

import android.content.Context
import android.view.View

/** Hands a pager the creator of each page; T is a page's data, I the type of its items. */
interface PageController<T, I> {
    fun getCreator(position: Int): PageCreator<T>
}

interface PageCreator<T> {
    fun createPage(context: Context): View

    fun bindPage(position: Int, data: T)
}
